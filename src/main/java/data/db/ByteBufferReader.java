/*
 * Reads signed 16-bit values from a ByteBuffer window that starts at offset, answering 0 for any
 * pos at or past limit.
 */
package data.db;

import java.nio.ByteBuffer;

public class ByteBufferReader {
    public ByteBuffer buffer;
    public int offset;
    public int position;
    public int limit;
    public ByteBufferReader() {
        // The first construction creates the shared DbUtils instance.
        if (DbUtils.instance == null) {
            DbUtils.instance = new DbUtils();
        }
    }

    /** Reads a 16-bit signed integer. */
    public final int readShort(final int pos) {
        if (pos >= limit) {
            return 0;
        }
        return buffer.getShort(offset + pos);
    }


}

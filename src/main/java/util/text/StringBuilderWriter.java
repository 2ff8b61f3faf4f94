/*
 * Collects written text in a public StringBuilder that toString returns. write skips null input,
 * while each append passes straight through. Because flush and close do nothing, writing after
 * close still works.
 */
package util.text;

import java.io.Serializable;
import java.io.Writer;

/**
 * {@link Writer} implementation that outputs to a {@link StringBuilder}.
 *
 * <p><strong>NOTE:</strong> This implementation, as an alternative to
 * <code>java.io.StringWriter</code>, provides <b>no</b> synchronization.
 *
 */
public final class StringBuilderWriter extends Writer implements Serializable {

    /**
     * Starts with capacity 4 and grows as needed; it is public, so callers may read or clear it
     * directly.
     */
    public final StringBuilder builder = new StringBuilder(4);

    // Writer methods
    //---------------------------------------------------------------

    @Override
    public void write(final char[] value, final int offset, final int length) {
        // A null array is ignored; an offset or length outside the array makes StringBuilder throw
        // IndexOutOfBoundsException.
        if (value != null) {
            builder.append(value, offset, length);
        }
    }

    @Override
    public void write(final String value) {
        if (value != null) {
            builder.append(value);
        }
    }

    @Override
    public String toString() {
        return builder.toString();
    }

    @Override
    public void flush() {
    }

    @Override
    public Writer append(char c) {
        builder.append(c);
        return this;
    }

    @Override
    public Writer append(CharSequence csq) {
        // Unlike write, a null CharSequence here appends the text "null", as StringBuilder does.
        builder.append(csq);
        return this;
    }

    @Override
    public Writer append(CharSequence csq, int start, int end) {
        builder.append(csq, start, end);
        return this;
    }

    /**
     * Leaves the buffer usable, so later writes still append.
     */
    @Override
    public void close() {
    }

}

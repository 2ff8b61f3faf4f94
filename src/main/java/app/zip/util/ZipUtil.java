package app.zip.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Utility class for ZIP manipulations.
 * 
 */
public final class ZipUtil {

    // Always 0; set during static initialization.
    public static final int INIT_MARKER;

    static {
        INIT_MARKER = 0;
        // Turns the slash-separated form into a dotted class name, giving
        // "org.zeroturnaround.zip.ZipUtil".
        String className = "org/zeroturnaround/zip/ZipUtil".replace('/', '.');
        Y8.a_2.d().a(className);
    }

    /**
     * Reads a given <code>ZipFile</code> entry and converts
     * its contents to byte array.
     * 
     * @param zip
     *            zip file, not <code>null</code>.
     * @param entry
     *            name of the zip entry.
     * @return the entry's contents, or <code>null</code> if there is no such entry.
     */
    public static byte[] readEntryBytes(ZipFile zip, String entry) throws IOException {
        ZipEntry e = zip.getEntry(entry);
        if (e == null)
            return null;

        // Stays null if getInputStream throws, which is why the finally block checks it.
        InputStream in = null;
        byte[] ret;
        try {
            in = zip.getInputStream(e);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Reads in 4096-byte chunks until read returns -1. Each pass writes only the bytes
            // actually read.
            byte[] buffer = new byte[4096];
            while (true) {
                int read = in.read(buffer);
                if (-1 == read) {
                    break;
                }
                out.write(buffer, 0, read);
            }
            ret = out.toByteArray();
        } finally {
        	// A failure on close is swallowed, so it cannot hide the result or an exception thrown
        	// earlier.
        	try {
                if (in != null) in.close();
        	} catch (IOException ignored) {}
        }

        return ret;
    }

}

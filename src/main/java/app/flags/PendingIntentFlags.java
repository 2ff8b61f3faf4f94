/*
 * Computes a flag value once, at class load. The value is the bit 1<<25 on API 31 and later, and
 * on API 30 preview builds whose codename is one letter from S to Z. Every other case gives 0.
 */
package app.flags;

import android.os.Build;

public final class PendingIntentFlags {
    public static final int FLAG_MUTABLE;
    static {
        int i;
        if (Build.VERSION.SDK_INT < 31) {
            i = 33554432;
            // The length test runs first, so charAt(0) is reached only for a one-letter codename.
            // E.g. SDK 30 with "S" keeps the bit, while "REL" gives 0.
            if (Build.VERSION.SDK_INT < 30 || Build.VERSION.CODENAME.length() != 1 || Build.VERSION.CODENAME.charAt(0) < 'S' || Build.VERSION.CODENAME.charAt(0) > 'Z') {
                i = 0;
            }
        } else {
            i = 33554432;
        }
        FLAG_MUTABLE = i;
    }
}

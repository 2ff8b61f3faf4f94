/*
 * Groups two static helpers with two interface callbacks and keeps no state, so any instance
 * serves every call. One callback builds a C_2.a_2 from values stored in a Bundle. The other sets
 * a view's top padding from an insets object.
 */
package app.callbacks;

import android.os.Bundle;
import android.view.View;

import java.util.Objects;

public final class MediaStateHelper implements Q.p_2, com.google.android.exoplayer2.f_2.a_2 {

    public static boolean isOptionEnabled(int option) {
        // Options 2, 3 and 5 are enabled and 1, 4, 6, 7 and 8 are not. Any other value, including
        // 0, throws NullPointerException through throw null.
        switch (option) {
            case 2:
            case 3:
            case 5:
                return true;
            case 1:
            case 4:
            case 6:
            case 7:
            case 8:
                return false;
            default:
                throw null;
        }
    }

    public static String concatParts(String base, String prefix, String line1, String line2, String line3) {
        // Joins the five strings in order with no separator. A null base throws
        // NullPointerException, while a null later part appears as the text "null".
        StringBuilder builder = new StringBuilder(base);
        builder.append(prefix);
        builder.append(line1);
        builder.append(line2);
        builder.append(line3);
        String result = builder.toString();
        return result;
    }

    @Override
    public com.google.android.exoplayer2.f_2 c(Bundle bundle) {
        // The nested bundle is required: if it is missing, requireNonNull throws
        // NullPointerException before anything is built.
        h3.y_2 trackGroups = (h3.y_2) h3.y_2.t.c(Objects.requireNonNull(bundle.getBundle(com.google.android.exoplayer2.C_2.a_2.r)));
        int[] supported = bundle.getIntArray(com.google.android.exoplayer2.C_2.a_2.s);
        int count = trackGroups.m;
        int[] supportedFormats = c5.g_2.a(supported, new int[count]);
        boolean[] trackGroupSupport = c5.g_2.a(bundle.getBooleanArray(com.google.android.exoplayer2.C_2.a_2.t), new boolean[count]);
        // The flag defaults to false when the bundle lacks that key.
        boolean adaptiveSupported = bundle.getBoolean(com.google.android.exoplayer2.C_2.a_2.u, false);
        return new com.google.android.exoplayer2.C_2.a_2(trackGroups, adaptiveSupported, supportedFormats, trackGroupSupport);
    }

    @Override
    public Q.j0_2 d(View view, Q.j0_2 insets) {
        int statusHeight = insets.a.f(1).b;

        // Only the top padding changes, and the insets object is returned as received.
        view.setPadding(view.getPaddingLeft(), statusHeight,
                view.getPaddingRight(), view.getPaddingBottom());
        return insets;
    }
}

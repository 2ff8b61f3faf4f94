/*
 * Sets a fixed line height of 48 pixels on a TextView.
 */
package app.content;

import android.widget.TextView;

public final class LineHeightHelper {
    public static void applyLineHeight(TextView tv) {
        tv.setLineHeight(48);
    }
}

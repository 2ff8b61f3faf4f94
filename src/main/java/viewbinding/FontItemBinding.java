package viewbinding;

import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Binding of layout font_item (written for FontListAdapter, which looks the views up itself):
 * holds the row root, its divider frame, sample and name texts, all fixed at construction.
 */
public final class FontItemBinding {
    public final LinearLayout root;
    public final FrameLayout checkFrame;
    public final TextView sampleView;
    public final TextView nameView;

    public FontItemBinding(LinearLayout root, FrameLayout checkFrame, TextView sampleView, TextView nameView) {
        this.root = root;
        this.checkFrame = checkFrame;
        this.sampleView = sampleView;
        this.nameView = nameView;
    }
}

package viewbinding;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * actionView and root are typed as plain View so each constructor can store a different widget
 * type.
 */
public final class ItemTextCheckBinding {
    public final View actionView;
    public final TextView titleView;
    public final View root;

    public ItemTextCheckBinding(RelativeLayout root, TextView title, TextView state) {
        this.root = root;
        this.titleView = title;
        this.actionView = state;
    }

    public ItemTextCheckBinding(RelativeLayout root, CheckBox checkBox, TextView titleView) {
        this.root = root;
        this.actionView = checkBox;
        this.titleView = titleView;
    }

    /**
     * Here root is the play button rather than the FrameLayout, and the image goes in actionView.
     */
    public ItemTextCheckBinding(FrameLayout root, ImageButton playButton, Button titleView, ImageView imageView) {
        this.root = playButton;
        this.titleView = titleView;
        this.actionView = imageView;
    }
}

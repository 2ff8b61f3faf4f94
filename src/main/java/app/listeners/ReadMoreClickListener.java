/*
 * Read-more handler for the video details screen. Each click reads the description's current
 * maxLines to decide which way to switch, relabels the button and animates the layout change.
 * Every access to the activity's binding checks that it is initialised and throws if not.
 */
package app.listeners;

import th.or.evtetix.tkread.R;
import android.transition.TransitionManager;
import android.view.View;
import android.widget.TextView;

import databinding.VideoDetailsBinding;

import kotlin.jvm.internal.Intrinsics;

import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity;

public final class ReadMoreClickListener implements View.OnClickListener {
    public final VideoDetailsActivity activity;

    public ReadMoreClickListener(VideoDetailsActivity activity) {
        this.activity = activity;
    }

    // Toggles the description between collapsed (3 lines) and fully expanded.
    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int stability = VideoDetailsActivity.STABILITY;
        VideoDetailsActivity activity = this.activity;
        Intrinsics.checkNotNullParameter(activity, "this$0");
        VideoDetailsBinding binding = activity.binding;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        TextView textView = binding.descriptionText;
        int maxLines = textView.getMaxLines();
        int newMaxLines = Integer.MAX_VALUE;
        // Integer.MAX_VALUE marks the expanded state: that case collapses to 3 lines and shows
        // read_more. Any other limit expands and shows read_less, so a description set to, say, 5
        // lines expands on the first click.
        if (maxLines == Integer.MAX_VALUE) {
            VideoDetailsBinding bindingScope = activity.binding;
            if (bindingScope == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindingScope.readMoreButton.setText(textView.getResources().getString(R.string.read_more));
            newMaxLines = 3;
        } else {
            VideoDetailsBinding bindingScope2 = activity.binding;
            if (bindingScope2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("binding");
                throw null;
            }
            bindingScope2.readMoreButton.setText(textView.getResources().getString(R.string.read_less));
        }
        textView.setMaxLines(newMaxLines);
        VideoDetailsBinding rootBinding = activity.binding;
        if (rootBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            throw null;
        }
        // The transition is begun on the root after the change but before the next layout pass, so
        // the resulting height change is animated.
        TransitionManager.beginDelayedTransition(rootBinding.root);
    }
}

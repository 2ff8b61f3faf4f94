/*
 * Handles taps for several screens in one listener, picking the behaviour from kind and casting
 * target to the type that behaviour needs. Kind 0 stops the playback service and hides the main
 * activity's mini player, kind 1 sends the reader activity back, kind 2 forwards the tap to a
 * bound icon, and any other kind opens the stream view's settings.
 */
package app.callbacks;

import android.content.Intent;
import android.view.View;

import androidx.activity.ComponentActivity;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.melnetec.mediaplayer.stream.StreamView;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl;

import viewbinding2.ItemHost;

public final class ActionClickHandler implements View.OnClickListener {

    /**
     * Selects the onClick branch; target must be the type that branch casts to, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final Object target;

    public ActionClickHandler(int kind, Object object) {
        this.kind = kind;
        this.target = object;
    }

    @Override
    public void onClick(View view) {
        MainActivity activity;
        Intent intent;
        ComponentActivity activity_2;

        switch (this.kind) {
        case 0: {
            activity = (MainActivity) this.target;

            intent = new Intent(activity, PlaybackServiceImpl.class);
            activity.stopService(intent);
            activity.hideMiniPlayer();

            break;
        }
        case 1: {
            activity_2 = (EpubActivity) this.target;
            activity_2.getOnBackPressedDispatcher().onBackPressed();
            break;
        }
        case 2: {
            ItemHost binding = (ItemHost) this.target;

            binding.icon.performClick();

            break;
        }
        default: {
            StreamView delegate_3 = (StreamView) this.target;

            // With no listener set the tap does nothing.
            StreamView.ToggleMenuListener listener = delegate_3.getToggleMenuListener();
            if (listener != null) {
                listener.showSettings();
            }

            break;
        }
        }
    }
}

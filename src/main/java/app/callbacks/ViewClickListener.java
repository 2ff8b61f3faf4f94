/*
 * Dispatches clicks by type, casting owner to whatever each case expects. Type 0 triggers back on
 * ContentAllContentTypeActivity. Type 1 reports a BannerFragment's banner to its listener as
 * deleted. Any other value steps up the EPUB reader's font size slider.
 */
package app.callbacks;

import android.view.View;

import androidx.activity.ComponentActivity;

import app.book.view.BannerFragment;
import com.melnetec.ebookreader.epub.EpubActivity;
import com.warkiz.widget.IndicatorSeekBar;
import app.filter.SwipeRefreshListFragment;
import kotlin.jvm.internal.Intrinsics;
import app.content.model.ContentModel;

import th.or.evtetix.tkread.features.main.ContentAllContentTypeActivity;

public final class ViewClickListener implements View.OnClickListener {
    public final int type;
    public final Object owner;

    @Override
    public final void onClick(View view) {
        Object owner = this.owner;
        switch (type) {
            case 0: {
                ComponentActivity activity = (ContentAllContentTypeActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                // Goes through the dispatcher, so registered back callbacks get the press before
                // any default handling.
                activity.getOnBackPressedDispatcher().onBackPressed();
                break;
            }
            case 1: {
                BannerFragment fragment = (BannerFragment) owner;
                Intrinsics.checkNotNullParameter(fragment, "this$0");
                ContentModel content = fragment.getBanner();
                // With no banner or no listener, the click does nothing.
                if (content != null) {
                    SwipeRefreshListFragment.Listener listener = fragment.getListener();
                    if (listener != null) {
                        listener.onItemDeleted(content);
                    }
                }
                break;
            }
            default: {
                EpubActivity activity = (EpubActivity) owner;
                Intrinsics.checkNotNullParameter(activity, "this$0");
                IndicatorSeekBar seekBar = activity.getFontSizeSeekBar();
                // Step up by one, up to a progress of 6
                if (seekBar != null && seekBar.getProgress() < 6) {
                    seekBar.setProgress(seekBar.getProgress() + 1);
                }
                break;
            }
        }
    }

    public ViewClickListener(int type, Object owner) {
        this.type = type;
        this.owner = owner;
    }
}

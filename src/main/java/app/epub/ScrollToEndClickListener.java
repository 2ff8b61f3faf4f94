/*
 * Mode 0 takes the EPUB reader's pager and finds the adapter's current fragment. When that
 * fragment is a web page fragment, it runs the scrollToEnd() script in its WebView. Any other mode
 * treats the target as a TocAndBookmarksFragment and calls onBackPressed on its listener.
 */
package app.epub;

import android.view.View;

import androidx.fragment.app.Fragment;

import org.readium.r2.navigator.pager.R2PagerAdapter;
import org.readium.r2.navigator.pager.R2EpubPageFragment;
import app.toc.TocAndBookmarksFragment;

import com.melnetec.ebookreader.epub.EpubActivity;

import androidx.viewpager.widget.PagerAdapter;

/**
 * Scrolls the current resource to its end, or notifies the table of contents listener.
 */
public final class ScrollToEndClickListener implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public ScrollToEndClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        Object clickTarget = this.target;
        switch (mode) {
            case 0: {
                R2PagerAdapter pagerAdapter;
                Fragment primaryFragment;
                EpubSettings epubSettings2 = ((EpubActivity) clickTarget).epubSettings;

                PagerAdapter adapter = epubSettings2.pager.getAdapter();
                // An adapter of another type, or no adapter, gives null here, so the instanceof
                // check fails and the click does nothing.
                pagerAdapter = adapter instanceof R2PagerAdapter ? (R2PagerAdapter) adapter : null;
                primaryFragment = pagerAdapter != null ? pagerAdapter.getCurrentFragment() : null;
                // The script is started with a null callback, so its result is discarded.
                if (primaryFragment instanceof R2EpubPageFragment) {
                    ((R2EpubPageFragment) primaryFragment).getWebView().evaluateJavascript("scrollToEnd();", null);
                }

                return;
            }

            default: {
                TocAndBookmarksFragment fragment = (TocAndBookmarksFragment) clickTarget;
                TocAndBookmarksFragment.Listener listener = fragment.listener;
                // A fragment with no listener ignores the click.
                if (listener != null) {
                    listener.onBackPressed();
                }
                return;
            }
        }

    }

}

/*
 * In mode 0, builds a TocAndBookmarksFragment for the EPUB reader, with the publication, the href
 * at the pager's current index, the content id and the color mode as arguments. It stores the
 * fragment on the activity and shows it. Any other mode toggles a StreamView's playback.
 */
package app.epub;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import org.readium.r2.shared.Link;
import org.readium.r2.shared.Publication;
import app.toc.TocAndBookmarksFragment;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.melnetec.mediaplayer.stream.StreamView;

/**
 * Opens the table of contents and bookmarks fragment, or toggles stream playback.
 */
public final class ReaderFragmentClickListener implements View.OnClickListener {
    public final int mode;
    public final KeyEvent.Callback target;

    public ReaderFragmentClickListener(KeyEvent.Callback target, int mode) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final void onClick(View view) {
        KeyEvent.Callback callback = this.target;
        switch (mode) {
            case 0: {
                EpubActivity activity = (EpubActivity) callback;
                try {
                    // The pager's current item is used as an index into readingOrder. An
                    // out-of-range index or a null value throws, and the catch then only prints
                    // the stack trace, so no fragment opens.
                    String chapterHref = ((Link) activity.getPublication().readingOrder.get(activity.getResourcePager().getCurrentItem())).href;
                    String currentContentId = activity.publicationFileName;
                    // A null file name is passed as an empty string, so the argument is never
                    // null.
                    if (currentContentId == null) {
                        currentContentId = "";
                    }
                    Publication publication = activity.getPublication();
                    int colorMode = activity.epubSettings.getAppearance();
                    TocAndBookmarksFragment bf = new TocAndBookmarksFragment();
                    Bundle args = new Bundle();
                    args.putSerializable("publication", publication);
                    args.putString("current-chapter-position", chapterHref);
                    args.putString("current-content-id", currentContentId);
                    args.putInt("current-color-mode", colorMode);
                    bf.setArguments(args);
                    // Stored on the activity before it is shown, so the activity holds the
                    // instance it displays.
                    activity.bookmarkFragment = bf;
                    activity.showFragment(bf);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                return;
            }

            default: {
                StreamView streamView = (StreamView) callback;
                streamView.togglePlayback();
                return;
            }
        }
    }

}

package app.epub;

import com.melnetec.ebookreader.epub.EpubActivity;

import java.util.List;

import org.readium.r2.shared.Link;

/**
 * Runnable that navigates to a chapter of the current publication.
 */
public final class NavigateToChapterRunnable implements Runnable {
    public final String href;
    public final EpubActivity activity;

    public NavigateToChapterRunnable(String href, EpubActivity activity) {
        this.href = href;
        this.activity = activity;
    }

    @Override
    public final void run() {
        // Hrefs under /OEBPS/ are navigated to directly
        if (kotlin.text.StringsKt.startsWith(this.href, "/OEBPS/", false)) {
            this.activity.onTocItemSelected(this.href);
            return;
        }
        // Otherwise, find the page index by chapter href in the readingOrder
        int targetIndex = -1;
        List<Link> readingOrder = this.activity.getPublication().readingOrder;
        for (int i = 0; i < readingOrder.size(); i++) {
            String linkHref = readingOrder.get(i).href;
            // Links without an href are skipped. The first match wins, so duplicate hrefs resolve
            // to the earliest page.
            boolean matched = (linkHref != null) ? kotlin.text.StringsKt.endsWith(linkHref, this.href, false) : false;
            if (matched) {
                targetIndex = i;
                break;
            }
        }
        // An href not found in the reading order leaves the pager where it is.
        if (targetIndex >= 0) {
            this.activity.menuRestorePending = true;
            EpubSettings epubSettings2 = this.activity.epubSettings;
            // Jumps straight to the page without smooth scrolling.
            epubSettings2.pager.setCurrentItem(targetIndex, false);
        }
    }

}

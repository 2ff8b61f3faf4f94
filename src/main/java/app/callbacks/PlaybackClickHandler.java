/*
 * Handles three kinds of tap, chosen by kind, with target cast to the matching type. Kind 0
 * toggles podcast playback by sending a stop or resume request to PlaybackServiceImpl through
 * intent extras; kind 1 toggles a bookmark at the reader's visible position, deleting one that
 * matches or inserting a new one through the bookmark view model's coroutine jobs on the IO
 * dispatcher; any other kind toggles fullscreen on a stream view.
 */
package app.callbacks;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import app.bookmark.EpubBookmark;
import app.bookmark2.BookmarkViewModel;
import app.bookmark2.DeleteBookmarkJobKt;
import app.bookmark2.InsertBookmarkJobKt;
import kotlin.jvm.internal.Intrinsics;
import app.epub.EpubSettings;
import app.playback.PlaybackPrefs;
import app.util.format.MessageFormatter;

import androidx.lifecycle.ViewModelKt;

import com.melnetec.ebookreader.epub.EpubActivity;
import com.melnetec.mediaplayer.stream.StreamView;

import kotlinx.coroutines.Dispatchers;
import coroutines.CoroutineLauncher;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

import android.os.Build;

import org.readium.r2.shared.Link;

import th.or.evtetix.tkread.features.main.MainActivity;
import th.or.evtetix.tkread.features.podcast.PlaybackServiceImpl;

public final class PlaybackClickHandler implements View.OnClickListener {

    /**
     * Selects the onClick branch; target must be the type that branch casts to, or the cast throws
     * ClassCastException.
     */
    public final int kind;
    public final KeyEvent.Callback target;

    public PlaybackClickHandler(KeyEvent.Callback target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        boolean button;
        Intent service;

        Bundle serviceArgs;

        SharedPreferences preferences;

        // Decides for each click whether the service is started with startForegroundService,
        // available from API 26, or with startService on older releases.
        boolean LOW_CLASS_PLUS = Build.VERSION.SDK_INT >= 26;

        switch (this.kind) {
        case 0: {
            MainActivity activity = (MainActivity)target;

            // A saved playing state makes this tap a stop; otherwise it can only be a resume.
            button = PlaybackPrefs.INSTANCE.isPlayingPref(activity);

            if (button) {
                service = new Intent(activity, PlaybackServiceImpl.class);

                serviceArgs = new Bundle();
                // Stop and resume requests differ only in which boolean extra is set to true.
                serviceArgs.putBoolean("playback-request-stop", true);
                service.putExtras(serviceArgs);

                if (LOW_CLASS_PLUS) { activity.startForegroundService(service); }
                else { activity.startService(service); }

            } else {
                // Resume only when a paused state was saved.
                try {
                    preferences = activity.getSharedPreferences("playback-service-settings-preference", 0);
                    button = preferences.getBoolean("pref-pause-state", false);

                } catch (Throwable thr) {
                    // An unreadable preference counts as not paused, so the tap then does nothing.
                    button = false;
                    thr.printStackTrace();
                }

                if (button) {
                    service = new Intent(activity, PlaybackServiceImpl.class);

                    serviceArgs = new Bundle();
                    serviceArgs.putBoolean("playback-request-resume", true);
                    service.putExtras(serviceArgs);

                    if (LOW_CLASS_PLUS) { activity.startForegroundService(service); }
                    else { activity.startService(service); }

                }
            }

            break;
        }
        case 1: {

            EpubActivity activity = (EpubActivity) target;

            double progress = activity.getProgression();
            // Outside 0.0 to 1.0 inclusive the tap does nothing.
            if (0.0d <= progress && progress <= 1.0d) {

                // Bookmarks are matched first on this resource href, then on position within it.
                String id = activity.currentHref();

                BookmarkViewModel model;
                model = activity.epubBookmarkVm;
                if (model == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("epubBookmarkVm");
                    throw null;

                }

                // Look for a bookmark at the visible position; remove it if found, otherwise add one.
                EpubBookmark bookmark;
                // The list is the view model's current value, read once without waiting.
                List<EpubBookmark> bookmarks = model.getBookmarks().getValue();
                // With no list yet, nothing matches and a new bookmark is built.
                if (bookmarks == null) {
                    bookmark = null;

                } else {
                    Iterator iterator = bookmarks.iterator();

                    i:
                    while (true) {
                        if (iterator.hasNext()) {
                            EpubBookmark candidate = (EpubBookmark) iterator.next();

                            if (Intrinsics.areEqual(candidate.resourceHref, id)) {
                                EpubSettings epubSettings = activity.epubSettings;

                                if (epubSettings != null) {
                                    // Scroll mode compares raw progression: a bookmark at 0.412
                                    // with the reader at 0.415 differs by 0.003, under 0.005, and
                                    // matches; one at 0.420 differs by 0.008 and the search moves
                                    // on.
                                    if (epubSettings.isScrollEnabled()) {
                                        float clampedDiff;
                                        clampedDiff = Math.abs(candidate.progression - activity.getProgression());

                                        if (!(clampedDiff < 0.005F)) {
                                            continue i;
                                        }

                                    } else {
                                        // Paged mode scales to percents first: progression 0.25
                                        // gives 25 and total progression 0.5 gives 50, so a
                                        // bookmark at 0.3125 (31) matches while one at 0.5 (50) is
                                        // excluded.
                                        float totalProg = activity.getTotalProgression();
                                        float myProg = activity.getProgression();

                                        int seenTotal = MessageFormatter.roundToIntFloat(totalProg * 100);
                                        int seenCurrent = MessageFormatter.roundToIntFloat(myProg * 100);

                                        float bmtProg = candidate.progression;
                                        int bmtSeen = MessageFormatter.roundToIntFloat(bmtProg * 100);

                                        // The bookmark must lie in the visible percent range.
                                        if (!(seenCurrent <= bmtSeen && bmtSeen < seenTotal)) {
                                            continue i;
                                        }
                                    }

                                } else {
                                    // A same-href bookmark found before epubSettings is set makes
                                    // this throw.
                                    Intrinsics.throwUninitializedPropertyAccessException("epubSettings");
                                    throw null;
                                }

                                // The first bookmark that passes wins; later ones on the same page
                                // are left alone.
                                bookmark = candidate;
                                break i;
                            } else {
                                continue i;
                            }
                        } else {
                            bookmark = null;
                            break i;
                        }
                    }
                }

                if (bookmark != null) {
                    model = activity.epubBookmarkVm;
                    if (model == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("epubBookmarkVm");
                        throw null;
                    }

                    // A match means this tap only removes that bookmark.
                    CoroutineLauncher.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), deleteBookmarkJob(model, bookmark), 2);

                } else {
                    EpubBookmark bookmark_2;
                    float currentProgression = activity.getProgression();

                    try {
                        // The pager's current item is both the stored position and the index into
                        // the reading order.
                        long position = activity.resourcePager.getCurrentItem();
                        Link href = (Link) activity.publication.readingOrder.get(activity.resourcePager.getCurrentItem());

                        String resHref = href.href;
                        // A null href or type is stored as an empty string.
                        if (resHref == null) {
                            resHref = "";
                        }
                        String type = href.getTypeLink() == null ? "" : href.getTypeLink();

                        String resName;
                        String tocTitle;

                        try {
                            // The chapter name is the title of the first table-of-contents entry
                            // with the same href; no entry or no title gives "-", and an exception
                            // during the search gives "?".
                            Iterator tocIterator = activity.publication.getTableOfContents().iterator();
                            Link tocLink;
                            while (true) {
                                if (tocIterator.hasNext()) {
                                    tocLink = (Link) tocIterator.next();
                                    if (Intrinsics.areEqual(tocLink.href, resHref)) {
                                        break;
                                    }

                                } else {
                                    tocLink = null;
                                    break;
                                }
                            }

                            if (tocLink == null || (tocTitle = tocLink.getTitle()) == null) {
                                tocTitle = "-";
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            tocTitle = null;
                        }

                        if (tocTitle != null) {
                            resName = tocTitle;
                        } else {
                            resName = "?";
                        }

                        // The file name and the publication identifier both go into the new
                        // bookmark.
                        String bookId = activity.getPublicationFileName();
                        String pubId = activity.publicationIdentifier;
                        // The throw below happens inside the try, so a missing
                        // publicationIdentifier is printed and no bookmark is inserted.
                        if (pubId != null) {

                            Date date = new Date();

                            // The new bookmark records the progression read at the tap and the
                            // creation time in milliseconds.
                            bookmark_2 = new EpubBookmark(0, bookId, pubId, position, resHref, type, resName, 0, currentProgression, null, null, null, date.getTime());
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("publicationIdentifier");
                            throw null;
                        }
                    } catch (Throwable e) {
                        // Any failure while building the bookmark prints its trace and skips the
                        // insert.
                        e.printStackTrace();
                        bookmark_2 = null;
                    }
                    if (bookmark_2 != null) {
                        model = activity.epubBookmarkVm;
                        // The view model is read again here and must still be set, or the insert
                        // throws.
                        if (model != null) {
                            CoroutineLauncher.launch(ViewModelKt.getViewModelScope(model), Dispatchers.getIO(), insertBookmarkJob(model, bookmark_2), 2);
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("epubBookmarkVm");
                            throw null;
                        }
                    }
                }
            }
            break;
        }
        default: {

            StreamView delegate = (StreamView) this.target;

            StreamView.ToggleMenuListener listener = delegate.getToggleMenuListener();
            // With no listener the tap does nothing.
            if (listener != null) {
                listener.toggleFullscreen();
            }

            break;
        }
        }
    }

    // The bookmark view model's suspend jobs (app/bookmark2) in the form CoroutineLauncher.launch takes.
    private static kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> deleteBookmarkJob(BookmarkViewModel vm, EpubBookmark bookmark) {
        // The scope argument is ignored; only the continuation reaches the job.
        return (scope, continuation) -> DeleteBookmarkJobKt.deleteBookmark(vm, bookmark, continuation);
    }

    private static kotlin.jvm.functions.Function2<kotlinx.coroutines.CoroutineScope, kotlin.coroutines.Continuation<? super kotlin.Unit>, Object> insertBookmarkJob(BookmarkViewModel vm, EpubBookmark bookmark) {
        return (scope, continuation) -> InsertBookmarkJobKt.insertBookmark(vm, bookmark, continuation);
    }
}

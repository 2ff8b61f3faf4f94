/*
 * Dispatches a click by mode, with obj cast to the type that mode expects. Mode 0 loads bookmarks
 * for a podcast sheet's episode and opens an episode list sheet built from the loaded details.
 * Mode 1 prepares an EpubActivity's text-to-speech view model for the visible chapter and shows a
 * fresh TTS settings sheet. Any other mode stops reading in a TTS settings sheet and fires its
 * forward and next events. Missing lateinit properties surface as
 * UninitializedPropertyAccessException.
 */
package app.episodes;

import kotlin.jvm.internal.Intrinsics;
import th.or.evtetix.tkread.R;
import android.os.Bundle;
import android.view.View;

import com.melnetec.ebookreader.epub.EpubActivity;

import app.content.model.ContentItem;
import app.content.model.ContentModel;
import app.epub.EpubSettings;
import app.episode.EpisodeSettingsSheet;
import app.image.UiUtilsKt;
import app.model2.ContentDetails;
import app.podcast.details.PodcastDetailsViewModel;
import app.session.Resource;
import app.tts.TtsEventListener;
import app.tts.TtsSettingsSheet;
import app.tts.TtsViewModel;

import java.util.ArrayList;
import java.util.List;

import th.or.evtetix.tkread.R;

public final class MenuActionClickListener implements View.OnClickListener {

    /**
     * Selects the branch in onClick: 0, 1, or any other value for the default branch.
     */
    public final int mode;
    /**
     * Must match mode: a PodcastBottomSheet for 0, an EpubActivity for 1, and a TtsSettingsSheet
     * otherwise. A mismatch makes the cast throw ClassCastException.
     */
    public final Object obj;

    public MenuActionClickListener(int mode, Object object) {
        this.mode = mode;
        this.obj = object;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                PodcastBottomSheet podcastBottomSheet = (PodcastBottomSheet) obj;
                Intrinsics.checkNotNullParameter(podcastBottomSheet, "this$0");
                String note = podcastBottomSheet.episode.note;
                // Without a note nothing happens: no bookmark request and no sheet.
                if (note != null) {
                    PodcastDetailsViewModel model = podcastBottomSheet.audiobookDetailsVm;
                    if (model != null) {
                        // Bookmarks are requested first, so the request is made even when the
                        // details chain below turns out null and no sheet opens.
                        model.listBookmarks(note);
                        PodcastDetailsViewModel model2 = podcastBottomSheet.audiobookDetailsVm;
                        if (model2 != null) {
                            // A null at any step (podcastDetails, its data, the content data or
                            // the episode list) silently skips the sheet.
                            Resource<ContentDetails> podcastDetails = model2.podcastDetails.getValue();
                            if (podcastDetails != null) {
                                ContentDetails details = podcastDetails.getData();
                                if (details != null) {
                                    ContentModel contentModel = details.getContentData();
                                    if (contentModel != null) {
                                        List<ContentItem> episodes = contentModel.getEpisodes();
                                        if (episodes != null) {
                                            EpisodeSettingsSheet episodeSettings = new EpisodeSettingsSheet();
                                            Bundle bundle;
                                            // Null entries are dropped; for example, episodes [a,
                                            // null, b] become [a, b].
                                            ArrayList playableItems = (ArrayList) kotlin.collections.CollectionsKt.filterNotNull((Iterable) episodes);
                                            bundle = new Bundle();
                                            // An empty or all-null list leaves the bundle without
                                            // an episode-list entry, so the sheet receives empty
                                            // arguments.
                                            if (!playableItems.isEmpty()) {
                                                bundle.putParcelableArrayList("episode-list", new ArrayList<>(playableItems));
                                            }
                                            episodeSettings.setArguments(bundle);
                                            // The sheet is stored as tocSheet before it is shown,
                                            // so the podcast sheet keeps a reference to it.
                                            podcastBottomSheet.tocSheet = episodeSettings;
                                            episodeSettings.show(podcastBottomSheet.getParentFragmentManager(), null);
                                        }
                                    }
                                }
                            }
                        } else {
                            Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
                            throw null;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("audiobookDetailsVm");
                        throw null;
                    }
                }
                break;
            case 1:
                int i = EpubActivity.INITIAL_INDEX;
                EpubActivity epubActivity = (EpubActivity) obj;
                String str = epubActivity.unsupportedLanguage;
                // An unsupported language stops here with a toast naming it, and the view model is
                // left untouched.
                if (str != null) {
                    UiUtilsKt.showToast(epubActivity, epubActivity.getString(R.string.tts_dialog_error_language, str), 0);
                } else {
                    // A null view model throws after the language check, before any state is
                    // changed.
                    TtsViewModel ttsVm = epubActivity.getTtsVm();
                    if (ttsVm != null) {
                        // The chapter href is only updated when currentHref returns one; otherwise
                        // the previous href remains.
                        String href = epubActivity.currentHref();
                        if (href != null) {
                            ttsVm.setChapterHref(href);
                        }
                        // Reading restarts at clip 0 of the pager's visible page. Reading is reset
                        // and playing set to false before the settings sheet opens.
                        final int currentIndex = epubActivity.getResourcePager().getCurrentItem();
                        ttsVm.getChapterIndex().setValue(currentIndex);
                        ttsVm.getClipIndex().setValue(0);
                        ttsVm.resetReading();
                        ttsVm.setPlaying(false);
                        TtsSettingsSheet ttsSheet;
                        // Both branches build identical arguments, so every click creates a new
                        // TtsSettingsSheet whether or not ttsControls already held one.
                        if (epubActivity.ttsControls == null) {
                            int backgroundColor = epubActivity.backgroundColor;
                            int onBackgroundColor = epubActivity.textColor;
                            int backgroundVariantColor = epubActivity.menuBackgroundColor;
                            int backgroundProgressReading = epubActivity.progressPercent;
                            EpubSettings epubSettings = epubActivity.epubSettings;
                            if (epubSettings != null) {
                                int appearance = epubSettings.getAppearance();
                                ttsSheet = new TtsSettingsSheet();
                                Bundle args = new Bundle();
                                // Colours, reading progress and the epub appearance are passed as
                                // ints under these keys.
                                args.putInt("background-color", backgroundColor);
                                args.putInt("on-background-color", onBackgroundColor);
                                args.putInt("background-variant-color", backgroundVariantColor);
                                args.putInt("background-progress-Reading", backgroundProgressReading);
                                args.putInt("selected-theme", appearance);
                                ttsSheet.setArguments(args);
                            } else {
                                // If epubSettings is unset, this throws and no sheet is shown, but
                                // the view model changes above have already been made.
                                Intrinsics.throwUninitializedPropertyAccessException("epubSettings");
                                throw null;
                            }
                        } else {
                            int backgroundColor = epubActivity.backgroundColor;
                            int onBackgroundColor = epubActivity.textColor;
                            int backgroundVariantColor = epubActivity.menuBackgroundColor;
                            int backgroundProgressReading = epubActivity.progressPercent;
                            EpubSettings epubSettings = epubActivity.epubSettings;
                            if (epubSettings != null) {
                                int appearance = epubSettings.getAppearance();
                                ttsSheet = new TtsSettingsSheet();
                                Bundle args = new Bundle();
                                args.putInt("background-color", backgroundColor);
                                args.putInt("on-background-color", onBackgroundColor);
                                args.putInt("background-variant-color", backgroundVariantColor);
                                args.putInt("background-progress-Reading", backgroundProgressReading);
                                args.putInt("selected-theme", appearance);
                                ttsSheet.setArguments(args);
                            } else {
                                Intrinsics.throwUninitializedPropertyAccessException("epubSettings");
                                throw null;
                            }
                        }

                        // The new sheet replaces any earlier one in ttsControls and is then shown
                        // under the tag epubTtsBottomSheet.
                        epubActivity.ttsControls = ttsSheet;
                        TtsViewModel ttsVm2 = epubActivity.getTtsVm();
                        if (ttsVm2 == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("ttsVm");
                            throw null;
                        }
                        // The autoAdvance value is set to false each time the sheet opens.
                        ttsVm2.getAutoAdvance().setValue(false);
                        // ttsControls was just assigned a new sheet, so this check passes and the
                        // method returns after show.
                        androidx.fragment.app.DialogFragment tts = epubActivity.ttsControls;
                        if (tts != null) {
                            tts.show(epubActivity.getSupportFragmentManager(), "epubTtsBottomSheet");
                            return;
                        }
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("ttsVm");
                        throw null;
                    }
                }
                break;
            default:
                TtsSettingsSheet ttsSettingsSheet = (TtsSettingsSheet) obj;
                Intrinsics.checkNotNullParameter(ttsSettingsSheet, "this$0");
                // Reading is stopped before either listener call, so a missing listener throws
                // only after reading has already stopped.
                ttsSettingsSheet.stopReading();
                TtsEventListener ttsEventListener = ttsSettingsSheet.eventListener;
                if (ttsEventListener == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ttsEventListener");
                    throw null;
                }
                // One click fires two events, forward first and then next.
                ttsEventListener.onForwardClicked();
                TtsEventListener ttsEventListenerX = ttsSettingsSheet.eventListener;
                if (ttsEventListenerX == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("ttsEventListener");
                    throw null;
                }
                ttsEventListenerX.onNextClicked();
                break;
        }

    }
}

/*
 * A single callback that picks its receiver by kind. Kind 0 pushes playback progress into an
 * EpisodeSheetDialog. Kind 1 applies library section data to a LibraryOverviewFragment while its
 * magazine tab is active. Any other kind binds a podcast details result into a
 * PodcastDetailsActivity. On success this fills the contributor list, may show a near-expiry
 * notice once, builds the episode list with the sample first, sets up the count, see-all and sort
 * controls, then shows related content. On failure it shows either a special-code dialog or a
 * toast with the server message. The related list's touch listener is kept between calls so that
 * repeated results replace it instead of stacking more listeners.
 */
package app.episodes

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.widget.ArrayAdapter
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.content.SectionAdapter
import app.content.model.ContentItem
import app.content.model.ContentModel
import app.contributor.ContentContributor
import app.library.details2.DialogDismissListener
import app.image.isSpecialCode
import app.image.showToast
import app.library.viewmodel.LibraryOverviewFragment
import app.model.SectionItem
import app.model2.ContentDetails
import app.model2.HomeSectionData
import app.playback.PlaybackPrefs
import app.podcast.details.CategoryRefreshAction
import app.podcast.details.PlaybackLauncher
import app.podcast.details.PodcastSortListener
import app.podcast.details.TouchInterceptListener
import app.reader.TaggedClickListener
import app.session.Resource
import app.ui.helpers.AppDialogs
import app.ui.menu.MenuAdapter
import model.ContributorRole
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.podcast.PodcastDetailsActivity

/**
 * kind selects the branch in invoke and fixes the type that target must have. If the two don't
 * match, the cast at the top of that branch throws ClassCastException.
 */
class PodcastDetailsHandler(
    val kind: Int,
    val target: Any
) : (Any?) -> Unit {

    // The touch listener last added to the related list, so it can be swapped on rebind.
    private var relatedTouchListener: RecyclerView.OnItemTouchListener? = null

    /**
     * parameter must match kind: a Float? progress for 0, a Resource<HomeSectionData>? for 1, and
     * a Resource<ContentDetails>? otherwise. A null parameter has no effect in any branch.
     */
    override fun invoke(parameter: Any?): Unit {
        when (this.kind) {

            0 -> {
                val receiver = target as EpisodeSheetDialog
                val progress = parameter as Float?
                if (progress != null && receiver.episodeAdapter != null) {
                    // Progress is applied only once the sheet has an episode adapter. It is tied
                    // to the episode id that PlaybackPrefs currently stores as active.
                    receiver.updateProgress(
                        PlaybackPrefs.getActiveEpisodeId(receiver.requireContext()),
                        progress
                    )
                }
            }

            1 -> {
                val receiver = target as LibraryOverviewFragment
                val resource = parameter as Resource<HomeSectionData>?
                if (receiver.activeTab == "magazine" && resource != null) {
                    val data = resource.data
                    if (data != null) {
                        receiver.applyLibraryData(data)
                    }
                }
            }

            else -> {
                val receiver = target as PodcastDetailsActivity
                val resource = parameter as Resource<ContentDetails>?
                if (resource != null && resource.isSuccess() == true) {
                    val data = resource.data
                    if (data != null) {
                        val podcastDetails = data.contentData
                        if (podcastDetails != null) {
                            // The shared PlaybackLauncher playlist is replaced with this podcast's
                            // non-null episodes, or emptied when the podcast has none.
                            PlaybackLauncher.playlist =
                                podcastDetails.episodes?.filterNotNull() ?: emptyList()
                            // content must be set before bindContent runs. Every later read of
                            // receiver.content in this branch goes through this field.
                            receiver.content = podcastDetails
                            receiver.bindContent()
                            val binding = receiver.binding
                            val other = receiver.content
                            val list = ArrayList<ContentContributor>()
                            if (other != null) {
                                val contributors = other.contributors
                                if (contributors != null) {
                                    // Holds the role string of the previous contributor, so a
                                    // header is emitted only when the role changes from one entry
                                    // to the next.
                                    var headerRole = ""

                                    contributors.filterNotNull().forEachIndexed { index, entry ->
                                        val roleFromMap = entry.role
                                        // Unknown or missing role codes fall back to AUTHOR for
                                        // the label and the stored role value. Header detection,
                                        // however, still compares the raw role string.
                                        val roleFromMap2 =
                                            (if (roleFromMap != null) ContributorRole.lookup.backingMap[roleFromMap] else null)
                                                ?: ContributorRole.AUTHOR

                                        val roleLabel = AppDialogs.contributorRoleLabel(
                                            receiver,
                                            roleFromMap2
                                        )
                                        val writerId = entry.writerId ?: ""
                                        val writerName = entry.writerName ?: ""
                                        // Show the role header only where the role changes
                                        val showHeader =
                                            index == 0 || entry.role != headerRole
                                        // Only consecutive runs of a role are grouped. For
                                        // example, roles author, author, translator, author give
                                        // headers on entries 0, 2 and 3.
                                        list.add(
                                            ContentContributor(
                                                writerName,
                                                writerId,
                                                isHeader = showHeader,
                                                label = roleLabel,
                                                role = roleFromMap2.value
                                            )
                                        )
                                        // A null role is stored as an empty string. A later null
                                        // role still compares unequal to it, so each null-role
                                        // entry gets its own header.
                                        headerRole = entry.role ?: ""
                                    }
                                }
                            }
                            // The publisher is always appended last as a header entry. This
                            // happens even when its id and name are missing and become empty
                            // strings, so the contributor list always has at least one row.
                            val roleString3 = AppDialogs.contributorRoleLabel(
                                receiver,
                                ContributorRole.PUBLISHER
                            )
                            val publisherId = other?.publisherId ?: ""
                            val publisherName = other?.publisherName ?: ""
                            list.add(
                                ContentContributor(
                                    publisherName,
                                    publisherId,
                                    isHeader = true,
                                    label = roleString3,
                                    role = "publisher"
                                )
                            )
                            val adapter = MenuAdapter(
                                list,
                                receiver
                            )
                            // Each successful result installs a fresh adapter and layout manager,
                            // replacing whatever contributor rows were shown before.
                            binding.contributorsRecycler.setAdapter(adapter)
                            binding.contributorsRecycler
                                .setLayoutManager(LinearLayoutManager(receiver))
                            val expiryState = podcastDetails.contentStatus
                            // The loaded flag limits the near-expiry notice to one showing per
                            // activity instance, even if details are delivered again.
                            if (expiryState == "nearExpire" && !receiver.loaded) {
                                receiver.loaded = true
                                val xDialog = Dialog(receiver)
                                xDialog
                                    .requestWindowFeature(Window.FEATURE_NO_TITLE)
                                xDialog.setContentView(R.layout.dialog_log_out)
                                val textView = xDialog
                                    .findViewById<TextView>(R.id.mainTextDialog)!!
                                val textView2 =
                                    xDialog.findViewById<TextView>(R.id.dilog_txt_descrit)!!
                                val textView3 =
                                    xDialog.findViewById<TextView>(R.id.dialogButtonOK)!!
                                textView.setText("สื่อกำลังหมดอายุ")
                                val other2 = receiver.content
                                // Missing expiry info counts as 0 days, which selects the first
                                // message. A value such as 5 selects the second message with 5
                                // interpolated.
                                val remainingDays = other2?.expireInfo?.remainingDays ?: 0
                                textView2.setText(
                                    if (remainingDays < 1) "สื่อนี้มีอายุน้อยกว่า 1 วัน สามารถจองหรือยืมได้ แต่ระยะเวลาการยืมอาจไม่ครบตามจำนวนวันที่ห้องสมุดกำหนด"
                                    else "สื่อนี้จะหมดอายุในอีก $remainingDays วัน สามารถจองหรือยืมได้ แต่ระยะเวลาการยืมอาจไม่ครบตามจำนวนวันที่ห้องสมุดกำหนด"
                                )
                                textView3.setOnClickListener(DialogDismissListener(1, xDialog))
                                // A ColorDrawable of color 0 is fully transparent, so the default
                                // dialog window background is replaced by nothing.
                                xDialog.window?.setBackgroundDrawable(ColorDrawable(0))
                                xDialog.show()
                            }
                            val episodes = data.contentData!!.episodes ?: emptyList()
                            val other3 = receiver.content!!
                            val sampleFile = other3.sampleChapter?.fileSample ?: ""
                            // The label, list and see-all area are hidden only when there are no
                            // episodes and no sample file path. Nothing in this method makes them
                            // visible again.
                            if (episodes.isEmpty() && sampleFile.length == 0) {
                                receiver.binding.episodesLabel.setVisibility(8)
                                receiver.binding.episodesRecycler.setVisibility(8)
                                receiver.binding.seeAllLayout.setVisibility(8)
                            }
                            val finalAdapter2 = receiver.content
                            val list2 = finalAdapter2?.episodes?.filterNotNull()?.toMutableList()
                                ?: ArrayList()
                            for (copy in list2) {
                                // Every real episode has its author field overwritten with the
                                // content's rental status. The sample chapter is added after this
                                // loop, so it keeps its own value.
                                copy.author = receiver.content?.rentalStatus ?: ""
                            }
                            val other5 = receiver.content
                            if (other5 != null) {
                                val sampleChapter = other5.sampleChapter
                                if (sampleChapter != null) {
                                    // Inserting the sample at index 0 puts it first in the
                                    // adapter. It counts toward the more-than-8 check below but
                                    // not toward the displayed episode count.
                                    list2.add(
                                        0,
                                        sampleChapter
                                    )
                                }
                            }
                            val activeContentId =
                                PlaybackPrefs.getActiveContentId(receiver)
                            val isPlaying =
                                PlaybackPrefs.isPlayingPref(
                                    receiver
                                )
                            val id = receiver.content?.contentId
                            // The adapter gets an episode id to highlight only when the stored
                            // active content is this podcast and playback is flagged as playing;
                            // otherwise it gets null.
                            receiver.relatedAdapter = EpisodeAdapter(
                                ArrayList(list2),
                                receiver,
                                8,
                                if (activeContentId == id && isPlaying) PlaybackPrefs.getActiveEpisodeId(
                                    receiver
                                ) else null
                            )
                            val list3 = ArrayList<ContentItem>()
                            for (getter in list2) {
                                // The count leaves out entries whose chapterUid is "Sample". For
                                // example, 10 episodes plus a sample give list2 a size of 11 and
                                // size a value of 10.
                                if (getter.chapterUid != "Sample") {
                                    list3.add(getter)
                                }
                            }
                            val size = list3.size
                            val string = receiver.getString(
                                R.string.episode_count_label,
                                size.toString()
                            )
                            val string2 = "ดูทั้งหมด $size ตอน"
                            val binding2 = receiver.binding
                            val adapter2 = receiver.relatedAdapter
                            binding2.episodesRecycler.setAdapter(adapter2)
                            binding2.episodesRecycler.setLayoutManager(
                                LinearLayoutManager(
                                    receiver
                                )
                            )
                            binding2.episodeCountText.setText(string)
                            binding2.seeAllText.setText(string2)
                            binding2.seeAllText.setOnClickListener(TaggedClickListener(2, receiver))
                            // The see-all text is shown when there are more than 8 rows, sample
                            // included; 8 episodes plus a sample make 9 rows and show it. With
                            // exactly 8 rows, the whole see-all layout is hidden instead.
                            if (list2.size > 8) {
                                binding2.seeAllText.setVisibility(0)
                            } else {
                                binding2.seeAllLayout.setVisibility(8)
                            }
                            // The sort controls appear only when there is at least one non-sample
                            // episode, so a sample on its own hides them.
                            if (size > 0) {
                                binding2.sortHeader.setVisibility(0)
                                binding2.sortTitle.setVisibility(0)
                                binding2.sortLayout.setVisibility(0)
                                val prefs = binding2.sortSpinner
                                // The spinner adapter is rebuilt from the sortOrder array on every
                                // result. PodcastSortListener receives the selections and acts on
                                // the activity.
                                prefs.setAdapter(
                                    ArrayAdapter(
                                        receiver,
                                        R.layout.item_spinner,
                                        prefs.getResources()
                                            .getStringArray(R.array.sortOrder)
                                    )
                                )
                                prefs.setOnItemSelectedListener(
                                    PodcastSortListener(receiver)
                                )
                            } else {
                                binding2.sortHeader.setVisibility(8)
                                binding2.sortTitle.setVisibility(8)
                                binding2.sortLayout.setVisibility(8)
                            }
                        }
                    }
                    // Related content is handled whenever the resource succeeded, even if
                    // contentData or data was null. The safe call on data covers the null case.
                    val podcastDetails3 = data?.relatedContent

                    if (podcastDetails3 != null) {
                        val list2 = podcastDetails3.filterNotNull()

                        if (list2.isEmpty()) {
                            // An empty related list, after nulls are dropped, hides the recycler.
                            receiver.binding.relatedRecycler.setVisibility(8)
                        } else {
                            val finalAdapter2 = receiver.content
                            // Without bound content nothing is filtered or shown, so related items
                            // appear only after contentData has been applied above.
                            if (finalAdapter2 != null) {
                                val list3 = ArrayList<ContentModel>()
                                for (item2 in list2) {
                                    // The podcast itself is removed from its own related items. If
                                    // that leaves no items, the section is still shown with an
                                    // empty item list.
                                    if (item2.contentId != finalAdapter2.contentId) {
                                        list3.add(item2)
                                    }
                                }
                                val sectionItemArray = arrayListOf(
                                    SectionItem(
                                        receiver.getString(R.string.related_book),
                                        list3,
                                        "STYLE_SLIDE_RELATED_BOOK",
                                        "STYLE_SLIDE_RELATED_BOOK"
                                    )
                                )
                                val binding3 = receiver.binding
                                val layoutManager = LinearLayoutManager(receiver)
                                val recyclerView = binding3.relatedRecycler
                                recyclerView.setLayoutManager(
                                    layoutManager
                                )
                                recyclerView.setVisibility(0)
                                val sectionAdapter = SectionAdapter(
                                    receiver.supportFragmentManager,
                                    receiver.lifecycle,
                                    sectionItemArray,
                                    receiver
                                )
                                sectionAdapter.titleTextSize = 16
                                recyclerView.setAdapter(sectionAdapter)
                                // The previous listener is removed before a new one is added, so
                                // the recycler holds a single TouchInterceptListener across
                                // repeated results. This field is the only reference to that
                                // listener.
                                relatedTouchListener?.let {
                                    recyclerView.removeOnItemTouchListener(it)
                                }
                                val touchListener = TouchInterceptListener(
                                    receiver
                                )
                                relatedTouchListener = touchListener
                                recyclerView.addOnItemTouchListener(
                                    touchListener
                                )
                            }
                        }
                    }
                } else {
                    // On failure, a code that passes isSpecialCode opens a dialog whose action is
                    // a CategoryRefreshAction for the activity. Otherwise a non-null message is
                    // shown as a toast, and a null resource or message shows nothing.
                    val code = resource?.code
                    if (code != null && code.isSpecialCode()) {
                        AppDialogs.showSpecialCodeDialog(receiver, CategoryRefreshAction(receiver))
                    } else if (resource != null) {
                        val message = resource.message
                        if (message != null) {
                            receiver.showToast(message)
                        }
                    }
                }
            }
        }
        return Unit
    }
}

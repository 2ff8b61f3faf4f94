/*
 * Two callbacks that consume Resource results. The first fills the video details screen from a
 * ContentDetails result: it stores and binds the content, may show an expiry dialog, builds the
 * episode list and builds a related-content section. The second opens a content list for the
 * tracking screen from a ContentRelated result's subcategory list. Both ignore a null resource,
 * treat isSuccess of false or null as failure and then toast the message if there is one.
 */
package app.listeners

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import app.content.SectionAdapter
import app.content.model.ContentItem
import app.content.model.ContentModel
import app.extensions.openContentList
import app.image.showToast
import app.model.SectionItem
import app.model2.ContentDetails
import app.model2.ContentRelated
import app.session.Resource
import th.or.evtetix.tkread.R
import th.or.evtetix.tkread.features.library.details.video.VideoDetailsActivity
import th.or.evtetix.tkread.features.library.details.video.VideoListAdapter
import th.or.evtetix.tkread.features.tracking.TrackingActivity

class DetailsResultHandler(private val target: VideoDetailsActivity) : Function1<Resource<ContentDetails>?, Unit> {
    override fun invoke(resource: Resource<ContentDetails>?) {
        // A null resource is dropped with no toast.
        val result = resource ?: return
        if (result.isSuccess == true) {
            // A success without data or contentData returns quietly, with no toast.
            val body = result.data ?: return
            val content = body.contentData ?: return
            val target = target
            // Content is stored before bindContent so binding reads the new value.
            target.content = content
            target.bindContent()
            // Warn once that the rented item is about to expire
            if (content.rentalStatus == "nearExpire" && !target.shouldRefresh) {
                // The flag is set before the dialog is built and never cleared here, so later
                // results on this activity skip the dialog.
                target.shouldRefresh = true
                val builder = Dialog(target)
                builder.requestWindowFeature(Window.FEATURE_NO_TITLE)
                builder.setContentView(R.layout.popup_expire_description)
                val textView = builder.findViewById<TextView>(R.id.mBannerTitleTv)
                val textView2 = builder.findViewById<TextView>(R.id.tvCloseDetails)
                val mCloseBtn = builder.findViewById<TextView>(R.id.mCloseBtn)
                textView.text = "\u0e2a\u0e37\u0e48\u0e2d\u0e01\u0e33\u0e25\u0e31\u0e07\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38"
                val expireInfo = target.content
                // A missing expireInfo or remainingDays becomes 0. Then 0 (or less) picks the
                // first text, while 3 picks the second text with 3 inserted.
                val remainingDays = expireInfo?.expireInfo?.remainingDays ?: 0
                textView2.text = (if (remainingDays < 1) "\u0e2a\u0e37\u0e48\u0e2d\u0e19\u0e35\u0e49\u0e21\u0e35\u0e2d\u0e32\u0e22\u0e38\u0e19\u0e49\u0e2d\u0e22\u0e01\u0e27\u0e48\u0e32 1 \u0e27\u0e31\u0e19 \u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e08\u0e2d\u0e07\u0e2b\u0e23\u0e37\u0e2d\u0e22\u0e37\u0e21\u0e44\u0e14\u0e49 \u0e41\u0e15\u0e48\u0e23\u0e30\u0e22\u0e30\u0e40\u0e27\u0e25\u0e32\u0e01\u0e32\u0e23\u0e22\u0e37\u0e21\u0e2d\u0e32\u0e08\u0e44\u0e21\u0e48\u0e04\u0e23\u0e1a\u0e15\u0e32\u0e21\u0e08\u0e33\u0e19\u0e27\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14\u0e01\u0e33\u0e2b\u0e19\u0e14" else "\u0e2a\u0e37\u0e48\u0e2d\u0e19\u0e35\u0e49\u0e08\u0e30\u0e2b\u0e21\u0e14\u0e2d\u0e32\u0e22\u0e38\u0e43\u0e19\u0e2d\u0e35\u0e01 $remainingDays \u0e27\u0e31\u0e19 \u0e2a\u0e32\u0e21\u0e32\u0e23\u0e16\u0e08\u0e2d\u0e07\u0e2b\u0e23\u0e37\u0e2d\u0e22\u0e37\u0e21\u0e44\u0e14\u0e49 \u0e41\u0e15\u0e48\u0e23\u0e30\u0e22\u0e30\u0e40\u0e27\u0e25\u0e32\u0e01\u0e32\u0e23\u0e22\u0e37\u0e21\u0e2d\u0e32\u0e08\u0e44\u0e21\u0e48\u0e04\u0e23\u0e1a\u0e15\u0e32\u0e21\u0e08\u0e33\u0e19\u0e27\u0e19\u0e27\u0e31\u0e19\u0e17\u0e35\u0e48\u0e2b\u0e49\u0e2d\u0e07\u0e2a\u0e21\u0e38\u0e14\u0e01\u0e33\u0e2b\u0e19\u0e14")
                mCloseBtn.setOnClickListener(
                    View.OnClickListener {
                        builder.dismiss()
                    },
                )
                val dialogWindow = builder.getWindow()
                // The dialog window's default background is replaced with a transparent one.
                dialogWindow?.setBackgroundDrawable(
                    ColorDrawable(
                        Color.TRANSPARENT,
                    ),
                )
                builder.show()
            }
            // A null or empty episode list hides the stats, chapter list and actions.
            if ((body.contentData!!.episodes ?: emptyList()).isEmpty()) {
                target.binding.statsLayout.visibility = View.GONE
                target.binding.chapterList.visibility = View.GONE
                target.binding.actionsLayout.visibility = View.GONE
            }
            val contentEpisodes = target.content?.episodes
            // Nulls are dropped into a new list, but the items are the same objects held by
            // content.episodes, so the author change below also affects them.
            val episodes: ArrayList<ContentItem> =
                if (contentEpisodes == null) {
                    ArrayList()
                } else {
                    ArrayList(contentEpisodes.filterNotNull())
                }
            episodes.forEach { episode: ContentItem ->
                episode.author =
                    (
                        target.content?.author ?: ""
                    )
            }
            // The 8 given to the adapter is the same number as the episode-count threshold below.
            val adapter = VideoListAdapter(episodes, target, 8)
            target.videoDetailsAdapterChapter = adapter
            target.binding.chapterList.adapter = adapter
            target.binding.chapterList.layoutManager = LinearLayoutManager(target)
            // The count in this title is taken after nulls are removed.
            target.binding.tagsTitle.text = "\u0e14\u0e39\u0e17\u0e31\u0e49\u0e07\u0e2b\u0e21\u0e14 ${episodes.size} \u0e15\u0e2d\u0e19"
            // Only lists of more than 8 episodes make binding.C visible. Its click goes to
            // TargetClickListener.
            if (episodes.size > 8) {
                target.binding.tagsTitle.visibility = View.VISIBLE
            } else {
                target.binding.actionsLayout.visibility = View.GONE
            }
            if (episodes.size == 0) {
                target.binding.statsLayout.visibility = View.GONE
                target.binding.actionsLayout.visibility = View.GONE
            }
            // The listener is attached whether or not the title ended up visible.
            target.binding.tagsTitle.setOnClickListener(
                TargetClickListener(0, target),
            )
            val relatedContent = body.relatedContent
            if (relatedContent != null) {
                val sectionItems = relatedContent.filterNotNull()
                val filteredList = ArrayList<ContentModel>()
                // The current content is left out of its own related list by comparing
                // contentId values.
                for (related in sectionItems) {
                    // Items whose contentId equals the current one are dropped, including when
                    // both are null.
                    if (related.contentId != content.contentId) {
                        filteredList.add(related)
                    }
                }
                filteredList.forEach { model: ContentModel ->
                    model.publisherName = model.publisherName
                }
                // One section holds all remaining related items. It may be empty if the only
                // related item was this content itself.
                val sectionItems2: ArrayList<SectionItem<ContentModel>> =
                    arrayListOf(SectionItem(target.getString(R.string.related_video), filteredList, "STYLE_SLIDE_RELATED_VIDEO", "STYLE_SLIDE_RELATED_VIDEO"))
                val linearLayoutManager =
                    LinearLayoutManager(target)
                target.binding.relatedList.layoutManager = linearLayoutManager
                val adapter2 =
                    SectionAdapter(
                        target.getSupportFragmentManager(),
                        target.lifecycle,
                        sectionItems2,
                        target,
                    )
                adapter2.titleTextSize = 16
                target.binding.relatedList.adapter = adapter2
                target.binding.relatedList.addOnItemTouchListener(
                    DisallowInterceptTouchListener(
                        target,
                    ),
                )
            }
            // Visibility depends on the raw relatedContent, not the filtered list, so a section
            // left empty by filtering stays visible.
            if (body.relatedContent.isNullOrEmpty()) {
                target.binding.relatedList.visibility = View.GONE
            }
            return
        }
        val msg = result.message
        msg?.let { target.showToast(it) }
    }
}

class DetailsResultHandler2(private val target: TrackingActivity) : Function1<Resource<ContentRelated>?, Unit> {
    override fun invoke(resource: Resource<ContentRelated>?) {
        val result = resource ?: return
        if (result.isSuccess == true) {
            val body = result.data
            val collection = body?.subcategory
            val target = target
            collection?.let {
                if (!it.isEmpty()) {
                    // The first item supplies the list title via categoryName. The whole non-null
                    // list is passed on.
                    val contentModel = it.firstOrNull()!!
                    // The activity's resultLauncher is passed through to the opened list.
                    target.openContentList(
                        contentModel.categoryName!!,
                        "STYLE_CATEGORY_BOOK",
                        it.filterNotNull(),
                        result = target.resultLauncher,
                    )
                }
            }
            return
        }
        val msg = result.message
        msg?.let { target.showToast(it) }
    }
}

/*
 * Routes one untyped value to one of two handlers chosen by the kind fixed at construction,
 * casting both the value and the target to the types that kind expects. In the detail branch a
 * successful result is applied only when its content id equals the fragment's. It then fills in,
 * in order, the fragment's content, contributor menu, expiry dialog and related-books section on
 * the fragment's binding. A failed result with a non-null message becomes the activity title,
 * while a success for another id or with missing data changes nothing.
 */
package app.playback

import app.contributor.ContentContributor
import app.content.SectionAdapter
import app.content.model.ContentModel
import app.extensions.getAudioBookText
import app.image.setActivityTitle
import app.library.details2.BookDetailFragment
import app.library.details2.ParentTouchInterceptor
import app.model.SectionItem
import app.model2.ContentDetails
import model.ContributorRole
import app.session.Resource
import app.ui.menu.MenuAdapter
import androidx.recyclerview.widget.LinearLayoutManager
import th.or.evtetix.tkread.R

/**
 * Observer shared by two call sites, selected by [kind].
 *
 * Kind 0: [target] is a [BasePlaybackService]; a `true` value calls its player.
 * Any other kind: [target] is a [BookDetailFragment]; on a successful [Resource] of
 * [ContentDetails] for the shown content it binds the content, rebuilds the contributor
 * list and shows the related books except the current one. On failure it shows the
 * error message.
 */
class PlaybackBookObserver(private val kind: Int, private val target: Any) : Function1<Any?, Unit> {
    override operator fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                // A null value or a non-Boolean fails this cast, so kind 0 callers must post a
                // real Boolean.
                val resource = value as Boolean
                if (resource) {
                    val svc = target as BasePlaybackService
                    svc.player.prepare()
                }
            }

            else -> {
                // Only the Resource class is checked at runtime; the ContentDetails type argument
                // is erased, so a wrong payload type surfaces later at its first use.
                val resource = value as Resource<ContentDetails>
                val errorMessage: String?
                if (resource.isSuccess == true) {
                    val contentDetails = resource.data
                    // Safe calls make the id null when data or contentData is missing.
                    val contentId = contentDetails?.contentData?.getContentId()
                    val fragment = target as BookDetailFragment
                    // If both ids are null this still passes, and the null checks below then
                    // decide whether anything is bound.
                    if (contentId == fragment.contentId) {

                        val response = contentDetails
                        if (response != null) {
                            val pageExtraData = response.contentData

                            if (pageExtraData != null) {
                                // content is assigned before bindContent and read back just below,
                                // so the contributor list is built from the fragment's stored
                                // content.
                                fragment.content = pageExtraData
                                fragment.bindContent(pageExtraData)
                                val contentDetails = fragment.content

                                val contributors = ArrayList<ContentContributor>()
                                var tempRole = ""

                                if (contentDetails != null) {
                                    // A null list gives no iterations; nulls are dropped before
                                    // indexing, so index counts only real contributors.
                                    for ((index, contributor) in (contentDetails.contributors?.let { it.filterNotNull() } ?: emptyList()).withIndex()) {
                                        val role = contributor.role
                                        // A missing role, or one absent from the lookup, falls
                                        // back to AUTHOR.
                                        val contributorRole = (role?.let { ContributorRole.lookup[it] } ?: ContributorRole.AUTHOR)
                                        val contributorLabel: String = getAudioBookText(fragment, contributorRole)
                                        val contributorId = contributor.contributorId ?: ""
                                        val contributorName = contributor.contributorName ?: ""
                                        // Compares the raw role with the previous one: roles
                                        // author, author, translator give true, false, true;
                                        // consecutive null roles are all enabled because null
                                        // never equals the stored "".
                                        val isEnabled = index == 0 || role != tempRole

                                        contributors.add(
                                            ContentContributor(
                                                role = contributorRole.value,
                                                label = contributorLabel,
                                                isEnabled = isEnabled,
                                                contributorId = contributorId,
                                                contributorName = contributorName
                                            )
                                        )
                                        // A null role is remembered as "" so the next comparison
                                        // has a non-null value.
                                        tempRole = role ?: ""
                                    }
                                }


                                val publisherMenu = getAudioBookText(fragment, ContributorRole.PUBLISHER)
                                val publisherId = contentDetails?.publisherId ?: ""
                                val publisherName = contentDetails?.publisherName ?: ""
                                // The publisher entry is always appended last, with empty strings
                                // when the id or name is missing.
                                contributors.add(ContentContributor(role = "publisher", label = publisherMenu, isEnabled = true, contributorId = publisherId, contributorName = publisherName))

                                // The adapter is kept on the fragment as well as attached to
                                // listOne.
                                fragment.toolbarHelper = MenuAdapter(contributors, fragment.activityListener)

                                // bind the book info to the layout
                                val binding = fragment.binding!!
                                binding.listOne.adapter = fragment.toolbarHelper
                                fragment.requireContext()
                                // listOne gets its layout manager after the adapter; both are set
                                // on every matching success.
                                binding.listOne.layoutManager = LinearLayoutManager(fragment.requireContext())

                                // show book expired warning
                                val contentStatus = pageExtraData.rentalStatus
                                // Only the exact status string "nearExpire" opens the dialog.
                                if (contentStatus == "nearExpire") { fragment.showExpiryDialog() }

                                // show related books
                                val relatedContent = response.relatedContent
                                if (relatedContent != null) {
                                    var relatedData: List<ContentModel> = relatedContent.filterNotNull()
                                    // Removes the current book by id; a related item whose id is
                                    // null stays unless the current id is also null.
                                    relatedData = relatedData.filter { related -> related.getContentId() != pageExtraData.getContentId() }

                                    // Create the section item data
                                    val relatedBookText = (fragment.getString(R.string.title_related_book))
                                    val sectionTypeText = "STYLE_SLIDE_RELATED_BOOK"

                                    // A single section whose type and display type use the same
                                    // style string.
                                    val sectionItems = arrayOf<SectionItem<ContentModel>>(
                                        SectionItem(sectionTitle = relatedBookText, sectionData = relatedData, sectionType = sectionTypeText, displayType = sectionTypeText)
                                    )

                                    // Create section adapter with data
                                    val sectionData: List<SectionItem<ContentModel>> = listOf(*sectionItems)
                                    fragment.requireContext()

                                    // Create section and set layout
                                    binding.listTwo.layoutManager = LinearLayoutManager(fragment.requireContext())
                                    // The section adapter is built with the fragment's child
                                    // manager and lifecycle and with a fresh ArrayList copy of the
                                    // section list.
                                    val sectionAdapter = SectionAdapter(fragment.childFragmentManager, fragment.lifecycle, ArrayList(sectionData), fragment.listener)
                                    sectionAdapter.titleTextSize = 16
                                    binding.listTwo.adapter = sectionAdapter
                                    binding.listTwo.addOnItemTouchListener(ParentTouchInterceptor(fragment))
                                }
                            }
                        }
                    }
                } else {
                    // errorMessage is assigned only on this failure path.
                    errorMessage = resource.errorMessage
                    if (errorMessage != null) {
                        val fragment = target as BookDetailFragment
                        fragment.setActivityTitle(errorMessage)
                    }
                }
            }
        }
    }
}

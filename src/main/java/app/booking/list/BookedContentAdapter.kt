/*
 * Binds a list of booked content to RecyclerView rows, or shows a single message row when the list
 * is empty. The fragment owns the adapter, and BookedListUpdater refills items and then calls
 * notifyDataSetChanged. onCreateViewHolder picks a message holder or a BookedContentViewHolder by
 * view type. onBindViewHolder sets each content row's banner, texts, badge and buttons from the
 * item's contentStatus, rentalStatus and contentType. Every content holder carries the list
 * listener, the optional action listener and the fragment, so its click handlers can reach them.
 */
package app.booking.list

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.filter.MessageViewHolder
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.formatBuddhistDate
import app.image.loadImage
import app.listeners.ActionClickListener
import app.listeners.DetailsClickListener
import app.ui.helpers.RentalButtonStyler
import kotlin.math.max
import th.or.evtetix.tkread.R
import viewbinding.FrameBinding
import viewbinding2.BookedContentItemBinding

class BookedContentAdapter(
    private val listener: SwipeRefreshListFragment.Listener,
    private val actionListener: ActionListener?,
    private val fragment: BookedContentFragment?
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Called through ItemClickAction; the fragment fills it from its host context only when that
     * context implements this interface.
     */
    interface ActionListener {
        fun onItemClick(item: ContentModel, itemView: View)
    }

    /**
     * BookedListUpdater clears and refills this list, and every change must be followed by a
     * notify call because getItemCount and binding read it directly.
     */
    val items = ArrayList<ContentModel>()

    /**
     * Never less than one, so an empty shelf still gets a row for the message: 0 items gives a
     * count of 1, and 3 items give 3.
     */
    override fun getItemCount(): Int = max(1, items.size)

    override fun getItemViewType(position: Int): Int {
        // Type 0 is the empty-shelf message and occurs only at position 0 of an empty list; every
        // other row is type 1, a content row.
        return if (position == 0 && items.isEmpty()) 0 else 1
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == 1) {
            val item = items[position]
            val vh = holder as? BookedContentViewHolder ?: return
            var coverImageView: View? = null
            // Any exception while binding is printed and swallowed, so a row can be left partly
            // bound instead of crashing the list.
            try {
                val u = vh.binding
                val waitingText = u.waitingText
                val badgeImage = u.badgeImage
                val coverImage = u.coverImage
                val primaryButton = u.primaryButton
                val dateText = u.dateText
                val subtitleText = u.subtitleText

                // Reset expired-specific visibility
                waitingText.visibility = View.VISIBLE
                dateText.visibility = View.VISIBLE
                subtitleText.visibility = View.VISIBLE

                val expiredBanner = u.expiredBanner
                val statusText = u.statusText
                val secondaryButton = u.secondaryButton

                // The status strings must match exactly; any other contentStatus, including null,
                // counts as neither expired nor near expiry.
                val isExpired = item.contentStatus == "expired"

                // Expired banner
                if (isExpired) {
                    expiredBanner.visibility = View.VISIBLE
                    statusText.text = "สื่อหมดอายุ"
                    primaryButton.visibility = View.GONE
                } else if (item.contentStatus == "nearExpire") {
                    expiredBanner.visibility = View.VISIBLE
                    statusText.text = "สื่อกำลังหมดอายุ"
                } else {
                    expiredBanner.visibility = View.GONE
                }

                // For expired items, show waiting/date/subtitle only while a queue exists
                if (isExpired && item.waitingQueue != null) {
                    // Reached only with a non-null queue. A queue of 0 hides the three texts with
                    // INVISIBLE, so they keep their space, while 1 or more keeps them visible.
                    if (item.waitingQueue!! > 0) {
                        waitingText.visibility = View.VISIBLE
                        dateText.visibility = View.VISIBLE
                        subtitleText.visibility = View.VISIBLE
                    } else {
                        waitingText.visibility = View.INVISIBLE
                        dateText.visibility = View.INVISIBLE
                        subtitleText.visibility = View.INVISIBLE
                    }
                }

                // Cover image
                coverImage.loadImage(item.coverImage.orEmpty(), dpToPx(4), callback = null)
                // The name is unique per contentId, so a shared-element transition can pick out
                // this exact cover.
                coverImage.transitionName = "details-${item.contentId}"
                coverImageView = coverImage

                // Title
                u.titleText.setText(item.title ?: "")

                // Author
                u.authorText.setText(item.getAuthorName())

                // Subtitle
                subtitleText.setText(item.displayTitle?.subtitle.orEmpty())
                // Overrides the subtitle visibility set above: a blank or whitespace-only subtitle
                // is always GONE.
                subtitleText.visibility = if (subtitleText.text.trim().isEmpty()) View.GONE else View.VISIBLE

                // Passable badge
                badgeImage.visibility = if (item.passable == true && item.contentStatus != "expired") {
                    View.VISIBLE
                } else {
                    View.GONE
                }

                // Styling runs before the rentalStatus branches below, so the visibility those
                // branches assign is the final one.
                RentalButtonStyler.bindButtonStateWithDefaults(primaryButton, item, vh.listener, false, null, 0)
                RentalButtonStyler.bindButtonStateWithDefaults(secondaryButton, item.copy(), vh.listener, false, null, 0)
                val itemView = vh.itemView
                // Expired items skip both branches and fall through to the reset in the else branch.
                if (item.rentalStatus == "WaitingListed" && item.contentStatus != "expired") {
                    secondaryButton.visibility = View.GONE
                    waitingText.setText(itemView.context.getString(R.string.status_waiting_listed))
                    // For example, a waitingQueue of 3 shows "3 คิว".
                    dateText.setText("${item.waitingQueue} คิว")
                } else if (item.rentalStatus == "Rent" && item.contentStatus != "expired"){
                    secondaryButton.visibility =  View.VISIBLE
                    primaryButton.visibility =  View.VISIBLE
                    // A null or unrecognised contentType falls through to the status_expire text.
                    when (item.contentType ?: "") {
                        "ebook" -> waitingText.setText(itemView.context.getString(R.string.status_rent_ebook))
                        "audioBook" -> waitingText.setText(itemView.context.getString(R.string.status_rent_audiobook))
                        "magazine" -> waitingText.setText(itemView.context.getString(R.string.status_rent_magazine))
                        else -> waitingText.setText(itemView.context.getString(R.string.status_expire))
                    }

                    // A null expireDate leaves the date text blank.
                    dateText.setText(item.expireDate?.formatBuddhistDate("dd MMM yyyy HH:mm น.") ?: "")
                } else {
                    // Reached by expired items and by any other rentalStatus. It hides the
                    // secondary button and blanks both texts after the queue-based visibility set
                    // earlier.
                    secondaryButton.visibility = View.GONE
                    waitingText.setText("")
                    dateText.setText("")
                }
                // Audio icon
                val audioIcon = u.audioIcon
                audioIcon.visibility = if (item.contentType == "audioBook") View.VISIBLE else View.GONE
                // Colours come from preferences and are applied again on every bind because
                // holders are recycled between rows.
                vh.applyThemeColors()
                // Cover taps go to ActionClickListener and badge taps go to DetailsClickListener;
                // each is given the holder and this row's item.
                coverImageView?.setOnClickListener(ActionClickListener(
                    vh, 3, item
                ))
                badgeImage.setOnClickListener(DetailsClickListener(vh, 5, item))
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        } else {
            // Empty shelf: the message row shows the you_have_no_book_shelf string.
            val resources = holder.itemView.resources

            (holder as? MessageViewHolder)?.showMessage(resources.getString(R.string.you_have_no_book_shelf))
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 gets a plain message holder; every other type gets a content holder wired
        // with the adapter's listeners and fragment.
        if (viewType == 0) {
            val binding = FrameBinding.inflate(LayoutInflater.from(parent.context), parent)
            return MessageViewHolder(binding.root)
        }

        val binding = BookedContentItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return BookedContentViewHolder(binding, listener, actionListener, fragment)
    }
}

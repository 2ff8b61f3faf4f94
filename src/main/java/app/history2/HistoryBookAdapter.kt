/*
 * Binds a list of ContentModel items to history rows in a RecyclerView, or to a single message row
 * when the list is empty. getItemCount and getItemViewType together choose between the two row
 * kinds. onCreateViewHolder inflates the matching layout and, for item rows, checks every required
 * child view before building the binding. onBindViewHolder fills text, dates, colours, icons and
 * the rental button from the item at that position, and passes the fragment's listener through
 * HistoryBookViewHolder to RentalButtonStyler. Most binding steps sit in their own try/catch, so a
 * failing step only prints a stack trace and the rest of the row still binds.
 */
package app.history2

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.filter.MessageViewHolder
import app.filter.SwipeRefreshListFragment
import app.image.dpToPx
import app.image.formatBuddhistDate
import app.image.loadImage
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import androidx.viewbinding.ViewBindings
import viewbinding.FrameBinding
import viewbinding2.ItemHistoryBookBinding

/**
 * Takes the listener once at construction and hands it to every item holder it creates.
 */
class HistoryBookAdapter(private val listener: SwipeRefreshListFragment.Listener) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Row kind for the placeholder message shown when items is empty; viewTypeItem2 marks every
     * other row.
     */
    private val viewTypeEmpty1 = 1
    private val viewTypeItem2 = 2

    /**
     * Read by position during binding and holds the only copy of the rows' data, so changes show
     * only after the RecyclerView is notified.
     */
    val items = ArrayList<ContentModel>()

    /**
     * Never below one, so an empty list still yields a row for the message: 0 items gives 1 row, 3
     * items give 3.
     */
    override fun getItemCount(): Int = maxOf(1, items.size)

    override fun getItemViewType(position: Int): Int {
        // Only position 0 of an empty list is the message row; once items has any entries, every
        // position is an item row.
        return if (position == 0 && items.isEmpty()) viewTypeEmpty1 else viewTypeItem2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (getItemViewType(position) == viewTypeItem2) {
            // This branch is reached only when items is non-empty, so position stays within 0
            // until items.size.
            val item = items[position]
            // A holder of any other type ends binding here and leaves the row untouched.
            val vh = holder as? HistoryBookViewHolder ?: return
            val binding = vh.binding
            try { binding.cover.loadImage(item.coverImage ?: "", dpToPx(4)) } catch (e: Throwable) { e.printStackTrace() }
            try {
                binding.title.text = item.title ?: ""
                binding.author.text = item.getAuthorName()
                // A null timestamp passes null to the TextView, which then shows empty text, so a
                // recycled row keeps no old date.
                binding.publishDate.text = item.rentTimestamp?.let { d -> formatBuddhistDate(d, "dd MMM yyyy HH:mm น.") }
                binding.expireDate.text  = item.expireDate?.let {  d -> formatBuddhistDate(d, "dd MMM yyyy HH:mm น.") }
            } catch (e: Throwable) { e.printStackTrace() }

            binding.audioIcon.visibility = if (item.contentType == "audioBook") View.VISIBLE else View.GONE

            try {
                val isRented = item.rentalStatus == "Rented"
                val rentBtn  = binding.actionButton

                if (isRented) {
                    if (item.licenseType == "Sample") RentalButtonStyler.bindButtonStateWithDefaults(rentBtn, item, vh.listener, true)
                    else          RentalButtonStyler.bindButtonStateWithDefaults(rentBtn, item, vh.listener, true)
                    // The button is shown only for rented items and hidden otherwise, so a
                    // recycled row never keeps a button from an earlier item.
                    rentBtn.visibility = View.VISIBLE
                    binding.status.text = binding.root.context.getString(R.string.rental_status_rented)
                } else {
                    rentBtn.visibility = View.GONE
                    binding.status.text = binding.root.context.getString(R.string.rental_status_not_rented)
                }
            } catch (e: Throwable) { e.printStackTrace() }

            // Sample licences use INVISIBLE rather than GONE, so the status and expiry lines keep
            // their space and the row height stays the same.
            val isSample = item.licenseType == "Sample"
            binding.status.visibility      = if (isSample) View.INVISIBLE else View.VISIBLE
            binding.expireDate.visibility  = if (isSample) View.INVISIBLE else View.VISIBLE

            // Each visible case also sets the label text; in the GONE case the label keeps its old
            // text but is hidden with the badge.
            binding.expiryBadge.visibility = when (item.contentStatus) {
                "expired" -> { binding.expiryLabel.text = "สื่อหมดอายุ";        View.VISIBLE }
                "nearExpire" -> { binding.expiryLabel.text = "สื่อกำลังหมดอายุ"; View.VISIBLE }
                else -> View.GONE
            }

            try {
                // Each colour applies only when its preference parses to a colour; otherwise the
                // layout's own colour stays.
                parseColorOrNull(AppPreferences.getString("pref_color_title"))?.let  { binding.title.setTextColor(it) }
                parseColorOrNull(AppPreferences.getString("pref_color_grey_3"))?.let {
                    binding.status.setTextColor(it); binding.subtitle.setTextColor(it); binding.author.setTextColor(it)
                }
                parseColorOrNull(AppPreferences.getString("pref_color_grey_4"))?.let {
                    binding.expireDate.setTextColor(it); binding.publishDate.setTextColor(it)
                }
                // Runs after the grey_4 step, so when both preferences parse, the expiry date ends
                // up in the primary colour while the publish date keeps grey_4.
                parseColorOrNull(AppPreferences.getString("pref_color_primary"))?.let { binding.expireDate.setTextColor(it) }
            } catch (e: Throwable) { e.printStackTrace() }

            // For nearExpire and expired items expiryIcon is hidden. For any other state it
            // shows only for sample items.
            when (item.contentStatus) {
                "nearExpire", "expired" -> binding.expiryIcon.visibility = View.GONE
                else -> try {
                    // isSample is nullable and only true shows the icon, with null counted as
                    // false. This flag is read apart from licenseType, which drives the status and
                    // date lines above.
                    binding.expiryIcon.visibility = if (item.isSample == true) View.VISIBLE else View.GONE
                } catch (e: Throwable) { e.printStackTrace() }
            }

            // A missing count is taken as 0: for example, 2 shows the icon, while 0 or null hides
            // it.
            binding.availableIcon.visibility = if ((item.remainConcurrent ?: 0) > 0) View.VISIBLE else View.GONE
        } else {
            // Reached only for the message row, which onCreateViewHolder built as a
            // MessageViewHolder.
            val emptyMessage = holder.itemView.resources.getString(R.string.empty_favorite)
            (holder as? MessageViewHolder)?.showMessage(emptyMessage)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        if (viewType == viewTypeEmpty1) {
            val emptyView = FrameBinding.inflate(LayoutInflater.from(parent.context), parent).root
            return MessageViewHolder(emptyView)
        }
        // attachToRoot is false because the RecyclerView adds the row itself; parent is passed
        // only so the row's layout params resolve.
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_history_book, parent, false)

        // Look up every required child view; the id of the first missing one is reported below
        var missingId = R.id.btn_rent
        // return@bind leaves only this run block, not the method, so control falls through to the
        // throw with missingId still set to the view that failed.
        run bind@{
            val actionButton = ViewBindings.findChildViewById<Button>(view, missingId) ?: return@bind
            missingId = R.id.image_audio_icon
            val audioIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.image_history_badge
            // The badge is only required to exist; its view is not passed into the binding.
            ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.image_cover
            val cover = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.image_available_icon
            val availableIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.image_expiry_icon
            val expiryIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@bind
            missingId = R.id.layout_expiry
            val expiryBadge = ViewBindings.findChildViewById<LinearLayout>(view, missingId) ?: return@bind
            missingId = R.id.text_expiry_label
            val expiryLabel = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.text_publish_date
            val publishDate = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.text_subtitle
            val subtitle = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.text_author
            val author = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.text_title
            val title = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.text_expire_date
            val expireDate = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind
            missingId = R.id.text_status
            val status = ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@bind

            // The root is cast to LinearLayout, so a layout whose root is any other view type
            // fails here with a ClassCastException.
            val binding = ItemHistoryBookBinding(
                view as LinearLayout, actionButton, audioIcon, cover, availableIcon,
                expiryIcon, expiryBadge, expiryLabel, publishDate, subtitle, author,
                title, expireDate, status
            )
            // This return leaves onCreateViewHolder itself because run is inline; the throw below
            // is reached only when a lookup failed.
            return HistoryBookViewHolder(binding, listener)
        }
        // getResourceName turns the numeric id into its resource name for the message.
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }
}

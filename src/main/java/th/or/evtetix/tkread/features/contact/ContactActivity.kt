/*
 * Shows a vertical list of contacts taken from a parcelable passed in the launching intent under
 * "contact-data". It also tints the header, bottom bar and body from colour strings in
 * AppPreferences. onCreate keeps a fixed order: it sets the binding as the content view before any
 * view lookup, reads the extra before building the adapter from it, and creates the adapter before
 * attaching it to the RecyclerView.
 */
package th.or.evtetix.tkread.features.contact

import app.notification.FileContentParser
import app.base.BaseActivity
import app.image.getParcelableSafe
import app.image.parseColorOrNull
import app.model2.ContactResponse
import app.preferences.AppPreferences
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import androidx.core.view.ViewCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import contact.ui.BackButtonListener
import contact.ui.ContactAdapter
import contact.ui.ContactListObserver
import contact.ui.ContactViewModel
import contact.ui.ContactViewModelFactory
import th.or.evtetix.tkread.R
import viewbinding2.FrameListBinding

class ContactActivity : BaseActivity() {

    private lateinit var binding: FrameListBinding
    /**
     * Internal rather than private so code elsewhere in the module can reach it; it is assigned
     * only in onCreate, so reading it earlier throws UninitializedPropertyAccessException.
     */
    internal lateinit var contactAdapter: ContactAdapter
    /**
     * Stays null when the extra is missing or cannot be read, and the adapter then starts with an
     * empty list.
     */
    private var contactData: ContactResponse.ContactData? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = FrameListBinding.bind(
            layoutInflater.inflate(
                R.layout.frame_list, null, false
            )
        )
        setContentView(binding.root)

        // The !! throws if the layout has no bottom_bar view.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById<View>(R.id.bottom_bar)!!, FileContentParser())

        this.intent.extras?.let {
            val data = it.getParcelableSafe("contact-data", ContactResponse.ContactData::class.java)
            if (data != null) {
                this@ContactActivity.contactData = data
            }
        }

        ViewModelProvider(this, ContactViewModelFactory()).get(ContactViewModel::class.java).contacts.observe(this, Observer(ContactListObserver(this)))

        // Each colour is applied only when its preference parses to a colour; otherwise the
        // layout's own colours remain.
        val titleTextColor = AppPreferences.getString("pref_color_title").parseColorOrNull()
        titleTextColor?.let {
            // SRC_ATOP keeps the back icon's shape and paints its visible pixels in the title
            // colour.
            val filter = PorterDuffColorFilter(it, PorterDuff.Mode.SRC_ATOP)
            binding.backButton.drawable.setColorFilter(filter)
            binding.titleText.setTextColor(it)
        }

        val bottomBarColor = AppPreferences.getString("pref_color_navigation").parseColorOrNull()
        bottomBarColor?.let {
            binding.bottomBar.setBackgroundColor(it)
        }

        val bodyColor = AppPreferences.getString("pref_color_body").parseColorOrNull()
        bodyColor?.let {
            binding.frame.setBackgroundColor(it)
        }

        // Null entries are dropped and the rest are copied into a new ArrayList; a null
        // contactData or contact list gives an empty list.
        contactAdapter = ContactAdapter(
            this.contactData?.contact?.filterNotNull()?.toCollection(ArrayList()) ?: arrayListOf()
        )

        binding.list.apply {
            layoutManager = LinearLayoutManager(this@ContactActivity, RecyclerView.VERTICAL, false)
            adapter = contactAdapter
        }

        binding.backButton.setOnClickListener(
            BackButtonListener(this)
        )
    }
}

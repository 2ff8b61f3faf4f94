/*
 * Shows the member's profile on a screen tinted with colors from stored preferences, and passes a
 * confirmed account deletion to the view model. onCreate inflates the layout, reads the MemberData
 * extra and applies each optional color. It then creates the view model and fills the rows
 * according to whether the user is anonymous, a guest or a regular member. bindMemberDetails shows
 * or hides the reference contact section. onResume then replaces the email text with the "email"
 * field from the decoded second segment of the authorization header.
 */
package th.or.evtetix.tkread.features.information

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.base.BaseActivity
import app.book.view.SwitchableClickListener
import app.callbacks.ActivityEventHandler
import app.callbacks.ActivityUiHandler
import app.image.decodeBase64
import app.image.formatBuddhistDate
import app.image.formatDate
import app.image.getParcelableSafe
import app.image.getSecondSegment
import app.image.parseClientConfig
import app.image.parseColorOrNull
import app.model2.MemberDataResponse.MemberData
import app.preferences.AppPreferences
import app.ui.popup.TextConfirmDialog
import account.ClickListener
import account.InformationViewModel
import account.InformationViewModelFactory
import account.InsetsListener
import com.google.gson.JsonParser
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.R
import viewbinding2.InformationBinding

class InformationActivity : BaseActivity(), TextConfirmDialog.ConfirmListener {

    /**
     * Assigned in onCreate; onConfirm reads it, so a confirmation arriving before onCreate would
     * throw UninitializedPropertyAccessException.
     */
    lateinit var informationVm: InformationViewModel
    lateinit var binding: InformationBinding
    /**
     * Stays null when the intent has no "data-member" extra; every field that reads it then falls
     * back to "-" or an empty string.
     */
    var member: MemberData? = null

    companion object {
        /**
         * Used as the sentinel for a missing expiry time in the anonymous branch.
         */
        const val ZERO = 0

        // Splits a 10-digit number as 3-3-4 and a 9-digit one as 2-3-4; anything else is "-".
        @JvmStatic
        fun formatPhone(value: String?): String = try {
            // A null value gives a null length, so it falls to the else branch and yields "-".
            when (value?.length) {
                // For example, "0812345678" becomes "081-234-5678", and "021234567" in the 9
                // branch becomes "02-123-4567".
                10 -> {
                    val a = value!!.substring(0, 3)
                    val b = value.substring(3, 6)
                    val c = value.substring(6)
                    "$a-$b-$c"
                }
                9 -> {
                    val a = value!!.substring(0, 2)
                    val b = value.substring(2, 5)
                    val c = value.substring(5)
                    "$a-$b-$c"
                }
                else -> "-"
            }
        } catch (th: Throwable) {
            th.printStackTrace()
            "-"
        }
    }

    override fun onConfirm(textConfirmed: String) {
        val viewModel = informationVm
        // The call runs on the IO dispatcher inside viewModelScope, so it is cancelled when the
        // view model is cleared, not when this activity is recreated.
        viewModel.viewModelScope.launch(Dispatchers.IO) {
            viewModel.deleteAccount(textConfirmed)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = InformationBinding.inflate(layoutInflater)

        setContentView(binding.root)

        findViewById<View>(R.id.container).apply {
            ViewCompat.setOnApplyWindowInsetsListener(this, InsetsListener())
        }

        // Only a non-null parcel replaces member, so a missing extra leaves it null.
        intent.extras?.apply {
            getParcelableSafe("data-member", MemberData::class.java)?.also { member ->
                this@InformationActivity.member = member
            }
        }

        // Each color preference is optional; when parseColorOrNull returns null, the view keeps
        // its layout default.
        val navigation =
            AppPreferences.getString("pref_color_navigation").parseColorOrNull()
        navigation?.also { color ->
            binding.navigationLayout.setBackgroundColor(color)
        }

        val onNavigation =
            AppPreferences.getString("pref_color_on_navigation").parseColorOrNull()
        onNavigation?.also { color ->
            binding.backButton.drawable.colorFilter =
                PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            binding.toolbarTitleText.setTextColor(color)
        }

        val body = AppPreferences.getString("pref_color_body").parseColorOrNull()
        body?.also { color ->
            binding.bodyLayout.setBackgroundColor(color)
        }

        val title = AppPreferences.getString("pref_color_title").parseColorOrNull()
        title?.also { color ->
            binding.titleText.setTextColor(color)
        }

        // One color is applied to every label and value, including the reference rows that
        // bindMemberDetails may later hide.
        val viewBg = AppPreferences.getString("pref_color_grey_3").parseColorOrNull()
        viewBg?.also { color ->
            binding.userNameLabel.setTextColor(color)
            binding.userNameText.setTextColor(color)
            binding.firstNameLabel.setTextColor(color)
            binding.firstNameText.setTextColor(color)
            binding.lastNameLabel.setTextColor(color)
            binding.lastNameText.setTextColor(color)
            binding.birthDateLabel.setTextColor(color)
            binding.birthDateText.setTextColor(color)
            binding.phoneLabel.setTextColor(color)
            binding.phoneText.setTextColor(color)
            binding.emailLabel.setTextColor(color)
            binding.emailText.setTextColor(color)
            binding.refNameLabel.setTextColor(color)
            binding.refNameText.setTextColor(color)
            binding.refPhoneLabel.setTextColor(color)
            binding.refPhoneText.setTextColor(color)
            binding.refEmailLabel.setTextColor(color)
            binding.refEmailText.setTextColor(color)
        }

        // ViewModelProvider returns the same instance across configuration changes, so the loading
        // and deletion state survive a rotation.
        informationVm = ViewModelProvider(
            this,
            InformationViewModelFactory()
        ).get(InformationViewModel::class.java)

        informationVm.loading.observe(this, ActivityUiHandler(this, 1))

        informationVm.deleteResult.observe(this, ActivityEventHandler(this, 2))

        // The anonymous check comes before the guest check, so a user matching both takes the
        // anonymous branch.
        if (AppPreferences.isAnonymousUser()) {
            try {
                binding.anonymousLayout.visibility = View.VISIBLE

                binding.phoneRow.visibility = View.GONE
                binding.birthDateRow.visibility = View.GONE
                binding.lastNameRow.visibility = View.GONE
                binding.firstNameRow.visibility = View.GONE
                binding.emailRow.visibility = View.GONE

                binding.userNameText.text = "Anonymous"

                // With no parsed config, expiresAt becomes 0, so the expiry text is left empty
                // instead of showing a formatted date.
                val config = AppPreferences.getAuthorizationHeader().parseClientConfig()
                val expireInSeconds: Long = config?.expiresAt ?: ZERO.toLong()
                binding.expireDateText.text =
                    if (expireInSeconds > ZERO) expireInSeconds.formatBuddhistDate("dd MMM yyyy \u0e40\u0e27\u0e25\u0e32 HH:mm \u0e19.")
                    else ""

                binding.logoutButton.visibility = View.GONE

                // Runs even for anonymous users, so reference rows still appear if member carries
                // any reference data.
                bindMemberDetails()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        } else if (AppPreferences.isGuestUser()) {
            // Guests only lose the logout button; the other rows keep their layout text and
            // bindMemberDetails is not called.
            binding.logoutButton.visibility = View.GONE
        } else {
            try {
                binding.anonymousLayout.visibility = View.GONE

                binding.userNameText.text = member?.userName ?: "-"
                binding.lastNameText.text = member?.lastName ?: "-"
                binding.emailText.text = member?.email ?: "-"
                binding.firstNameText.text = member?.firstName ?: "-"
                binding.birthDateText.text = if (member != null) {
                    // Keeps the text before the first space and turns dashes into slashes; if
                    // formatDate returned "2020-01-31 10:00", this would show "2020/01/31".
                    member?.birthDate.formatDate()?.split(" ")?.get(0)?.replace("-", "/") ?: ""
                } else {
                    ""
                }
                // Any number that is not 9 or 10 characters long shows as "-".
                binding.phoneText.text = formatPhone(member?.phoneNumber)

                bindMemberDetails()
            } catch (th: Throwable) {
                th.printStackTrace()
            }
        }

        binding.backButton.setOnClickListener(ClickListener(this))

        binding.logoutButton.setOnClickListener(
            SwitchableClickListener(this, 1)
        )
    }

    // Shows the reference contact section only when at least one of its fields is filled.
    fun bindMemberDetails() {
        try {
            val refName: String? = member?.refName
            val title: TextView = binding.titleText
            val refNameRow: LinearLayout = binding.refNameRow
            val refEmailRow: LinearLayout = binding.refEmailRow
            val refPhoneRow: LinearLayout = binding.refPhoneRow
            // The section, including its title, is hidden only when name, email and phone are all
            // null or empty; one filled field makes all three rows visible.
            if (refName.isNullOrEmpty() && member?.refEmail.isNullOrEmpty() && member?.refPhoneNumber.isNullOrEmpty()) {
                refPhoneRow.visibility = View.GONE
                refEmailRow.visibility = View.GONE
                refNameRow.visibility = View.GONE
                title.visibility = View.GONE
                return
            }
            refPhoneRow.visibility = View.VISIBLE
            refEmailRow.visibility = View.VISIBLE
            refNameRow.visibility = View.VISIBLE
            title.visibility = View.VISIBLE
            // The rows that are shown but empty display "-", for example a missing phone number.
            binding.refPhoneText.text = formatPhone(member?.refPhoneNumber)
            binding.refEmailText.text = member?.refEmail ?: "-"
            binding.refNameText.text = member?.refName ?: "-"
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }

    override fun onResume() {
        super.onResume()
        try {
            // Runs after onCreate and on every return to the screen, so this value replaces
            // member.email. A missing "email" field or malformed header throws, is caught here,
            // and leaves the earlier text in place.
            val email =
                JsonParser.parseString(AppPreferences.getAuthorizationHeader().getSecondSegment().decodeBase64())
                    .asJsonObject["email"].asString
            binding.emailText.text = email
        } catch (th: Throwable) {
            th.printStackTrace()
        }
    }
}

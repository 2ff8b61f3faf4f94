/*
 * Verifies a six-digit code for an e-mail or mobile token passed in the intent. onCreate binds the
 * views, reads the reference code and tokens from the extras, and takes an expiry time from each
 * token. It then creates OtpViewModel, attaches observers to its three results, and wires every
 * digit box to one shared focus listener and text watcher. Any edit that leaves a box non-empty
 * calls submitOtp. submitOtp either moves focus to the first empty box or joins the six boxes into
 * otp and launches the matching update coroutine on the view model's scope.
 */
package th.or.evtetix.tkread.features.otp

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.callbacks.MainMultiCallback
import app.callbacks.OtpAndMainCallback
import app.callbacks.ResultHandler
import app.image.decodeBase64
import app.image.formatDate
import app.image.getSecondSegment
import app.image.hideKeyboard
import app.image.parseColorOrNull
import com.google.gson.JsonParser
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import viewbinding2.OtpBinding
import features.otp.OtpEditorActionListener
import features.otp.OtpFocusListener
import features.otp.OtpSubmitClickListener
import features.otp.OtpViewModel
import features.otp.OtpViewModelFactory
import features.otp.UpdateEmailOtpCoroutine
import features.otp.UpdatePhoneNumberOtpCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import th.or.evtetix.tkread.R

/**
 * OTP verification screen.
 *
 * Receives a reference code and an e-mail or mobile token via intent extras,
 * collects a six-digit OTP and submits it for verification.
 */
class OtpActivity : BaseActivity() {

    /**
     * Assigned once in onCreate. submitOtp reads the digit boxes through it, so it must be set
     * before any watcher or listener can fire.
     */
    lateinit var binding: OtpBinding
    private lateinit var otpVm: OtpViewModel
    private lateinit var refCode: String
    /**
     * Null unless the matching extra is present. submitOtp launches one update per non-null token,
     * so when both are set, two requests go out with the same code.
     */
    private var emailToken: String? = null
    private var mobileToken: String? = null
    /**
     * Rebuilt on each full submission by joining the six boxes in order; boxes holding 1, 2, 3, 4,
     * 5, 6 give "123456".
     */
    private lateinit var otp: String
    /**
     * Stays 0 when neither token extra is present, which hides the expiry text. Otherwise it holds
     * the "expire" value of the last token read in onCreate.
     */
    private var expireAt: Long = 0


    /**
     * One instance is shared by all six digit boxes.
     */
    private val focusListener =
        OtpFocusListener(this)

    private val textWatcher = object : TextWatcher {

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        // Every edit that leaves a box non-empty tries to submit. Clearing a box gives length 0
        // and does nothing, so deleting digits never sends a request.
        override fun afterTextChanged(s: Editable?) {

            if (s == null) {
                return
            }

            val length = s.toString().length

            if (length > 0) {
                submitOtp()
            }
        }

    }

    /**
     * Submits only when all six boxes hold text; otherwise it just moves focus, which is how
     * typing advances from box to box.
     */
    fun submitOtp() {

        val views = listOf(
            binding.b,
            binding.c,
            binding.d,
            binding.e,
            binding.f,
            binding.g
        )

        // firstOrNull scans in box order. With boxes b and c filled and d empty, focus moves to d
        // and nothing is sent.
        val emptyView = views.firstOrNull {
            it.text?.toString().isNullOrEmpty()
        }

        if (emptyView != null) {
            emptyView.requestFocus()
            return
        }

        // Reached only when no box is empty, so the keyboard is hidden right before the request
        // starts.
        hideKeyboard(this@OtpActivity, null)

        otp = views.joinToString("") {
            it.text.toString()
        }

        // When both tokens are null, neither branch runs and no request is made. The !! reads the
        // token once, and the non-null value is handed to the coroutine block.
        if (emailToken != null) {
            otpVm.viewModelScope.launch(
                Dispatchers.IO,
                block = UpdateEmailOtpCoroutine(
                    emailToken = emailToken!!,
                    otp = otp,
                    viewModel = otpVm
                )
            )
        }

        if (mobileToken != null) {
            otpVm.viewModelScope.launch(
                Dispatchers.IO,
                block = UpdatePhoneNumberOtpCoroutine(
                    mobileToken = mobileToken!!,
                    otp = otp,
                    viewModel = otpVm
                )
            )
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind the required views
        val root = layoutInflater.inflate(R.layout.activity_otp, null, false)
        // missingId always holds the ID of the latest lookup, so when any lookup returns null the
        // exception names that view's resource.
        var missingId = R.id.btn_confirm_otp
        binding = run bind@{
            val submitButton = ViewBindings.findChildViewById<Button>(root, missingId) ?: return@bind null
            missingId = R.id.edit_otp_digit_1
            val firstDigit = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_otp_digit_2
            val secondDigit = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_otp_digit_3
            val thirdDigit = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_otp_digit_4
            val fourthDigit = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_otp_digit_5
            val fifthDigit = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_otp_digit_6
            val sixthDigit = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.image_logo
            // The logo is looked up only to check that it exists; the result is not kept.
            ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@bind null
            missingId = R.id.progress_bar_loading
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(root, missingId) ?: return@bind null
            missingId = R.id.text_otp_expire
            val expireText = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@bind null
            missingId = R.id.text_otp_reference_code
            val refCodeText = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@bind null
            // The cast requires the inflated layout's root to be a FrameLayout, or a
            // ClassCastException is thrown here.
            OtpBinding(
                root as FrameLayout,
                submitButton,
                firstDigit,
                secondDigit,
                thirdDigit,
                fourthDigit,
                fifthDigit,
                sixthDigit,
                progressBar,
                expireText,
                refCodeText
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(missingId))
        )
        setContentView(root)

        intent?.extras?.let { extras ->

            extras.getString("otp-activity-key-ref-code")?.let {
                this.refCode = it
            }

            extras.getString("otp-activity-key-email-token")?.let {
                emailToken = it

                // The expiry is read from the token itself: the result of getSecondSegment goes
                // through decodeBase64, is parsed as JSON, and its "expire" field is read as a
                // Long.
                val split = it.getSecondSegment()?.decodeBase64()
                val jwt = JsonParser.parseString(split)

                expireAt = jwt.asJsonObject["expire"]
                    .asLong

            }

            // This extra is handled after the e-mail one, so when both are present the mobile
            // token's expiry overwrites expireAt.
            extras.getString("otp-activity-key-mobile-token")?.let {
                mobileToken = it

                val split = it.getSecondSegment()?.decodeBase64()
                val jwt = JsonParser.parseString(split)

                expireAt = jwt.asJsonObject["expire"]
                    .asLong

            }

        }

        // The tint is applied only when the stored primary color parses; otherwise binding.a keeps
        // its layout styling.
        AppPreferences.getString("pref_color_primary")
            .parseColorOrNull()
            ?.let {
                RentalButtonStyler.applyPrimaryTint(binding.a, it)
            }

        // The view model must exist before the text watchers are attached below, because any text
        // change calls submitOtp, which launches work on otpVm's scope.
        otpVm = ViewModelProvider(
            this@OtpActivity,
            OtpViewModelFactory(),
        )[OtpViewModel::class.java]

        // All three observers are bound to this activity as lifecycle owner, and each handler
        // receives the activity.
        otpVm.loading.observe(
            this@OtpActivity,
            Observer(ResultHandler(this@OtpActivity))
        )

        otpVm.emailResult.observe(
            this@OtpActivity,
            Observer(MainMultiCallback(this))
        )

        otpVm.phoneResult.observe(
            this@OtpActivity,
            Observer(OtpAndMainCallback(this))
        )

        binding.b.let {
            it.onFocusChangeListener = focusListener
            it.addTextChangedListener(textWatcher)
        }

        binding.c.let {
            it.onFocusChangeListener = focusListener
            it.addTextChangedListener(textWatcher)
        }

        binding.d.let {
            it.onFocusChangeListener = focusListener
            it.addTextChangedListener(textWatcher)
        }

        binding.e.let {
            it.onFocusChangeListener = focusListener
            it.addTextChangedListener(textWatcher)
        }

        binding.f.let {
            it.onFocusChangeListener = focusListener
            it.addTextChangedListener(textWatcher)
        }

        // Only the last box gets an editor action listener, so the keyboard action is handled
        // there alone.
        binding.g.let {
            it.onFocusChangeListener = focusListener
            it.addTextChangedListener(textWatcher)
            it.setOnEditorActionListener(
                OtpEditorActionListener(this@OtpActivity)
            )
        }

        binding.a.setOnClickListener(
            OtpSubmitClickListener(this)
        )

        // refCode is passed as the format argument of the prompt string, so the reference-code
        // extra must be present by this point.
        binding.j.text = resources.getString(
            R.string.msg_otp_prompt,
            refCode,
        )

        // Any positive expiry is formatted by formatDate and shown. A value of 0 or below leaves
        // the text unset, and the next statement hides the view.
        if (expireAt > 0) {
            binding.i.text = "expired at ${formatDate(expireAt)}"
        }

        binding.i.visibility = if (expireAt > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }

    }

}

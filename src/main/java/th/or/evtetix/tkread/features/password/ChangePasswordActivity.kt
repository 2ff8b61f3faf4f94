/*
 * Lets the user change their password through three dot-masked fields. onCreate binds the views,
 * then applies background, on-background and primary colors read from AppPreferences. It creates
 * ChangePasswordViewModel, observes its two results and attaches editor-action and click
 * listeners. Each listener receives the activity and the binding, so they all share the same
 * views. onStart shows the keyboard on passwordInput after a short delay whenever that field is
 * blank.
 */
package th.or.evtetix.tkread.features.password

import th.or.evtetix.tkread.R
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBindings
import app.base.BaseActivity
import app.callbacks.MainShelfSyncHandler
import app.image.parseColorOrNull
import app.image.setStatusBarColor2
import app.image.showKeyboard
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import viewbinding2.SearchBarBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import password.ChangePasswordClickListener
import password.ChangePasswordConfirmListener
import password.ChangePasswordResultCallback
import password.ChangePasswordViewModel
import password.ChangePasswordViewModelFactory
import password.HidePasswordClickListener
import password.PasswordEditorActionListener
import password.ShowPasswordClickListener
import app.ui.popup.DotMaskTransformation

class ChangePasswordActivity : BaseActivity() {

    var keyboardShown = false
    var fieldsInitialized = false
    lateinit var binding: SearchBarBinding
    lateinit var changePasswordVm: ChangePasswordViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflate the layout and bind the required views
        val root = layoutInflater.inflate(R.layout.activity_change_password, null, false)
        // missingId always holds the ID of the latest lookup, so the exception below names
        // whichever view was not found.
        var missingId = R.id.btn_confirm
        binding = run bind@{
            val button = ViewBindings.findChildViewById<Button>(root, missingId) ?: return@bind null
            missingId = R.id.btn_toggle_password_visibility_first
            val firstToggle = ViewBindings.findChildViewById<ImageButton>(root, missingId) ?: return@bind null
            missingId = R.id.btn_toggle_password_visibility_second
            val secondToggle = ViewBindings.findChildViewById<ImageButton>(root, missingId) ?: return@bind null
            missingId = R.id.btn_toggle_password_visibility_third
            val thirdToggle = ViewBindings.findChildViewById<ImageButton>(root, missingId) ?: return@bind null
            missingId = R.id.edit_current_password
            val firstField = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_new_password
            val secondField = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.edit_text_input
            val thirdField = ViewBindings.findChildViewById<EditText>(root, missingId) ?: return@bind null
            missingId = R.id.frame_current_password
            // The three frames and the logo are looked up only to check that they exist; none of
            // them is stored in the binding.
            ViewBindings.findChildViewById<FrameLayout>(root, missingId) ?: return@bind null
            missingId = R.id.frame_new_password
            ViewBindings.findChildViewById<FrameLayout>(root, missingId) ?: return@bind null
            missingId = R.id.frame_confirm_password
            ViewBindings.findChildViewById<FrameLayout>(root, missingId) ?: return@bind null
            missingId = R.id.text_form_title
            val label = ViewBindings.findChildViewById<TextView>(root, missingId) ?: return@bind null
            missingId = R.id.image_logo
            ViewBindings.findChildViewById<ImageView>(root, missingId) ?: return@bind null
            missingId = R.id.progress_bar_loading
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(root, missingId) ?: return@bind null
            // The layout's root must be a ConstraintLayout, or this cast throws a
            // ClassCastException.
            SearchBarBinding(
                root as ConstraintLayout,
                button,
                firstToggle,
                secondToggle,
                thirdToggle,
                firstField,
                secondField,
                thirdField,
                label,
                progressBar
            )
        } ?: throw NullPointerException(
            "Missing required view with ID: ".plus(root.resources.getResourceName(missingId))
        )
        setContentView(root)

        // The background color is applied to the status bar and to binding.root. Nothing changes when
        // the preference does not parse as a color.
        AppPreferences.getString("pref_color_background")
            .parseColorOrNull()
            ?.let { color ->
                setStatusBarColor2(this@ChangePasswordActivity, color)
                binding.root.setBackgroundColor(color)
            }

        // The on-background color is applied to the three password fields and to statusText.
        AppPreferences.getString("pref_color_on_background")
            .parseColorOrNull()
            ?.let { color ->
                binding.emailInput.setTextColor(color)
                binding.passwordInput.setTextColor(color)
                binding.nameInput.setTextColor(color)
                binding.statusText.setTextColor(color)
            }

        // The primary color tints only submitButton; when the preference does not parse, the
        // button keeps its layout styling.
        AppPreferences.getString("pref_color_primary")
            .parseColorOrNull()
            ?.let { color ->
                RentalButtonStyler.applyPrimaryTint(binding.submitButton, color)
            }

        // The view model is created before the observers and listeners below, which depend on it.
        changePasswordVm = ViewModelProvider(
            this@ChangePasswordActivity,
            ChangePasswordViewModelFactory(),
        )[ChangePasswordViewModel::class.java]

        // Success and result are observed separately, with this activity as lifecycle owner and as
        // the argument to each handler.
        changePasswordVm.changeSuccess.observe(
            this@ChangePasswordActivity,
            Observer(MainShelfSyncHandler(this))
        )

        changePasswordVm.changeResult.observe(
            this@ChangePasswordActivity,
            Observer(ChangePasswordResultCallback(this))
        )

        // Any Throwable thrown while masking fields or attaching listeners is printed and
        // swallowed. onCreate then goes on, but every step in this block after the failing one is
        // skipped.
        try {

            val searchBar = binding

            val searchField = searchBar.nameInput

            // All three fields are masked with dots. Only nameInput, the last one, also handles the
            // keyboard action.
            searchBar.emailInput.transformationMethod = DotMaskTransformation()
            searchBar.passwordInput.transformationMethod = DotMaskTransformation()
            searchField.transformationMethod = DotMaskTransformation()

            // The listener gets the whole binding, so it can read all three fields when the
            // keyboard action fires.
            searchField.setOnEditorActionListener(
                PasswordEditorActionListener(this, searchBar)
            )

            // Each of the four buttons gets its own listener, all built from the same activity and
            // binding.
            searchBar.submitButton.setOnClickListener(
                ShowPasswordClickListener(this, searchBar)
            )
            searchBar.clearButton.setOnClickListener(
                HidePasswordClickListener(this, searchBar)
            )
            searchBar.backButton.setOnClickListener(
                ChangePasswordClickListener(this, searchBar)
            )
            searchBar.searchButton.setOnClickListener(
                ChangePasswordConfirmListener(this, searchBar)
            )
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // Focus goes to passwordInput, the same field onStart checks before showing the keyboard.
        binding.passwordInput.requestFocus()
    }

    /**
     * onStart runs on every start, so coming back to the screen with passwordInput blank shows the
     * keyboard again.
     */
    override fun onStart() {
        super.onStart()

        // Show the keyboard shortly after start while the field is still empty
        if (binding.passwordInput.text?.trim()
                .isNullOrEmpty()
        ) {
            // The keyboard is shown only while passwordInput is blank after trimming, so a whitespace-only
            // entry counts as empty.
            CoroutineScope(Dispatchers.IO).launch {
                // The 100 ms wait runs off the main thread. The call is then moved to Main,
                // because showKeyboard works on a view.
                delay(100)
                withContext(Dispatchers.Main) {
                    try {
                        showKeyboard(
                            this@ChangePasswordActivity,
                            binding.passwordInput
                        )
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }

    }

}

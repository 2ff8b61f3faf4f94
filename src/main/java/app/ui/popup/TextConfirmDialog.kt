/*
 * Shows a dialog with a title, a message and a masked text field, and its host must implement
 * ConfirmListener. Title and message come from the fragment arguments in onCreate. onCreateView
 * binds seven views by hand into ScreenBinding, and onViewCreated fills in the texts, colors,
 * window background and click handlers. The binding lives from onCreateView until onDestroyView,
 * and every binding!! access depends on running inside that window.
 */
package app.ui.popup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import app.R
import app.common.MessageBuilder
import app.image.applyViewToActivity
import app.image.isDarkMode
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.binding.ScreenBinding

class TextConfirmDialog : DialogFragment() {

    @JvmField
    var binding: ScreenBinding? = null
    var title: String = ""
    var message: String = ""
    @JvmField
    var listener: ConfirmListener? = null
    @JvmField
    var dismissed = false

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The Context passed to onAttach must implement ConfirmListener; otherwise attaching
        // throws, and on success it becomes listener.
        if (context !is ConfirmListener) {
            throw RuntimeException(
                MessageBuilder.build(context, ConfirmListener::class.java, " must implement "))
        }
        listener = context
    }

    interface ConfirmListener {
        fun onConfirm(text: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing key leaves the empty default, so the dialog still shows without arguments.
        arguments?.run {
            getString("dialog-message")?.let {
                message = it
            }
            getString("dialog-title")?.let {
                title = it
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        val view = inflater.inflate(R.layout.dialog_text_confirm, container, false)
        // 필수 뷰가 없으면 마지막으로 찾은 ID로 예외를 던진다
        var id = R.id.btn_cancel
        // Views are looked up in the order cancel, confirm, toggle, input, label, title, and id is
        // updated before each lookup.
        val button = ViewBindings.findChildViewById<Button>(view, id)
        if (button != null) {
            id = R.id.btn_confirm
            val button1 = ViewBindings.findChildViewById<Button>(view, id)
            if (button1 != null) {
                id = R.id.btn_toggle_password_visibility_first
                val imageButton = ViewBindings.findChildViewById<ImageButton>(view, id)
                if (imageButton != null) {
                    id = R.id.edit_text_input
                    val editText = ViewBindings.findChildViewById<EditText>(view, id)
                    if (editText != null) {
                        // The layout root must be a LinearLayout; any other root throws
                        // ClassCastException instead of the missing-view error.
                        val root = view as LinearLayout
                        id = R.id.text_dialog_label
                        val textView = ViewBindings.findChildViewById<TextView>(view, id)
                        if (textView != null) {
                            id = R.id.text_dialog_title
                            val textView1 = ViewBindings.findChildViewById<TextView>(view, id)
                            if (textView1 != null) {
                                val binding = ScreenBinding(
                                    root, button, button1, imageButton, editText, textView, textView1
                                )
                                this.binding = binding
                                return root
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(id)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The message goes to the binding's label and the title to its list view, which is cast to
        // TextView.
        binding!!.label.text = message
        (binding!!.list as TextView).text = title

        try {
            val easy =
                AppPreferences.getString("pref_color_secondary")
            val hard =
                AppPreferences.getString("pref_color_primary")

            // A color is applied only when parseColorOrNull yields a value. pref_color_secondary
            // tints the title and pref_color_primary tints the image view. Any throw in this block
            // is printed and the default colors stay.
            parseColorOrNull(easy)?.toInt()?.let { color ->
                (binding!!.list as TextView).setTextColor(color)
            }
            parseColorOrNull(hard)?.toInt()?.let { color ->
                (binding!!.image as TextView).setTextColor(color)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

        // 다이얼로그 윈도우 배경 설정
        val backgroundRes = if (requireContext().isDarkMode()) {
            R.drawable.alert_dialog_background_dark
        } else {
            R.drawable.alert_dialog_background_light
        }
        dialog?.window?.setBackgroundDrawableResource(backgroundRes)

        val b = binding!!

        (b.progress as EditText).apply {

            // Shows bullets in the field while getText still returns the typed characters.
            transformationMethod = DotMaskTransformation()
            setOnEditorActionListener(SearchEditorActionListener(b))

        }

        // Each listener receives the binding captured before it can be cleared, and the toggle and
        // submit handlers also receive this dialog.
        binding!!.container.setOnClickListener(
            PasswordVisibilityToggleListener(
                b, this))

        binding!!.image.setOnClickListener(
            SearchSubmitClickListener(b, this))

        b.frame.setOnClickListener(
            SearchDismissClickListener(this))
    }

    override fun onStart() {
        super.onStart()
        // Text made only of spaces counts as empty, so focus is still requested.
        val lastEntry = (binding!!.progress as EditText).text?.trim()
        if (lastEntry.isNullOrEmpty()) {
            // This scope is not tied to the fragment; if the view is gone after the 100 ms delay,
            // binding!! throws and runCatching only prints it.
            CoroutineScope(Dispatchers.IO).launch {
                delay(100)
                withContext(Dispatchers.Main) {
                    runCatching {
                        binding!!.progress.apply {
                            requestFocus()
                            applyViewToActivity(this)
                        }
                    }.exceptionOrNull()?.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cleared so the fragment drops its view references; later binding!! calls throw until
        // onCreateView runs again.
        binding = null
    }
}

/*
 * Shows a bottom sheet listing sleep-timer durations, one of which starts checked. The host
 * context must implement SleepTimerListener, which onAttach checks. onCreateView binds the layout,
 * onViewCreated reads the starting index from arguments and wires the list and buttons, and
 * onStart tints the views from preference colours. The binding is non-null only from onCreateView
 * until onDestroyView, and the binding!! uses rely on that.
 */
package app.sleeptimer

import app.R
import app.filter.ClassCastHelper
import app.image.parseColorOrNull
import app.preferences.AppPreferences
import viewbinding2.SleepTimerBinding
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SleepTimerFragment : BottomSheetDialogFragment() {

    var listener: SleepTimerListener? = null
    var binding: SleepTimerBinding? = null
    lateinit var sleepTimerAdapter: SleepTimerAdapter
    /**
     * -1 matches no adapter position, so the list then opens with nothing checked.
     */
    var selectedIndex: Int = -1

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.sleep_timer, container, false)
        // As in the adapter, missingId moves to each ID before it is looked up, so the exception
        // names the first absent view.
        var missingId = R.id.dismiss_text
        val dismissText = ViewBindings.findChildViewById<TextView>(view, missingId)
        if (dismissText != null) {
            missingId = R.id.confirm_button
            val confirmButton = ViewBindings.findChildViewById<Button>(view, missingId)
            if (confirmButton != null) {
                missingId = R.id.action_text
                val actionText = ViewBindings.findChildViewById<TextView>(view, missingId)
                if (actionText != null) {
                    missingId = R.id.recycler_view
                    val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, missingId)
                    if (recyclerView != null) {
                        val rootLayout = view as LinearLayout
                        missingId = R.id.title_text
                        val titleText = ViewBindings.findChildViewById<TextView>(view, missingId)
                        if (titleText != null) {
                            missingId = R.id.divider
                            val divider = ViewBindings.findChildViewById<View>(view, missingId)
                            if (divider != null) {
                                // The root LinearLayout fills both the root slot and the
                                // rootLayout slot of the binding.
                                binding = SleepTimerBinding(
                                    rootLayout, dismissText, confirmButton, actionText,
                                    recyclerView, rootLayout, titleText, divider
                                )
                                return rootLayout
                            }
                        }
                    }
                }
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    /**
     * Runs each time the sheet becomes visible, after onViewCreated, so binding is already set. A
     * null parsed colour leaves that view's default colour.
     */
    override fun onStart() {
        super.onStart()
        parseColorOrNull(AppPreferences.getString("pref_color_body"))
            ?.let { binding!!.rootLayout.setBackgroundColor(it) }
        parseColorOrNull(AppPreferences.getString("pref_color_section_title")).let {
            if (it != null) {
                binding!!.dismissText.setTextColor(it)
                binding!!.titleText.setTextColor(it)
                binding!!.actionText.setTextColor(it)
            }
        }
        parseColorOrNull(AppPreferences.getString("pref_color_grey_4")).let {
            if (it != null) {
                binding!!.divider.setBackgroundColor(it)
            }
        }
        // The confirm button always takes the app accent resource, whatever the preferences hold.
        val acentColor = resources.getColor(R.color.app_accent, null)
        binding!!.confirmButton.setTextColor(acentColor)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Missing arguments and a missing key both give -1.
        selectedIndex = arguments?.getInt("selected-sleep-timer-index", -1) ?: -1
        binding!!.dismissText.setOnClickListener(DismissClickListener(0, this))
        binding!!.actionText.setOnClickListener(ClickListener(0, this))
        binding!!.confirmButton.setOnClickListener(SelectionClickListener(this, binding!!))

        // populate list
        val items = ArrayList(resources.getStringArray(R.array.sleep_timers).asList())
        // The adapter receives the index only when it is constructed, so a later change to
        // selectedIndex does not reach it.
        sleepTimerAdapter = SleepTimerAdapter(items, this, selectedIndex)
        binding!!.recyclerView.adapter = sleepTimerAdapter
        binding!!.recyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    /**
     * Runs before onCreateView. A host that is not a SleepTimerListener fails here with a
     * RuntimeException.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Verify that the host context implements the callback interface
        if (context is SleepTimerListener) {
            listener = context
        } else {
            // Throw an exception. The context must implement the interface.
            throw RuntimeException(ClassCastHelper.mustImplementMessage(context, SleepTimerListener::class.java, " must implement "))
        }
    }

    interface SleepTimerListener {
        fun onDismissRequested()
        fun onSleepTimerSelected(index: Int)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding lets the view hierarchy be freed while the fragment instance lives
        // on. Any access after this point hits binding!! and throws.
        binding = null
    }
}

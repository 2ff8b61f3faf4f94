/*
 * Reads the title and text from its arguments, which newInstance fills, into the views found when
 * its view is created. The close button calls back the host's Listener, which onAttach takes from
 * the context. binding exists only between onCreateView and onDestroyView, so isShowing turns
 * false once the view is gone, and ReloadFootnoteTask checks it before calling back.
 */
package footnote

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.melnetec.ebookreader.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/** The footnote popup of the EPUB reader: the note's title and text, closed by its button. */
class FootnoteFragment : Fragment() {
    /** Implemented by the host activity. */
    interface Listener {
        fun onFootnoteClosed()
        fun onFootnoteActivated(payload: String)
    }

    class Binding(val root: View, val title: TextView, val description: TextView, val progressBar: ProgressBar, val closeButton: Button)

    /**
     * Null before onCreateView and after onDestroyView; isShowing relies on this.
     */
    var binding: Binding? = null
    var listener: Listener? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A host that doesn't implement Listener leaves this null, and the close button then does
        // nothing.
        listener = context as? Listener
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_footnote, container, false)
        // The !! makes a view missing from the layout throw a NullPointerException here, not fail
        // later.
        val binding = Binding(view, view.findViewById<TextView>(R.id.footnote_title)!!, view.findViewById<TextView>(R.id.footnote_description)!!,
            view.findViewById<ProgressBar>(R.id.footnote_progress)!!, view.findViewById<Button>(R.id.footnote_close)!!)
        this.binding = binding
        // Without arguments both texts are null, and a TextView given null shows nothing.
        binding.title.text = arguments?.getString("footnote-title")
        binding.description.text = arguments?.getString("footnote-description")
        binding.closeButton.setOnClickListener { listener?.onFootnoteClosed() }
        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Without this the fragment would keep destroyed views, and isShowing would stay true
        // while the fragment is still added but has no view.
        binding = null
    }

    /**
     * Both checks are needed: the fragment can be added without a view, and binding is set only
     * once a view exists.
     */
    fun isShowing(): Boolean = isAdded && binding != null

    companion object {
        /**
         * The texts go in through arguments, so they are there again when the system recreates the
         * fragment.
         */
        fun newInstance(title: String, description: String) = FootnoteFragment().apply {
            arguments = Bundle().apply {
                putString("footnote-title", title)
                putString("footnote-description", description)
            }
        }
    }
}

/** Redraws an open footnote after a font change: waits for the new settings, then calls back on the main thread. */
fun ReloadFootnoteTask(fragment: FootnoteFragment, callback: () -> Unit): suspend CoroutineScope.() -> Unit = {
    delay(300L)
    withContext(Dispatchers.Main) { if (fragment.isShowing()) callback() }
}

/*
 * Shows keyword strings in a RecyclerView, one TextView row per entry. Each row is inflated from a
 * single-TextView layout and wrapped in a PairHolder. Binding sets the row's text and a
 * SearchClickListener built from the owning SearchFragment and that keyword.
 */
package app.search2

import th.or.evtetix.tkread.R
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView


import viewbinding.PairHolder

internal class KeywordAdapter(private val keywords: List<String>, private val fragment: SearchFragment) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
       return keywords.size
    }

    override fun onBindViewHolder(holder_: RecyclerView.ViewHolder, i: Int) {
        val keyword = keywords[i]
        with(holder_) {
            if (this is KeywordViewHolder) {
                // Both PairHolder slots hold the same TextView (see onCreateViewHolder), so this
                // sets the text on the row view itself.
                with(this.binding.secondary as TextView) {
                    text = keyword
                }
                itemView.setOnClickListener(SearchClickListener(this.listener, keyword))
            }

        }
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
            .inflate(R.layout._app_text_placeholder, viewGroup, false)
            ?: throw NullPointerException("rootView")

        // The layout root must be a TextView, or this cast throws ClassCastException.
        val textView = view as TextView
        val binding = PairHolder(textView, textView)
        return KeywordViewHolder(binding, fragment)

    }
}

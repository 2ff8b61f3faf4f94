/*
 * Plain holder for suggestion header rows; SearchKeywordAdapter finds and sets their text.
 */
package app.search2

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class KeywordHeaderViewHolder(view: View): RecyclerView.ViewHolder(view)

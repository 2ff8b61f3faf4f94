/*
 * Holds one section row: it shows or hides the row's action button and swaps the items of the
 * row's nested list. showActionButton makes the button visible at wrap-content width. When the
 * color preference parses, it also tints the button with that color, and it always attaches a
 * click listener tied to this holder and the section. hideActionButton reverses the visibility and
 * width, so the two calls can be alternated as rows are rebound. updateData puts a copy of new
 * items into the nested list's ContentAdapter and redraws it.
 */
package app.content

import th.or.evtetix.tkread.R
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.recyclerview.widget.RecyclerView
import app.content.model.ContentModel
import app.filter.SwipeRefreshListFragment
import app.image.parseColorOrNull
import app.listener.FilterActionListener
import app.model.SectionItem
import app.preferences.AppPreferences
import app.search2.SearchEventManager
import app.ui.helpers.RentalButtonStyler

class SectionViewHolder(
    itemView: View,
    @JvmField val listener: SwipeRefreshListFragment.Listener,
    val callback: FilterActionListener?,
    val tracker: SearchEventManager?
) : RecyclerView.ViewHolder(itemView) {


    val styleNames = listOf( "STYLE_LICENSE_AUDIOBOOK",
        "STYLE_LICENSE_MAGAZINE",
        "STYLE_LICENSE_VIDEO",
        "STYLE_LICENSE_BOOK",
        "STYLE_BANNER_SQUARE_NO_SLIDE",
        "STYLE_SLIDE_RECENTLY_READ",
        "STYLE_FAVOURITE_BOOK",
        "STYLE_LEGACY_POPULAR",
        // STYLE_SEARCH_RESULT_CATEGORY
        "STYLE_SEARCH_RESULT_CATEGORY",

        // STYLE_SEARCH_RESULT_CREATOR
        "STYLE_SEARCH_RESULT_CREATOR",

        // STYLE_SEARCH_RESULT_TAG
        "STYLE_SEARCH_RESULT_TAG",
        "CONTENT_LIST_WITH_RANK",
        "CONTENT_WITH_RANK_TITLE",
        "BANNER_SQUARE",
        "BANNER_RECTANGLE")

    /**
     * Does nothing when the row has no action button; any exception is printed and swallowed, so
     * binding the row goes on.
     */
    fun <T> showActionButton(container: View, section: SectionItem<T>) {
        try {
            val button = container.findViewById<Button>(R.id.recyclerView_Section_btn)

            if (button != null) {
                // 1. Делаем кнопку видимой и добавляем ей ширину
                button.visibility = View.VISIBLE
                // The params are assigned back to the button so the width change is applied and
                // triggers a new layout pass.
                val params = button.layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                button.layoutParams = params

                // 2. Получаем цвет из настроек
                var color = parseColorOrNull(AppPreferences.getString("pref_color_section_title"))

                // 3. Применяем цвет
                if ( color != null) {
                    button.setTextColor(color)
                    RentalButtonStyler.applyRippleOutline(button, color);
                }

                // 4. Вешаем слушатель
                button.setOnClickListener(ActionClickListener(this,section))
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    companion object {
        @JvmStatic
        fun hideActionButton(container: View) {
            try {
                val button = container.findViewById<Button>(R.id.recyclerView_Section_btn)

                if (button != null) {
                    // 1. Скрываем, но сохраняем место (View.INVISIBLE)
                    button.visibility = View.INVISIBLE

                    // 2. "Скукоживаем" ширину до нуля
                    val params = button.layoutParams
                    params.width = 0
                    button.layoutParams = params
                }
            } catch (e: Throwable) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Does nothing if the row has no nested RecyclerView or its adapter is not a ContentAdapter;
     * otherwise the whole list is redrawn, not just the changed items.
     */
    fun updateData(data: List<ContentModel>) {
        itemView.findViewById<RecyclerView>(R.id.recyclerView)?.also { rv ->
            (rv.adapter as? ContentAdapter<ContentModel>)?.let {
                // A mutable copy is stored, so later changes to the caller's list do not reach the
                // adapter.
                it.section.sectionData = data.toMutableList()
                it.notifyDataSetChanged()
            }
        }
    }


}

/*
 * Builds one fragment per search tab for a ViewPager2, in the order returned by
 * SearchResultModel.allSearchTypes(). Each page gets its slice of the shared SearchResultModel,
 * and sometimes the ColorTheme, through an argument Bundle. The string keys used there are the
 * ones the matching fragment reads back in onCreate. With no result the pager reports zero pages,
 * so createFragment only runs when a result is present. The author and publisher tabs both use
 * SearchPublishersFragment under the same list key.
 */
package app.search2

import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.content.model.SearchResultModel
import app.session.ColorTheme
import model.SearchField

/**
 * Adapter phân trang cho Search Result.
 */
class SearchPagerAdapter(
    fragment: SearchTabsFragment,
    private val searchResult: SearchResultModel?,
    private val searchTheme: ColorTheme?
) : FragmentStateAdapter(
    fragment.childFragmentManager,
    fragment.lifecycle
) {

    /**
     * Zero pages for a null result keeps ViewPager2 from calling createFragment, which
     * force-unwraps the result.
     */
    override fun getItemCount(): Int {
        return if (searchResult != null) SearchResultModel.allSearchTypes().size else 0
    }

    override fun createFragment(position: Int): Fragment {
        val result = searchResult!!
        // Position indexes the same list that sets the count and that SearchTabsFragment passes to
        // TabTitleBinder, so pages and tab titles line up.
        val searchType = SearchResultModel.allSearchTypes()[position]
        val theme = searchTheme

        return when (searchType) {

            // 1️⃣ All
            SearchField.ALL -> {
                val fragment = SearchAllFragment()
                fragment.arguments = Bundle().apply {
                    // The All tab gets the whole all section plus the theme.
                    putParcelable(
                        "search-result-all-tab",
                        searchResult.all
                    )
                    putParcelable(
                        "search-result-theme",
                        theme
                    )
                }
                fragment
            }

            // 2️⃣ Tags
            SearchField.TAG -> {
                // A missing theme sends font 0, the same default SearchTagsFragment uses when the
                // key is absent.
                val primaryFont = theme?.primaryFont ?: 0
                val fragment = SearchTagsFragment()
                fragment.arguments = Bundle().apply {
                    putInt("search-primary-font", primaryFont)
                    // Without tags the key is left out, so SearchTagsFragment reads null and shows
                    // its empty message.
                    result.tags?.let {
                        putStringArrayList("search-result-tags", ArrayList(it))
                    }
                }
                fragment
            }

            // 3️⃣ Titles
            SearchField.TITLE -> {
                val titles = result.titles
                val fragment = SearchTitlesFragment()
                fragment.arguments = Bundle().apply {
                    putParcelable("search-result-titles", titles)
                    putParcelable("search-result-theme", theme)
                }
                fragment
            }

            // 4️⃣ Writers
            SearchField.AUTHOR -> {
                // Null writers are dropped before copying into an ArrayList for the Bundle. The
                // list goes under the publishers key, so SearchPublishersFragment shows writers
                // with its ResultAdapter.
                val writers = result.writers
                    ?.filterNotNull()
                    ?.let { ArrayList(it) }

                val fragment = SearchPublishersFragment()
                fragment.arguments = Bundle().apply {
                    writers?.let {
                        putParcelableArrayList(
                            "search-result-publishers",
                            ArrayList(it)
                        )
                    }
                }
                fragment
            }

            // 5️⃣ Category
            SearchField.CATEGORY -> {
                val subcategories = result.subcategories
                val categories = result.categories

                val fragment = SearchCategoryFragment()
                fragment.arguments = Bundle().apply {
                    // Unlike the other tabs, both category lists are always stored, falling back
                    // to empty lists when the result has none.
                    putParcelableArrayList(
                        "search-result-subcategories",
                        ArrayList(subcategories ?: emptyList())
                    )
                    putParcelableArrayList(
                        "search-result-categories",
                        ArrayList(categories ?: emptyList())
                    )
                    putParcelable("search-result-theme", theme)
                }
                fragment
            }

            // 6️⃣ Publishers
            SearchField.PUBLISHER -> {
                val publishers = result.publishers
                    ?.filterNotNull()
                    ?.onEach { model ->
                        // Gán lại ảnh và tên publisher cho model
                        model.apply {
                            val __img = this.publisherImage
                            publisherImage = __img
                            val poster = this.publisherName
                            publisherName = poster
                        }
                    }

                val fragment = SearchPublishersFragment()
                fragment.arguments = Bundle().apply {
                    // A null publishers list leaves the key absent, and SearchPublishersFragment
                    // then keeps its empty default list.
                    publishers?.let {
                        putParcelableArrayList(
                            "search-result-publishers",
                            ArrayList(it)
                        )
                    }
                }
                fragment
            }
        }
    }
}

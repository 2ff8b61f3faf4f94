/*
 * Applies a search keyword in MainActivity. It sets the query text on the search view model when
 * one exists, then passes the keyword to setKeyword.
 */
package th.or.evtetix.tkread.features.main

class GoToSearchTabContinuation(private val activity: MainActivity, private val keyword: String) {
    fun run() {
        activity.searchVm?.queryText = keyword
        activity.setKeyword(keyword)
    }
}

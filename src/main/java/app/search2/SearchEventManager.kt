/*
 * Callbacks the hosting activity must implement; fragments here take it from their context in
 * onAttach.
 */
package app.search2

import app.content.model.AutoCompleteItem

interface SearchEventManager {
    fun onKeywordSubmit(keyword: String)
    fun onKeywordChanged(keyword: String)
    fun onKeywordCleared(keyword: String)
    fun onResultSelected(selectedResult: AutoCompleteItem)
    fun onKeywordClick(keyword: String)
}

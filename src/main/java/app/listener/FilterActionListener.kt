/*
 * Declares callbacks that a host implements for filter actions. Most take nullable tag, item and
 * label strings. The two async variants need a non-null tag and item and take an optional
 * no-argument callback. onFilterToggle carries an enabled flag and an InvertedFollowFlagAction.
 */
package app.listener

import app.followed.ui.InvertedFollowFlagAction

interface FilterActionListener {
    fun onFilterFirst(categoryTag: String?, item: String?, categoryLabel: String?)
    fun onFilterAsync(categoryTag: String, item: String, callback: (() -> Unit)?)
    fun onFilterSecond(categoryTag: String?, item: String?, categoryLabel: String?)
    fun onFilterFour(categoryTag: String?, item: String?, categoryLabel: String?, recyclerTag: String?)
    fun onFilterAsyncAlt(categoryTag: String, item: String, callback: (() -> Unit)?)
    fun onFilterThird(categoryTag: String?, item: String?, categoryLabel: String?)
    fun onFilterToggle(enabled: Boolean, categoryTag: String?, item: String?, 
                       action: InvertedFollowFlagAction?)
}

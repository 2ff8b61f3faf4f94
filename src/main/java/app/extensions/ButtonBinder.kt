/*
 * Sets a content item's button text, visibility, click action and colours from its rental status
 * and a matching licence from a list. updateButtonState and bindRentButton both pick the first
 * licence whose non-empty contentId equals the content's. They work on a copy of the model and
 * hand the final styling to RentalButtonStyler. For full audio book licences, bindRentButton uses
 * applyButtonStyle. Most steps run inside try blocks that print any Throwable and swallow it.
 */
package app.extensions

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.widget.Button
import app.audiobook2.License
import app.content.model.ContentModel
import app.epub.LaunchActivityClickListener
import app.filter.SwipeRefreshListFragment
import app.image.parseColorOrNull
import app.playback.PlaybackPrefs
import app.preferences.AppPreferences
import app.ui.helpers.RentalButtonStyler
import model.RentalStatusType
import th.or.evtetix.tkread.R

object ButtonBinder {
    fun updateButtonState(button: Button, data: ContentModel, licenses: List<License>?) {
        try {
            // Work on a copy so the caller's model is not changed
            val content = data.copy().apply {
                // The copy is always marked as a sample licence before it reaches
                // RentalButtonStyler, whatever the input held.
                licenseType = "Sample"
            }
            // A null list or an empty contentId gives no match. If several licences share the id,
            // the first one wins.
            val findLicense = licenses?.firstOrNull { it.contentId.isNotEmpty() && it.contentId == content.contentId }

            // With no matching licence, the text and visibility are left as they were, and only
            // the waiting-list binding below runs.
            if (findLicense != null) {
                val buyString = button.context.getString(R.string.buy)
                val readString = button.context.getString(R.string.read)
                val itemRentalStatus: String? = content.rentalStatus
                if (itemRentalStatus == "Rented") {
                    content.downloadTimestamp = findLicense.downloadTimestamp
                    // For rented content, the label is buy when licenseSampleStatus is true and
                    // read when it is false or null.
                    button.text = if (content.licenseSampleStatus == true) {
                        buyString
                    } else {
                        readString
                    }
                    // The button stays visible only for a sample licence; a full rented licence
                    // hides it.
                    button.visibility = if (findLicense.licenseType == "Sample") {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    button.text = readString
                }
            }
            // The context is passed as the listener only when it implements it; otherwise null is
            // passed.
            RentalButtonStyler.bindWaitingListButton(button.context as? SwipeRefreshListFragment.Listener, content, button)
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun bindRentButton(button: Button, data: ContentModel, licenses: List<License>, action: () -> Unit) {
        // Only rented content is handled; anything else returns without touching the button.
        if (data.rentalStatus != "Rented") {
            return
        }
        try {
            // A missing matching licence also leaves the button unchanged.
            val findLicense = licenses.firstOrNull { it.contentId.isNotEmpty() && it.contentId == data.contentId } ?: return
            val content = data.copy()
            // A sample licence is shown as a rent button with renting disabled, through a copy
            // whose status is set to the RENT value.
            if (findLicense.licenseType == "Sample") {
                content.rentalStatus = RentalStatusType.RENT.value
                RentalButtonStyler.bindButtonStateWithDefaults(
                    button = button,
                    content = content,
                    listener = button.context as? SwipeRefreshListFragment.Listener,
                    canRent = false,
                    onActionClick = action
                )
                return
            }
            // Full licences are bound as playable. Audio books get the listen or playing style
            // here and launch through LaunchActivityClickListener; other types go to the download
            // binding.
            content.rentalStatus = "Play"
            if (content.contentType == "audioBook") {
                applyButtonStyle(button, content.contentId)
                button.setOnClickListener(LaunchActivityClickListener(action))
            } else {
                RentalButtonStyler.bindDownloadAction(button, content.contentType, action)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    fun applyButtonStyle(button: Button, contentId: String?) {
        // Show the "playing" label only when this content is the one currently playing
        val isPlayingThis = contentId == PlaybackPrefs.activeContentId(button.context) && PlaybackPrefs.isPlayingPref(button.context)
        // If the string lookup fails, the method returns before changing the button.
        val buttonText: String = try {
            if (isPlayingThis) {
                button.resources.getString(R.string.play_audio_book)
            } else {
                button.resources.getString(R.string.listen)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
        try {
            button.text = buttonText
            button.isEnabled = true
            // The colour comes from a stored preference string. A missing or unparseable value
            // skips this step, so the button keeps its current background.
            parseColorOrNull(AppPreferences.getString("pref_color_background"))?.toInt()?.let { color ->
                button.background?.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
            }
            // The primary colour drives both the ripple outline and the text colour.
            parseColorOrNull(AppPreferences.getString("pref_color_primary"))?.toInt()?.let { color ->
                RentalButtonStyler.applyRippleOutline(button, color)
                button.setTextColor(color)
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}

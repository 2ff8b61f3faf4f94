/*
 * Sends one observed value to one of four screens, chosen by ownerType. Type 0 updates the main
 * activity's play button, 1 opens the active devices screen from settings, 2 adds a book section
 * to the member shelf, and any other type marks a followed item as unfollowed. Each branch casts
 * both the value and f to the types it expects, so the caller must pair every ownerType with a
 * matching owner and value.
 */
package app.callbacks

import android.content.Intent
import android.os.Bundle
import app.image.showToast
import app.following2.FollowingFragment
import app.model2.ActiveDevices
import app.session.Resource
import app.session.StatusResponse
import settings.SettingsFragment
import app.shelf.MemberShelfFragment
import th.or.evtetix.tkread.features.devices.ActiveDevicesActivity
import th.or.evtetix.tkread.features.main.MainActivity

class ActivityEventHandler2(val ownerType: Int, val f: Any?) : Function1<Any?, Unit> {

    override fun invoke(param: Any?) {
        var showCurrentEpisode: Boolean
        when (ownerType) {
            0 -> {
                showCurrentEpisode = param as Boolean
                (f as MainActivity).updatePlayButton(showCurrentEpisode)
            }
            1 -> {
                val response = param as Resource<*>?
                val fragment = f as SettingsFragment
                // Only a successful response opens the device list. A failure shows the server
                // message as a toast, and a null response shows nothing.
                if (response?.success() == true) {
                    val activeDevices = response.data() as ActiveDevices?
                    if (activeDevices != null) {
                        val bundle = Bundle()
                        bundle.putParcelable("data-active-device",activeDevices)
                        val intent = Intent(fragment.requireContext(), ActiveDevicesActivity::class.java)
                        intent.putExtras(bundle)
                        fragment.startActivity(intent)
                        // Resetting the result to null means a later delivery of this value
                        // arrives here as null and opens nothing.
                        fragment.settingsVm.activeDevicesResult.value = null
                    }
                } else {
                    response?.message()?.let { fragment.requireContext().showToast(it) }
                }
            }
            2 -> {
                val licenseId = param as Long
                (f as MemberShelfFragment).addBookSection(licenseId)
            }
            else -> {
                val result = param as StatusResponse?
                val fragment = f as FollowingFragment
                if (result?.status == true) {
                    val adp = fragment.followingAdapter
                    val parentId = fragment.extraLabel
                    val childId = fragment.extraText
                    // Finds the first item whose uid matches extraText and whose followKey matches
                    // extraLabel, clears its follow flag and redraws only that row; break stops
                    // after the first match.
                    for ((ix, item) in adp.items.withIndex()) {
                        if (item.uid == childId && item.followKey == parentId) {
                            adp.items[ix].followStatus = false
                            adp.notifyItemChanged(ix)
                            break
                        }
                    }
                } else {
                    result?.message?.let { fragment.requireContext().showToast(it) }
                }
            }
        }
    }

}

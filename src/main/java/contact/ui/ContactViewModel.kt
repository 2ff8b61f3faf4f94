/*
 * Holds the contact response and a Wi-Fi flag that starts as false.
 */
package contact.ui

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.model2.ContactResponse

internal class ContactViewModel : ViewModel() {
    val contacts = MutableLiveData<ContactResponse>()
    val hasWifiState = MutableLiveData<Boolean>().apply { value = false }
}

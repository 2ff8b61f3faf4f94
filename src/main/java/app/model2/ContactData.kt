/*
 * Holds the Gson model for a contact-list reply, where the nested list types also implement
 * Parcelable by hand. ContactData writes a presence flag and the list size, then a flag before
 * each Contact followed by that Contact's three strings inline. Its Parcel constructor reads the
 * same sequence back. Both sides must change together, or every field after the first difference
 * is misread.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

/**
 * Only the nested ContactData and Contact types are Parcelable. This outer wrapper is Gson-only.
 */
data class ContactResponse(
        @SerializedName("errorCode")
        val errorCode: String? = null,
        @SerializedName("message")
        val message: String? = null,
        @SerializedName("data")
        val data: ContactData? = null,
        @SerializedName("status")
        val status: Boolean? = false
) {
        /**
         * A null list and an empty list stay distinct through a parcel: null writes only 0, while
         * an empty list writes 1 and then 0.
         */
        data class ContactData(
                @SerializedName("contact")
                val contact: List<Contact?>? = null
        ) : Parcelable {
                // List format: presence flag, size, then a presence flag before each element
                constructor(parcel: Parcel) : this(
                        if (parcel.readInt() == 0) null
                        else MutableList(parcel.readInt()) {
                                // A 0 flag keeps a null slot at that index; otherwise
                                // Contact.createFromParcel reads the next three strings from the
                                // current position.
                                if (parcel.readInt() == 0) null else Contact.createFromParcel(parcel)
                        })

                /**
                 * Example: the list [A, null] writes 1, 2, 1, A.description, A.profile, A.title,
                 * 0.
                 */
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        val list = contact
                        if (list == null) {
                                parcel.writeInt(0)
                                return
                        }
                        parcel.writeInt(1)
                        parcel.writeInt(list.size)
                        for (item in list) {
                                if (item == null) {
                                        parcel.writeInt(0)
                                        continue
                                }
                                parcel.writeInt(1)
                                // Fields are written inline rather than through writeParcelable,
                                // so no class name goes into the parcel; the reader relies on
                                // calling Contact.createFromParcel directly.
                                item.writeToParcel(parcel, flags)
                        }
                }

                override fun describeContents(): Int {
                        return 0
                }

                /**
                 * Naming the companion CREATOR makes it the static CREATOR field that Android
                 * looks up to rebuild Parcelables.
                 */
                companion object CREATOR : Parcelable.Creator<ContactData> {
                        override fun createFromParcel(parcel: Parcel): ContactData {
                                return ContactData(parcel)
                        }

                        override fun newArray(size: Int): Array<ContactData?> {
                                return arrayOfNulls(size)
                        }
                }
        }

        data class Contact(
                @SerializedName("description")
                val description: String?,
                @SerializedName("profile")
                val profile: String?,
                @SerializedName("title")
                val title: String?
        ) : Parcelable {
                /**
                 * The read order must match writeToParcel: description, profile, then title.
                 */
                constructor(parcel: Parcel) : this(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString()) {
                }

                override fun writeToParcel(parcel: Parcel, flags: Int) {
                        parcel.writeString(description)
                        parcel.writeString(profile)
                        parcel.writeString(title)
                }

                override fun describeContents(): Int {
                        return 0
                }

                companion object CREATOR : Parcelable.Creator<Contact> {
                        override fun createFromParcel(parcel: Parcel): Contact {
                                return Contact(parcel)
                        }

                        override fun newArray(size: Int): Array<Contact?> {
                                return arrayOfNulls(size)
                        }
                }
        }
}

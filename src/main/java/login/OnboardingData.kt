/*
 * Holds the onboarding payload, made up of a list of onboarding pages, a guest token, a color
 * theme, and privacy, terms and SSO registration strings, mapped from JSON by Gson and carried as
 * a Parcelable. The list goes first in the parcel, written item by item with a 0 or 1 flag before
 * each so null entries survive, and OnboardingDataCreator rebuilds it in the same order before it
 * reads the remaining fields. Each page is an Onboarding that parcels its own four strings, and
 * the outer class delegates to that nested creator and writer.
 */
package login

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ParcelListWriter
import app.session.ColorTheme
import com.google.gson.annotations.SerializedName

data class OnboardingData(
    @SerializedName("onboards")
    val onboardingList: MutableList<Onboarding?>? = null,
    @SerializedName("guestToken")
    val guestToken: String? = null,
    @SerializedName("themes")
    val themes: ColorTheme? = null,
    @SerializedName("privacy")
    val privacy: String? = null,
    @SerializedName("term")
    val term: String? = null,
    @SerializedName("ssoRegister")
    val ssoRegister: String? = null,
): Parcelable {

    class OnboardingDataCreator : Parcelable.Creator<OnboardingData> {
        override fun createFromParcel(parcel: Parcel): OnboardingData {
            // Presence flag, then size, then a presence flag before each item
            val onboardingList = if (parcel.readInt() == 0) null else {
                val size = parcel.readInt()
                val list = ArrayList<Onboarding?>(size)
                repeat(size) {
                    list.add(if (parcel.readInt() == 0) null else Onboarding.CREATOR.createFromParcel(parcel))
                }
                list
            }
            // Constructor arguments are evaluated left to right, so these reads consume
            // guestToken, themes, privacy, term and ssoRegister in the order writeToParcel writes
            // them after the list.
            return OnboardingData(
                onboardingList,
                parcel.readString(),
                parcel.readParcelable<ColorTheme>(OnboardingData::class.java.classLoader),
                parcel.readString(),
                parcel.readString(),
                parcel.readString()
            )
        }

        override fun newArray(size: Int): Array<OnboardingData?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * proto is the Parcelable flags value, and it is passed on unchanged to each page and to the
     * theme.
     */
    override fun writeToParcel(parcel: Parcel, proto: Int) {
        // A null list writes a lone 0, so the creator returns null without reading a size.
        if (onboardingList == null) {
            parcel.writeInt(0)
        } else {
            // At this point the creator expects the flag 1 and then the list size, before the
            // per-item flags written by the loop.
            val parceItr = ParcelListWriter.writeListStart(parcel, 1, onboardingList)
            while (parceItr.hasNext()) {
                val onboard = parceItr.next() as Onboarding?
                if (onboard == null) {
                    // A null page is stored as a single 0, so the creator adds null at that
                    // position and the list keeps its length.
                    parcel.writeInt(0)
                } else {
                    parcel.writeInt(1)
                    onboard.writeToParcel(parcel, proto)
                }
            }
        }
        parcel.writeString(guestToken)
        // writeParcelable records the theme's class so that readParcelable in the creator can
        // rebuild it, and a null theme comes back as null.
        parcel.writeParcelable(themes, proto)
        parcel.writeString(privacy)
        parcel.writeString(term)
        parcel.writeString(ssoRegister)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<OnboardingData> = OnboardingDataCreator()
    }

    /**
     * privacy, term and ssoRegister appear under URL labels, so log output uses names that differ
     * from the properties.
     */
    override fun toString(): String {
        return "OnboardingData(onboardingList=$onboardingList, guestToken=$guestToken, colorTheme=$themes, urlPrivacyPolicy=$privacy, urlTermsOfUse=$term, urlRegister=$ssoRegister)"
    }

    /**
     * One onboarding page made of four nullable strings. Because url is a var constructor
     * property, changing it after parsing also changes equals and hashCode.
     */
    data class Onboarding(
        @SerializedName("body")
        val body: String?,
        @SerializedName("title")
        val title: String?,
        @SerializedName("type")
        val type: String?,
        @SerializedName("url")
        var url: String?
    ): Parcelable {
        class OnboardingCreator : Parcelable.Creator<Onboarding> {
            override fun createFromParcel(parcel: Parcel): Onboarding {
                // Reads body, title, type and url in the order writeToParcel writes them, so the
                // two must change together.
                return Onboarding(
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString(),
                    parcel.readString()
                )
            }

            override fun newArray(size: Int): Array<Onboarding?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(parcel: Parcel, proto: Int) {
            parcel.writeString(body)
            parcel.writeString(title)
            parcel.writeString(type)
            parcel.writeString(url)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<Onboarding> = OnboardingCreator()
        }
    }
}

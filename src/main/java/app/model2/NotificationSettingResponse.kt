/*
 * Wraps a notification settings reply: a status flag, an error code, a message and a data block
 * holding three boolean switches. Gson fills the fields by their JSON names. The outer response is
 * only compared and printed, while the nested data and settings classes can also be parcelled.
 * Data writes a presence flag and then the settings inline through their own writeToParcel, and
 * reads them back by calling the settings creator directly, so both levels share one flat layout.
 */
package app.model2

import android.os.Parcel
import android.os.Parcelable
import app.content.model.ParcelBooleanWriter
import com.google.gson.annotations.SerializedName

class NotificationSettingResponse() {
    /**
     * Declared as a val that starts null, so it gets a value only from Gson's reflective parsing.
     */
    @SerializedName("data") val data: NotificationSettingData? = null
    /**
     * Defaults to false, so a response built without parsing reads false rather than null.
     */
    @SerializedName("status") val status: Boolean? = false
    @SerializedName("errorCode") private val errorCode: String? = null
    @SerializedName("message") var message: String? = null

    /**
     * Compares all four fields, including the private errorCode, so two replies that differ only
     * in error code are unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NotificationSettingResponse) return false

        if (data != other.data) return false
        if (status != other.status) return false
        if (errorCode != other.errorCode) return false
        if (message != other.message) return false

        return true
    }

    override fun hashCode(): Int {
        var result = data?.hashCode() ?: 0
        result = 31 * result + (status?.hashCode() ?: 0)
        result = 31 * result + (errorCode?.hashCode() ?: 0)
        result = 31 * result + (message?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NotificationSettingResponseModel(data=$data, status=$status, errorCode=$errorCode, message=$message)"
    }

    /**
     * Wraps the settings found under the JSON key "notificationSetting".
     */
    class NotificationSettingData(
        @SerializedName("notificationSetting") val notificationSetting: NotificationSettings?
    ) : Parcelable {


        override fun describeContents(): Int = 0

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is NotificationSettingData) return false

            if (notificationSetting != other.notificationSetting) return false

            return true
        }

        override fun hashCode(): Int {
            return notificationSetting?.hashCode() ?: 0
        }

        override fun toString(): String {
            return "Data(notificationSetting=$notificationSetting)"
        }

        /**
         * Writes [0] for no settings, or [1] followed by the three settings entries. No class name
         * is written, so the reader must already know the type.
         */
        override fun writeToParcel(outParcel: Parcel, flag: Int) {
            if (notificationSetting == null) {
                outParcel.writeInt(0)
            } else {
                outParcel.writeInt(1)
                notificationSetting.writeToParcel(outParcel, flag)
            }
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<NotificationSettingData> = NotificationSettingDataCreator()
        }

        class NotificationSettingDataCreator : Parcelable.Creator<NotificationSettingData> {
            override fun createFromParcel(source: Parcel): NotificationSettingData {
                return NotificationSettingData(
                    source.run { if (readInt() == 0) null else NotificationSettings.CREATOR.createFromParcel(this) }
                )
            }

            override fun newArray(size: Int): Array<NotificationSettingData?> = arrayOfNulls(size)

        }

        /**
         * Three optional switches, each true, false or null, and the parcel keeps all three states
         * apart.
         */
        class NotificationSettings(
            @SerializedName("queueReservation") val queueReservation: Boolean?,
            @SerializedName("newArrival") val newArrival: Boolean?,
            @SerializedName("readingReminder") val readingReminder: Boolean?
        ) : Parcelable {

            override fun describeContents(): Int = 0

            override fun equals(other: Any?): Boolean {
                if (this === other) return true
                if (other !is NotificationSettings) return false

                if (queueReservation != other.queueReservation) return false
                if (newArrival != other.newArrival) return false
                if (readingReminder != other.readingReminder) return false

                return true
            }

            override fun hashCode(): Int {
                var result = queueReservation?.hashCode() ?: 0
                result = 31 * result + (newArrival?.hashCode() ?: 0)
                result = 31 * result + (readingReminder?.hashCode() ?: 0)
                return result
            }

            override fun toString(): String {
                return "NotificationSettings(queueReservation=$queueReservation, newArrival=$newArrival, readingReminder=$readingReminder)"
            }

            /**
             * Each switch uses at most two ints: null writes [0], and a value writes [1] and then
             * the boolean as an int, which createFromParcel turns back with != 0.
             */
            override fun writeToParcel(outParcel: Parcel, flag: Int) {
                if (queueReservation == null) {
                    outParcel.writeInt(0)
                } else ParcelBooleanWriter.writeIntAndBoolean(outParcel, 1, queueReservation)
                if (newArrival == null) {
                    outParcel.writeInt(0)
                } else ParcelBooleanWriter.writeIntAndBoolean(outParcel, 1, newArrival)
                if (readingReminder == null) {
                    outParcel.writeInt(0)
                } else ParcelBooleanWriter.writeIntAndBoolean(outParcel, 1, readingReminder)
            }

            companion object {
                @JvmField
                val CREATOR: Parcelable.Creator<NotificationSettings> = NotificationSettingsCreator()
            }

            class NotificationSettingsCreator : Parcelable.Creator<NotificationSettings> {
                override fun createFromParcel(source: Parcel): NotificationSettings {
                    return NotificationSettings(
                        source.run { if (readInt() == 0) null else readInt() != 0 },
                        source.run { if (readInt() == 0) null else readInt() != 0 },
                        source.run { if (readInt() == 0) null else readInt() != 0 }
                    )
                }

                override fun newArray(size: Int): Array<NotificationSettings?> = arrayOfNulls(size)

            }
        }

    }

}

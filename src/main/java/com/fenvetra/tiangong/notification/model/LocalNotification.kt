/*
 * Holds a notification's alert text, title and optional extras and intent, and can travel both as
 * kotlinx-serialized data, where the extra property goes under the name "extras", and inside an
 * Android Parcel. writeToParcel and CREATOR.createFromParcel must handle fields in the same order:
 * alert, then title, then for each optional part an int flag, which is either 1 followed by that
 * part's own parcel data or 0 with nothing after it.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LocalNotification(
    val alert: String = "",
    var title: String = "",
    @SerialName("extras") var extra: NotificationExtra? = null,
    var intent: NotificationIntent? = null
): Parcelable {
    companion object {
        @JvmField val ALERT_KEY = "alert"
        @JvmField val TITLE_KEY = "title"
        @JvmField val EXTRAS_KEY = "extras"
        @JvmField val INTENT_KEY = "intent"

        @JvmField
        val CREATOR: Parcelable.Creator<LocalNotification> = object : Parcelable.Creator<LocalNotification> {
            @Suppress("UNCHECKED_CAST") override fun newArray(size: Int): Array<LocalNotification?> {
                return arrayOfNulls(size)
            }

            override fun createFromParcel(parcel: Parcel): LocalNotification {
                // Reads fields in the exact order writeToParcel wrote them; alert and title are
                // always written from non-null properties, so the !! calls hold for parcels
                // produced by writeToParcel.
                return LocalNotification(
                    alert = parcel.readString()!!,
                    title = parcel.readString()!!,
                    extra = if (parcel.readInt() == 0) null else NotificationExtra.CREATOR.createFromParcel(parcel),
                    intent = if (parcel.readInt() != 0) NotificationIntent.CREATOR.createFromParcel(parcel) else null)
            }
        }
    }
    override fun describeContents(): Int {
        return 0
    }
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(alert)
        out.writeString(title)
        // Flag 0 tells the reader to skip nested data and leave the property null.
        if (extra == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            extra!!.writeToParcel(out, flags)
        }
        if (intent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            intent!!.writeToParcel(out, flags)
        }
    }
}

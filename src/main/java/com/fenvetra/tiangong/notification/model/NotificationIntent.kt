/*
 * Holds the content and search URLs for notification navigation, decoded from snake_case JSON keys
 * with empty-string defaults. It can be written to and read back from a Parcel in a fixed
 * two-field order.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Notification navigation data.
 *
 * @property contentUrl The content URL.
 * @property searchUrl The search URL.
 */
@Serializable
data class NotificationIntent(
    @SerialName("content_url")
    val contentUrl: String = "",
    @SerialName("search_url")
    val searchUrl: String = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Parcel fields have no names, so createFromParcel must read contentUrl first, then
        // searchUrl.
        out.writeString(contentUrl)
        out.writeString(searchUrl)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationIntent> {
            override fun createFromParcel(parcel: Parcel): NotificationIntent {
                // The !! assertions hold because writeToParcel writes only non-null String
                // properties.
                return NotificationIntent(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NotificationIntent?> {
                return arrayOfNulls(size)
            }
        }
    }
}

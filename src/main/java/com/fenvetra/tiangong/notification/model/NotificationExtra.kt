/*
 * Carries two identifier strings for a notification. kotlinx.serialization fills them from the
 * JSON keys content_id and search_conversion_id, and a missing key becomes an empty string. The
 * Parcelable methods copy them through a Parcel, and writeToParcel and CREATOR must keep the same
 * field order.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Notification extra identifiers.
 *
 * @property contentId The content identifier.
 * @property conversationId The search conversation identifier.
 */
@Serializable
data class NotificationExtra(
    @SerialName("content_id")
    val contentId: String = "",
    @SerialName("search_conversion_id")
    val conversationId: String = "",
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Must match the read order in createFromParcel: contentId first, then conversationId.
        out.writeString(contentId)
        out.writeString(conversationId)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NotificationExtra> {
            override fun createFromParcel(parcel: Parcel): NotificationExtra {
                return NotificationExtra(parcel.readString()!!, parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<NotificationExtra?> {
                return arrayOfNulls(size)
            }
        }
    }
}

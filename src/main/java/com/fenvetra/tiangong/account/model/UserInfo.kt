/*
 * Holds a user's id, nickname and portrait URL, read by kotlinx.serialization from the JSON keys
 * uid, nickname and pic_url, and passed between Android components as a Parcelable.
 */
package com.fenvetra.tiangong.account.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class UserInfo(
    @SerialName("uid")
    val userid: String,
    val nickname: String?,
    @SerialName("pic_url")
    val portrait: String?,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(userid)
        dest.writeString(nickname)
        dest.writeString(portrait)
    }

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android needs to rebuild the object.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<UserInfo> = object : Parcelable.Creator<UserInfo> {
            // Reads the strings in the order writeToParcel wrote them; a null userid makes the !!
            // throw.
            override fun createFromParcel(parcel: Parcel) = UserInfo(
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString(),
            )

            override fun newArray(size: Int) = arrayOfNulls<UserInfo>(size)
        }
    }

}

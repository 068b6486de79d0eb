/*
 * Holds a sign-on result, read from the keys user, token, is_active and new_user_type, with
 * new_user_type defaulting to OLD_USER. writeToParcel and CREATOR must keep the same field order,
 * since the nested UserInfo, token, active flag and type name are read back in sequence.
 */
package com.fenvetra.tiangong.account.model

import android.os.Parcel
import android.os.Parcelable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
open class SSOInfo(
    @SerialName("user")
    val info: UserInfo,
    val token: String?,
    @SerialName("is_active")
    val isActive: Boolean?,
    @SerialName("new_user_type")
    val userType: UserType = UserType.OLD_USER,
) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(info, flags)
        dest.writeString(token)
        // Presence flag, followed by the value when present
        if (isActive == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            dest.writeInt(if (isActive) 1 else 0)
        }
        // Stored by name, so valueOf on read throws if the name has no constant.
        dest.writeString(userType.name)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SSOInfo> = object : Parcelable.Creator<SSOInfo> {
            override fun createFromParcel(parcel: Parcel) = SSOInfo(
                parcel.readParcelable(SSOInfo::class.java.classLoader)!!,
                parcel.readString(),
                if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                UserType.valueOf(parcel.readString()!!)
            )

            override fun newArray(size: Int) = arrayOfNulls<SSOInfo>(size)
        }
    }
}

/*
 * Empty is a Parcelable with no fields of its own, and it writes a single marker int so that it
 * can pass through an Android Parcel.
 */
package com.fenvetra.tiangong.notification.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlinx.serialization.Serializable

@Serializable
open class Empty : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Empty> = object : Parcelable.Creator<Empty> {

            override fun createFromParcel(parcel: Parcel): Empty {
                // This reads back the 1 that writeToParcel wrote, so later values in a shared
                // parcel stay in line. The value itself is not checked.
                parcel.readInt()
                return Empty()
            }

            override fun newArray(size: Int): Array<Empty?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // Marker value so the parcel is never empty for this class
        parcel.writeInt(1)
    }
}

/*
 * BaseListResponse holds a message, a ResponseCode and an optional list of parcelable items, and
 * carries them through an Android Parcel. writeToParcel and CREATOR.createFromParcel must use the
 * same order: the message, the code name, a presence flag, and then the count followed by the
 * items.
 */
package com.fenvetra.tiangong.notification.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlinx.serialization.Serializable

@Serializable
open class BaseListResponse<T : Parcelable>(
    val msg: String?,
    val code: ResponseCode,
    val data: List<T>?,
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BaseListResponse<*>> = object : Parcelable.Creator<BaseListResponse<*>> {

            override fun createFromParcel(parcel: Parcel): BaseListResponse<*> {
                // Fields are read back in the order writeToParcel wrote them. A flag of 0 gives
                // null data. Any other flag is followed by a count, so a list written with 2 items
                // comes back through two readParcelable calls. The code name must match a
                // ResponseCode constant, or valueOf throws.
                return BaseListResponse<Parcelable>(
                    msg = parcel.readString(),
                    code = ResponseCode.valueOf(parcel.readString()!!),
                    data = parcel.readInt().takeIf { response -> response != 0 }
                        ?.let { _ ->
                            @Suppress("UNCHECKED_CAST")
                            List<Parcelable?>(parcel.readInt()) { _ ->
                                parcel.readParcelable(BaseListResponse::class.java.classLoader)
                            } as List<Parcelable>
                        },
                )
            }

            override fun newArray(size: Int): Array<out BaseListResponse<*>?> {
                return arrayOfNulls(size)
            }
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(msg)
        parcel.writeString(code.name)
        if (data == null) {
            parcel.writeInt(0)
        } else {
            // The flag of 1 keeps an empty list, written as 1 then 0, apart from null data, which
            // is written as a single 0.
            parcel.writeInt(1)
            parcel.writeInt(data.size)
            data.forEach { response ->
                parcel.writeParcelable(response, flags)
            }
        }
    }
}

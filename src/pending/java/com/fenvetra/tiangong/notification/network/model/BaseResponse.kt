/*
 * BaseResponse holds a message, a ResponseCode and one optional parcelable item for passing
 * through an Android Parcel. writeToParcel and CREATOR.createFromParcel share the same order: the
 * message, the code name, then the item.
 */
package com.fenvetra.tiangong.notification.network.model

import android.os.Parcel
import android.os.Parcelable
import kotlin.jvm.JvmField
import kotlinx.serialization.Serializable

@Serializable
open class BaseResponse<T : Parcelable>(
    val msg: String?,
    val code: ResponseCode,
    val data: T?,
) : Parcelable {

    companion object {

        @JvmField
        val CREATOR: Parcelable.Creator<BaseResponse<*>> = object : Parcelable.Creator<BaseResponse<*>> {

            // The item is read with the class loader that loaded BaseResponse, so its class must
            // be reachable from that loader.
            override fun createFromParcel(parcel: Parcel): BaseResponse<*> {
                return BaseResponse<Parcelable>(
                    msg = parcel.readString(),
                    code = ResponseCode.valueOf(parcel.readString()!!),
                    data = parcel.readParcelable(BaseResponse::class.java.classLoader)
                )
            }

            override fun newArray(size: Int): Array<out BaseResponse<*>?> {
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
        parcel.writeParcelable(data, flags)
    }
}

/*
 * Holds a language model's name, key, icons, description and limited-offer details, decodable from
 * snake_case JSON and passable through Parcel or Java serialization. writeToParcel and
 * Creator.createFromParcel must handle fields in the same order.
 */
package com.cybetor.core.models.skill

import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable as KSerializable

@KSerializable
data class LlmModel(
    @SerialName("model_name") val modelName: String = "",
    @SerialName("model_key") val modelKey: String = "",
    @SerialName("model_icon") val modelIcon: String = "",
    @SerialName("model_dark_icon") val modelDarkIcon: String = "",
    @SerialName("description") val description: String = "",
    @SerialName("limit_offer") val limitOffer: Boolean? = null,
    @SerialName("limit_offer_text") val limitOfferText: String = "",
): Parcelable, Serializable {

    /**
     * Every string field is non-null, which lets createFromParcel assert non-null on each read; a
     * new field must be added at the same position in both methods.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(modelName)
        out.writeString(modelKey)
        out.writeString(modelIcon)
        out.writeString(modelDarkIcon)
        out.writeString(description)
        // Presence flag first, then the value when present
        limitOffer?.let {
            out.writeInt(1)
            out.writeInt(if (it) 1 else 0)
        } ?: out.writeInt(0)
        out.writeString(limitOfferText)
    }

    override fun describeContents(): Int = 0

    companion object {
        /**
         * JvmField exposes CREATOR as a static field, which Android's Parcelable lookup requires.
         */
        @JvmField
        val CREATOR: Parcelable.Creator<LlmModel> = Creator()
    }

    class Creator : Parcelable.Creator<LlmModel> {
        /**
         * For limitOffer, a leading 0 yields null, while 1 then 1 yields true and 1 then 0 yields
         * false.
         */
        override fun createFromParcel(`in`: Parcel) = LlmModel(
            modelName = `in`.readString()!!,
            modelKey = `in`.readString()!!,
            modelIcon = `in`.readString()!!,
            modelDarkIcon = `in`.readString()!!,
            description = `in`.readString()!!,
            limitOffer = if (`in`.readInt() != 0) `in`.readInt() != 0 else null,
            limitOfferText = `in`.readString()!!
        )
        override fun newArray(size: Int): Array<LlmModel?> = arrayOfNulls(size)
    }
}

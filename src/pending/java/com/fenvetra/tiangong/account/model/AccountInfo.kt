/*
 * Models the signed-in account so it can be parsed from JSON under snake_case names and also
 * parcelled, as AccountStorage stores it.
 */
package com.fenvetra.tiangong.account.model

import android.os.Parcelable

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

@Serializable
@Parcelize
open class AccountInfo(
    @SerialName("sso_info")
    val info: SSOInfo,
    @SerialName("chat_token")
    val chatToken: String?,
    @SerialName("bind_phone")
    val bindPhone: Boolean?,
    @SerialName("chat_accept_status")
    val status: UserAcceptStatus,
    @SerialName("chat_water_mask_code")
    val waterMaskCode: String?,
    @SerialName("chat_phone_mask")
    val phoneMask: String?
) : Parcelable {
    companion object {
        fun fromJsonString(json: String) = Json.decodeFromString(serializer(), json)
    }

    /**
     * Not parcelled, so each instance, including one rebuilt from a parcel, encodes itself once on
     * first access.
     */
    @IgnoredOnParcel
    val asJsonString by lazy {
        Json.encodeToString(serializer(), this)
    }
}

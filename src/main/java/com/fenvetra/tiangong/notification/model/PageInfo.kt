/*
 * Pairs a session id with a request id; it serializes to JSON and can be written to a Parcel.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class PageInfo(
    @SerialName(SESSION_ID) val sessionId: String,
    @SerialName(REQUEST_ID) val requestId: String,
) : Parcelable {
    /**
     * These constants fix the JSON key names.
     */
    companion object {
        const val SESSION_ID = "session_id"
        const val REQUEST_ID = "request_id"
    }
}

/*
 * Holds one search word with its hot flag, effective scene and level, for JSON decoding and Parcel
 * transfer.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchWord(
    @SerialName(CONTENT) val content: String,
    @SerialName(IS_HOT) val isHot: Int,
    @SerialName(EFFECTIVE_SCENE) val effectiveScene: Int,
    @SerialName(LEVEL) val level: String,
) : Parcelable {
    /**
     * isHot is typed Int, so its JSON value must be numeric.
     */
    companion object {
        const val CONTENT = "content"
        const val IS_HOT = "is_hot"
        const val EFFECTIVE_SCENE = "effective_scene"
        const val LEVEL = "level"
    }
}

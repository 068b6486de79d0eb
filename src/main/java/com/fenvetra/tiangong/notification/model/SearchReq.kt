/*
 * Describes a search request: a scene number, the queries already impressed, and the counts asked
 * for. The same fields serialize to JSON and can be parceled.
 */
package com.fenvetra.tiangong.notification.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Parcelize
data class SearchReq(
    @SerialName(SCENE) val scene: Int,
    @SerialName(IMPRESSED_QUERY) val impressedQuery: List<String>,
    @SerialName(COUNT) val count: Int,
    @SerialName(SUBTEXT_COUNT) val subtextCount: Int,
) : Parcelable {
    /**
     * Renaming a property leaves these keys unchanged.
     */
    companion object {
        const val SCENE = "scene"
        const val IMPRESSED_QUERY = "impressed_query"
        const val COUNT = "count"
        const val SUBTEXT_COUNT = "subtext_count"
    }
}

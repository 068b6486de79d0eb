package app.home.input2

import java.io.Serializable

/** A suggested query shown under the input. */
data class HomeInputRecommendQuery(
    val text: String,
    val trackingKey: String = "",
) : Serializable

package app.home.input2

import java.io.Serializable

/** A skill offered in the area above the input. */
data class HomeInputRecommendedSkill(
    val reference: HomeInputReference,
) : Serializable

package app.home.input2

import java.io.Serializable

/** The option chosen in one option group of the primary skill. */
data class HomeInputSelectedPrimarySkillOption(
    val groupKey: String,
    val value: String,
    val label: String = "",
) : Serializable

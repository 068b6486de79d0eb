/*
 * Records which reference and prompt templates were used; action defaults to the string "none".
 */
package app.home.input2

import java.io.Serializable

data class HomeInputTemplateUsageTracking(
    val referenceTemplate: HomeInputTemplateAttachment? = null,
    val promptTemplate: HomeInputTemplateAttachment? = null,
    val action: String = "none"
) : Serializable {

    /**
     * True when at least one of the two template slots is set; action is not considered.
     */
    fun hasAnyTemplate(): Boolean {
        return referenceTemplate != null || promptTemplate != null
    }

    companion object
}

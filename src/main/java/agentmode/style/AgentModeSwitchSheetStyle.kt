/*
 * Holds an optional background color resource and dim amount, both null by default.
 */
package agentmode.style

internal data class AgentModeSwitchSheetStyle(
    val backgroundColorRes: Int? = null,
    val dimAmount: Float? = null,
)

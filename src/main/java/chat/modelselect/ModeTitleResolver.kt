/*
 * Chooses the label shown for an agent mode. Custom mode shows the chosen model's name, then its
 * key, then customTitle; other modes use the config's title for that mode, then a localized
 * per-mode string.
 */
package chat.modelselect

import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig

/**
 * Localized title strings for mode/model display.
 */
class ModeTitleResolver(
    val proTitle: String,
    val freeTitle: String,
    val customTitle: String,
    val defaultTitle: String,
    val autoTitle: String,
) {
    fun resolveTitle(
        mode: AgentMode,
        selectedModelName: String?,
        selectedModelKey: String?,
        config: AgentModeSwitchConfig?,
    ): String {
        if (mode == AgentMode.Custom) {
            return selectedModelName?.takeIf { it.isNotBlank() }
            ?: selectedModelKey?.takeIf { it.isNotBlank() }
            ?: customTitle
        }
        // A missing or blank config title falls back to the per-mode string, and a blank per-mode
        // string then becomes defaultTitle; for example, Free with an empty freeTitle yields
        // defaultTitle.
        return config?.supportModes
            ?.firstOrNull { it.mode == mode }
            ?.title
            ?.takeIf { it.isNotBlank() }
            ?: when (mode) {
                AgentMode.Free -> freeTitle
                AgentMode.Pro -> proTitle
                AgentMode.Custom -> customTitle
            }.ifBlank { defaultTitle }
    }
}

/*
 * Builds an agent mode switch bottom sheet, hands it the caller's config, style and selection
 * callback, and shows it on the given fragment manager.
 */
package agentmodeimpl

import agentmode.style.AgentModeSheets
import agentmode.style.AgentModeSwitchSheetStyle
import androidx.fragment.app.FragmentManager
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import com.altavik.shared.model_selector.internal.AgentModeSwitchBottomSheet

/**
 * Shows the agent mode switch sheet; TheRouter hands it out for [AgentModeSheets].
 */
internal class AgentModeSheetsImpl : AgentModeSheets {

    override fun showAgentModeSwitch(
        fm: FragmentManager,
        config: AgentModeSwitchConfig,
        style: AgentModeSwitchSheetStyle,
        onModelSelected: (AgentModeSwitchResult) -> Unit,
    ) {
        val sheet = AgentModeSwitchBottomSheet()
        sheet.config = config
        sheet.appearance = style
        // The callback is only stored on the sheet here; this method never invokes it.
        sheet.resultListener = onModelSelected
        // The fixed tag lets the sheet be looked up later through the fragment manager's
        // findFragmentByTag.
        sheet.show(fm, TAG)
    }

    private companion object {
        const val TAG = "AgentModeSwitchBottomSheet"
    }
}

/*
 * Tests AgentModeResolver.resolve, which picks a mode and a model key from the model options, the
 * mode config, the remembered selection, a requested mode and a requested key. In these cases a
 * remembered choice wins only while the config supports its mode and its key is among the options.
 * Otherwise the request is used, then the config's selectedMode, then resolveDefaultMode. Results
 * for Custom carry a key found in options, and those for other modes carry null.
 */
package app.agent.home

import app.agent.home.AgentModeResolver.Result
import app.skill.capability.MemorySelectionType
import app.skill.capability.RememberedModelSelection
import com.cybetor.core.models.chat.AgentMode
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.models.model_selector.ModelSelectorOption
import com.cybetor.core.models.model_selector.SupportModeOption
import org.junit.Assert.assertEquals
import org.junit.Test

class AgentModeResolverTest {
    private val options = listOf(ModelSelectorOption("k1", "Model 1"))
    /**
     * Wraps each mode in a SupportModeOption, with the mode's name and an empty string.
     */
    private fun modes(vararg modes: AgentMode) = modes.map { SupportModeOption(it.name, it, "") }
    private val freeAndCustom = AgentModeSwitchConfig(supportModes = modes(AgentMode.Free, AgentMode.Custom))

    @Test
    fun rememberedChoiceWinsOnlyWhileItStillFits() {
        // The key " k1 " is trimmed before it is matched, so it resolves to option "k1".
        val custom = RememberedModelSelection(MemorySelectionType.CUSTOM_EXPLICIT, " k1 ")
        assertEquals(Result(AgentMode.Custom, "k1"), AgentModeResolver.resolve(options, freeAndCustom, custom, AgentMode.Free, null))
        // Remembered auto ignores the request and gives the default mode (Free, as Pro is not offered).
        val auto = RememberedModelSelection(MemorySelectionType.AUTO_EXPLICIT)
        assertEquals(Result(AgentMode.Free, null), AgentModeResolver.resolve(options, freeAndCustom, auto, AgentMode.Custom, "k1"))
        // A stale remembered model falls through to the request.
        val stale = custom.copy(modelKey = "gone")
        assertEquals(Result(AgentMode.Custom, "k1"), AgentModeResolver.resolve(options, freeAndCustom, stale, AgentMode.Custom, "k1"))
        // Custom is not allowed when the config lists modes without it.
        val proOnly = AgentModeSwitchConfig(supportModes = modes(AgentMode.Pro))
        // The config has no Custom, so the remembered Custom choice is dropped. With nothing
        // requested, the default Pro is used.
        assertEquals(Result(AgentMode.Pro, null), AgentModeResolver.resolve(options, proOnly, custom, null, null))
    }

    @Test
    fun requestFallsBackToConfigThenDefaultAndCustomNeedsAValidModel() {
        val unset = RememberedModelSelection()
        // Custom is refused because "nope" is not an option. No selectedMode is set, so the result
        // is the default Free, since Pro is not offered.
        assertEquals(Result(AgentMode.Free, null), AgentModeResolver.resolve(options, freeAndCustom, unset, AgentMode.Custom, "nope"))
        val proFree = AgentModeSwitchConfig(supportModes = modes(AgentMode.Pro, AgentMode.Free), selectedMode = AgentMode.Free)
        // proFree does not offer Custom, so the request falls to the config's selectedMode, Free.
        assertEquals(Result(AgentMode.Free, null), AgentModeResolver.resolve(options, proFree, unset, AgentMode.Custom, "k1"))
        // A selectedMode of Custom is also unsupported here, so the default wins, and Pro is
        // chosen as it is offered.
        assertEquals(Result(AgentMode.Pro, null), AgentModeResolver.resolve(options, proFree.copy(selectedMode = AgentMode.Custom), unset, null, null))
        // resolveDefaultMode gives Pro even when the config lists only Custom.
        assertEquals(AgentMode.Pro, AgentModeResolver.resolveDefaultMode(AgentModeSwitchConfig(supportModes = modes(AgentMode.Custom))))
    }
}

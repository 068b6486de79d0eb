/*
 * Serializable home configuration holding model selector settings, recommended skill references,
 * and official skill plugins keyed by string.
 */
package app.home.config

import app.home.input2.HomeInputReference
import com.cybetor.core.models.model_selector.ModelSelectorConfigSnapshot
import java.io.Serializable

data class HomeConfigSnapshot(
    val modelConfig: ModelSelectorConfigSnapshot = ModelSelectorConfigSnapshot.EMPTY,
    val recommendSkills: List<HomeInputReference> = emptyList(),
    val officialSkillPluginMap: Map<String, HomeConfigOfficialSkillPlugin> = emptyMap()
) : Serializable {
    companion object {
        /**
         * Shared all-defaults instance; data class equality makes any snapshot built from defaults
         * equal to it.
         */
        val EMPTY = HomeConfigSnapshot()
    }
}

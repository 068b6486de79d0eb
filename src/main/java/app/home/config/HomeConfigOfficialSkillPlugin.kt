/*
 * Serializable record of an official skill plugin's name, path, id and display name.
 */
package app.home.config

import java.io.Serializable

data class HomeConfigOfficialSkillPlugin(
    val pluginName: String?,
    val pluginPath: String?,
    val pluginId: String?,
    val displayName: String?
) : Serializable {
    companion object
}

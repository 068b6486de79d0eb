/*
 * Holds a raw type, its normalized form and an optional skill id.
 */
package app.project.artifact

data class ProjectAgentIconDebugMapping(
    val rawType: String,
    val normalizedType: String,
    val skillId: String?
)

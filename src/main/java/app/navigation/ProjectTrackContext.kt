/*
 * Tracking data either for a project, keyed by session and project ids, or for one artifact in a
 * project with its file, type and naming fields; both cases record a from origin.
 */
package app.navigation

sealed interface ProjectTrackContext {
    data class Project(
        val sessionId: String,
        val projectId: String,
        val projectName: String,
        val chatFlow: String,
        val from: String
    ) : ProjectTrackContext

    data class Artifact(
        val artifactId: String,
        val projectId: String,
        val fileType: String,
        val businessType: String,
        val kind: String,
        val viewType: String,
        val mimeType: String,
        val name: String,
        val title: String,
        val from: String
    ) : ProjectTrackContext
}

/*
 * Uses the trimmed top-bar project title, else the trimmed state title.
 */
package app.projectdetail2

internal object ProjectDetailTitleResolver {
    fun resolveTitle(state: ProjectDetailUiState): String {
        return state.topBar.projectTitle.trim().ifBlank {
            state.title.trim()
        }
    }
}

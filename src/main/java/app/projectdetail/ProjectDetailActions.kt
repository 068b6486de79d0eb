/*
 * Builds the ordered list of more-menu actions a state allows; the order is fixed by the sequence
 * of checks below.
 */
package app.projectdetail

fun actionsFor(state: ProjectDetailShellActionState): List<SignalEvent> {
    return buildList {
        if (state.canFavorite) add(if (state.isFavorite) SignalEvent.RemoveFavorite else SignalEvent.AddFavorite)
        if (state.canShare) add(SignalEvent.Share)
        // Requires a non-blank id as well as the flag.
        if (state.showDownloadedFiles && state.canonicalDownloadProjectId.isNotBlank()) {
            add(SignalEvent.DownloadList)
        }
        if (state.showSource) add(SignalEvent.Source)
        if (state.canRename) add(SignalEvent.Rename)
        if (state.canDelete) add(SignalEvent.Delete)
    }
}

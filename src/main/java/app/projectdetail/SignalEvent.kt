package app.projectdetail

/** An entry of the project detail more menu; actionsFor lists those the shell's state allows. */
enum class SignalEvent {
    AddFavorite,
    RemoveFavorite,
    Share,
    DownloadList,
    Source,
    Rename,
    Delete,
}

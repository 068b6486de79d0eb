package app.project2

/**
 * The entries of a product file's more menu, in display order.
 */
enum class FileMenuAction {
    RelatedProject,
    AddFavorite,
    SaveToDrive,
    CreateWithFiles,
    Share,
    Download,
}

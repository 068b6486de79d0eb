package app.project2

/**
 * An action on a product file, as checked by ProjectFilePermissions.
 */
enum class FileAction {
    PreviewFile,
    RelatedProject,
    Favorite,
    SaveToDrive,
    CreateWithFiles,
    Share,
    Download,
}

package app.project2

/**
 * How a product card shows its preview: the preview image, or the file type's icon.
 */
enum class ProjectProductPreviewPresentation {
    TYPE_ICON,
    PREVIEW_IMAGE,
}

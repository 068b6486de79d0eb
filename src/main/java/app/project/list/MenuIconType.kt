package app.project.list

/**
 * Which control of a project card opened its menu: the file icon or the more button; value is what
 * the tracking events report.
 */
enum class MenuIconType(val value: String) {
    Icon("icon"),
    More("more"),
}

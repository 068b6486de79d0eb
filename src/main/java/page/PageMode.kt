package page

/** Whether the page shows a preview. */
enum class PageMode {
    Preview,
}

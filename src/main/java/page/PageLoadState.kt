package page

/** Load state of the page content. */
sealed class PageLoadState {
    object Loaded : PageLoadState()
}

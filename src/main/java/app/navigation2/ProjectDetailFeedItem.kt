package app.navigation2

/**
 * Where the skill picker is opened from; [FragmentShower] maps it to the sheet's source.
 */
enum class ProjectDetailFeedItem {
    MIDDLE_PAGE,
    CHAT,
}

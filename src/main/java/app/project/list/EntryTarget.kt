package app.project.list

/**
 * What a shortcut tile on the project page opens: a route, or (CalendarCard) only a toast.
 */
sealed interface EntryTarget {
    data object CalendarCard : EntryTarget

    data class Route(val route: String) : EntryTarget
}

package app.project2

/**
 * The toggle label of a product group: collapse when expanded, or expand with the hidden count.
 */
sealed interface GroupExpansion {
    data object Expanded : GroupExpansion

    data class Collapsed(val count: Int) : GroupExpansion
}

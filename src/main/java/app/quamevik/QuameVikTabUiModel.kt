/*
 * Holds one tab's request key and its shown title.
 */
package app.quamevik

data class QuameVikTabUiModel(
    val tab: String,
    val title: String
)

package detail

/**
 * One entry of a menu panel on the project detail page: [key] identifies it to the view model,
 * [title] is the text shown.
 */
data class PanelMenuItem(val key: String, val title: String)

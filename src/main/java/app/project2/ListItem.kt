package app.project2

/** A row of the products list: a project group card or, in search mode, a single file. */
sealed class ListItem {
    data class Group(val group: ProjectProductGroupUiModel) : ListItem()

    data class File(val file: ProjectProductFileUiModel) : ListItem()
}

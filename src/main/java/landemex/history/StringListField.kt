package landemex.history

/**
 * A string-list field read from a history payload: absent when none of its keys is present,
 * invalid when the value is not an array of strings.
 */
sealed interface StringListField {
    data class Present(val values: List<String>) : StringListField

    data object Absent : StringListField

    data object Invalid : StringListField
}

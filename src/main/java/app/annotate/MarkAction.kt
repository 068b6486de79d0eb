package app.annotate

/** What a touch on the image did: hit an existing mark, or place a new one. */
sealed class MarkAction {
    data class Existing(val markNumber: Int) : MarkAction()
    data class Created(val selection: Selection) : MarkAction()
}

package textaction

/**
 * Actions offered on the shown text: retry a failed load.
 */
interface TextDisplayActionHost {
    fun onRetryClick()
}

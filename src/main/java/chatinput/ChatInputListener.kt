package chatinput

/**
 * The chat input's send path: whether more items may be added, the pending input to process and
 * the post itself.
 */
interface ChatInputListener {
    fun enableListener(): Boolean

    fun processListener()

    fun postListener()
}

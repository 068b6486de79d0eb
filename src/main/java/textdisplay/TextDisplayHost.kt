package textdisplay

import host.HostContext

/**
 * The screen that shows the chat text: the host context its views are given.
 */
interface TextDisplayHost {
    fun getHostContext(): HostContext
}

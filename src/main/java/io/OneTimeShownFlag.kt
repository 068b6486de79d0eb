/*
 * Runs the supplied callback on the first markShown call only; later calls do nothing.
 */
package io

class OneTimeShownFlag(markShown: () -> Unit) {

    private val onMarkShown: () -> Unit = markShown

    private var shown: Boolean = false
        private set

    val isShown: Boolean
        get() = shown

    fun markShown() {
        if (shown) return
        shown = true
        onMarkShown()
    }
}

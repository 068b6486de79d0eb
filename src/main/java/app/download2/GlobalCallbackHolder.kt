/*
 * Holds one process-wide callback; setting replaces it, and invoking before any set does nothing.
 */
package app.download2

object GlobalCallbackHolder {
    @Volatile
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun invokeCallback() {
        callback?.invoke()
    }
}

/*
 * Holds one volatile callback slot; each set replaces the last, and invoking with none set does
 * nothing.
 */
package app.upload4

object UploadCallbackHolder {
    @Volatile
    private var callback: (() -> Unit)? = null

    fun setCallback(callback: () -> Unit) {
        this.callback = callback
    }

    fun invokeCallback() {
        callback?.invoke()
    }
}

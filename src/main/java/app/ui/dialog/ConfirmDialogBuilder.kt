/*
 * Collects dialog options through property setters and the onCancel, onConfirm and onNeutral
 * methods. The three actions have private setters, so callers can set them only through those
 * methods, and each call replaces any earlier action.
 */
package app.ui.dialog

/**
 * 确认弹窗的 DSL 构建器。
 *
 * - `title` / `content` 至少一个
 * - 按钮回调通过 [onCancel] / [onConfirm] / [onNeutral] 设置
 */
class ConfirmDialogBuilder {
    var title: CharSequence = ""
    var content: CharSequence = ""
    var subtitle: CharSequence? = null
    var detail: CharSequence? = null
    var confirmAction: (() -> Unit)? = null
        private set
    var cancelAction: (() -> Unit)? = null
        private set
    var neutralAction: (() -> Unit)? = null
        private set
    var showCheckbox: Boolean = false
    /** 是否允许用户关闭弹窗。 */
    var cancelable: Boolean = true

    fun onCancel(action: () -> Unit) {
        cancelAction = action
    }

    fun onConfirm(action: () -> Unit) {
        confirmAction = action
    }

    fun onNeutral(action: () -> Unit) {
        neutralAction = action
    }
}

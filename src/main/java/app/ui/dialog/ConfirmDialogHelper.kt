package app.ui.dialog

import androidx.fragment.app.FragmentManager
import com.altavik.core.ui.dialog.SkyConfirmDialogFragment

/**
 * Sky 通用确认弹窗入口。
 *
 * 调用方仅需：
 * ```
 * ConfirmDialogHelper.show(supportFragmentManager) {
 *     title = "..."
 *     content = "..."
 *     onConfirm { /* ... */ }
 * }
 * ```
 */
object ConfirmDialogHelper {

    /**
     * 展示确认弹窗。
     *
     * @param fragmentManager 用于展示弹窗的 Fragment manager。
     * @param tag 弹窗 tag。
     * @param block DSL 构建器，见 [ConfirmDialogBuilder] 字段说明。
     * @throws IllegalArgumentException title 与 content 至少传一个。
     */
    fun show(
        fragmentManager: FragmentManager,
        tag: String = "SkyConfirmDialog",
        block: ConfirmDialogBuilder.() -> Unit,
    ): SkyConfirmDialogFragment {
        val builder = ConfirmDialogBuilder().apply(block)
        // With both left at their default "", this throws IllegalArgumentException before any
        // fragment is created or shown.
        require(builder.title.isNotEmpty() || builder.content.isNotEmpty()) {
            "SkyConfirmDialog.show: title 与 content 至少传一个"
        }
        // Options are applied before show() is called. The shown fragment is returned so the
        // caller can keep or dismiss it.
        return SkyConfirmDialogFragment().apply {
            options = builder
        }.also { it.show(fragmentManager, tag) }
    }
}

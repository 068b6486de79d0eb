/*
 * Builds a SkyBottomSheetConfig from the caller's block and rejects it unless a content or
 * raw-content builder is set. It then clears any earlier sheet under the same tag and shows a new
 * InlineSkyBottomSheetFragment that carries the config, returning that fragment.
 */
package app.bottomsheet

import androidx.fragment.app.FragmentManager
import com.altavik.core.ui.bottomsheet.InlineSkyBottomSheetFragment
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment

/**
 * [SkyBottomSheet] — 底部弹层的统一入口，[show] 通过 [InlineSkyBottomSheetFragment] 展示。
 */
object SkyBottomSheet {

    /** 若当前 [fragmentManager] 已存在本 tag 的 InlineSkyBottomSheetFragment，则先取消待显示并移除。 */
    fun dismissExisting(fragmentManager: FragmentManager, tag: String) {
        val existing = fragmentManager.findFragmentByTag(tag)
        // Only an InlineSkyBottomSheetFragment whose hasConfig is false is removed.
        // executePendingTransactions runs the removal at once, before show adds a new fragment
        // under the same tag.
        if (existing is InlineSkyBottomSheetFragment && !existing.hasConfig) {
            existing.cancelPendingPresentation()
            fragmentManager.beginTransaction().remove(existing).commit()
            fragmentManager.executePendingTransactions()
        }
    }

    /**
     * 通过 [InlineSkyBottomSheetFragment] 展示底部弹层；content 与 rawContent 至少设置其一。
     */
    fun show(
        fragmentManager: FragmentManager,
        tag: String = "SkyBottomSheet",
        block: SkyBottomSheetConfig.() -> Unit
    ): SkyBottomSheetDialogFragment {
        val config = SkyBottomSheetConfig().apply(block)
        require(config.contentBuilder != null || config.rawContentBuilder != null) { "SkyBottomSheet.show: content { ... } 或 rawContent { ... } 必须设置" }

        dismissExisting(fragmentManager, tag)

        val fragment = InlineSkyBottomSheetFragment().apply {
            this.config = config
        }
        fragment.show(fragmentManager, tag)
        return fragment
    }
}

/*
 * Vertical LinearLayout holding an inflated skeleton of title bar, back and close buttons, and a
 * content container. Click listeners are wired once in init and call whichever callback was
 * registered last, so callbacks can be set or replaced at any time. setContent saves the content
 * view's original bottom padding, and applyContentBottomInset adds to that saved value, so content
 * must be set first.
 */
package app.bottomsheet

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import app.databinding.SkyBottomSheetLayoutBinding

/**
 * 底部弹层的 XML 骨架视图：标题栏、标题、返回 / 关闭按钮与内容容器。
 *
 * 业务内容通过 [setContent] 动态注入。
 */
class SkyBottomSheetLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: SkyBottomSheetLayoutBinding =
        SkyBottomSheetLayoutBinding.inflate(LayoutInflater.from(context), this)
    private var onCloseClickListener: (() -> Unit)? = null
    private var onBackClickListener: (() -> Unit)? = null
    private var contentBottomPadding: Int = 0

    init {
        orientation = VERTICAL
        binding.closeButton.setOnClickListener {
            onCloseClickListener?.invoke()
        }
        binding.backButton.setOnClickListener {
            onBackClickListener?.invoke()
        }
    }

    var showBack: Boolean = false
        set(value) {
            field = value
            binding.backButton.visibility = if (value) View.VISIBLE else View.GONE
        }

    var showClose: Boolean = true
        set(value) {
            field = value
            binding.closeButton.visibility = if (value) View.VISIBLE else View.GONE
        }
    var fillContentHeight: Boolean = false
        set(value) {
            field = value
            (binding.contentContainer.layoutParams as LayoutParams).apply {
                height = if (value) 0 else ViewGroup.LayoutParams.WRAP_CONTENT
                weight = if (value) 1f else 0f
                binding.contentContainer.layoutParams = this
            }
        }

    /** 内容区左右边距。 */
    var contentHorizontalPadding: Int
        get() = binding.contentContainer.paddingStart
        set(value) {
            // Each set resets top and bottom padding to 0, and the getter reports only the start
            // side.
            binding.contentContainer.setPadding(value, 0, value, 0)
        }

    var title: CharSequence
        get() = binding.titleView.text
        set(value) {
            binding.titleView.text = value
            // An empty or null title hides the view instead of leaving a blank row.
            binding.titleView.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        }

    /** 为内容区首个 child 在其原有底部 padding 上追加 [inset]。 */
    fun applyContentBottomInset(inset: Int) {
        // Padding is computed from the value saved by setContent, so repeated calls replace the
        // inset rather than stack it: a saved 8 with inset 24 gives 32 every time. Without
        // content, nothing happens.
        val child = binding.contentContainer.getChildAt(0) ?: return
        child.setPadding(
            child.paddingLeft,
            child.paddingTop,
            child.paddingRight,
            contentBottomPadding + inset
        )
    }

    /** 设置标题栏的最小高度与底部外边距。 */
    fun setTitleBarSize(minHeightPx: Int, bottomMarginPx: Int) {
        binding.titleBar.minimumHeight = minHeightPx
        (binding.titleBar.layoutParams as LayoutParams).apply {
            bottomMargin = bottomMarginPx
            binding.titleBar.layoutParams = this
        }
    }

    /** 向内容容器里放置业务内容。 */
    fun setContent(view: View) {
        binding.contentContainer.removeAllViews()
        // A view's own layout params are kept; otherwise the view fills the width, and its height
        // follows fillContentHeight at the time of this call.
        val lp = view.layoutParams
            ?: FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                if (fillContentHeight) ViewGroup.LayoutParams.MATCH_PARENT
                else ViewGroup.LayoutParams.WRAP_CONTENT
            )
        binding.contentContainer.addView(view, lp)
        contentBottomPadding = view.paddingBottom
    }

    /** 用自定义视图替换标题栏内容。 */
    fun setCustomTitleView(view: View) {
        // Everything in the title bar is removed first, so only the custom view remains.
        binding.titleBar.removeAllViews()
        binding.titleBar.addView(
            view,
            FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
    }

    fun setOnBackClickListener(action: () -> Unit) {
        onBackClickListener = action
    }

    /** 关闭按钮点击回调。 */
    fun setOnCloseClickListener(action: () -> Unit) {
        onCloseClickListener = action
    }

}

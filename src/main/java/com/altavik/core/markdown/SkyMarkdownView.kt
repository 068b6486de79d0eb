/*
 * Vertical layout that parses markdown with MarkdownParser and adds one child view for each text,
 * code or table block. setMarkdown caches the last text, config hash and callbacks. It reparses
 * only when the text changes and rebuilds children only when one of these changed or the child
 * count no longer matches the blocks. The Glide RequestManager is held only while the view is
 * attached. Children get a lambda rather than the manager, so they read the current value when
 * they call it, which is null before attach and after detach.
 */
package com.altavik.core.markdown

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import app.markdown.spans.setPaddingDp
import app.markdown.ui.MarkdownCodeView
import app.markdown.ui.MarkdownTableView
import app.markdown.ui.MarkdownTextView

/**
 * Markdown 组件的统一入口：一次性解析文本，同时展示代码/表格/富文本。
 */
class SkyMarkdownView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val parser = MarkdownParser()
    private var lastMarkdown: String? = null
    /**
     * The config is compared by hashCode only, so two configs with equal hashes count as
     * unchanged.
     */
    private var lastConfigHash: Int? = null
    private var lastCallbacks: SkyMarkdownCallbacks? = null
    private var blocks: List<MarkdownBlock> = emptyList()
    private var requestManager: RequestManager? = null

    init {
        orientation = VERTICAL
    }

    /**
     * Resetting the caches makes the next setMarkdown rebuild even for the same text;
     * requestManager is left as it is.
     */
    fun clear() {
        lastMarkdown = null
        lastConfigHash = null
        lastCallbacks = null
        blocks = emptyList()
        removeAllViews()
    }

    fun setMarkdown(
        markdown: String,
        config: SkyMarkdownConfig = SkyMarkdownConfig.create(context),
        callbacks: SkyMarkdownCallbacks = SkyMarkdownCallbacks.getDefault()
    ) {
        // Blank text empties the view instead of parsing.
        if (markdown.isBlank()) {
            clear()
            return
        }

        val configHash = config.hashCode()
        // Unchanged text reuses the cached blocks, so a config or callback change re-renders
        // without reparsing.
        val parsedBlocks = if (lastMarkdown != markdown) {
            parser.parse(markdown)
        } else {
            blocks
        }
        // The childCount check catches children removed from outside this method, which forces a
        // rebuild even when all inputs match.
        if (lastMarkdown == markdown &&
            lastConfigHash == configHash &&
            lastCallbacks == callbacks &&
            childCount == parsedBlocks.size
        ) {
            return
        }

        lastMarkdown = markdown
        lastConfigHash = configHash
        lastCallbacks = callbacks
        blocks = parsedBlocks

        // Every child is recreated; no existing child view is reused.
        removeAllViews()
        parsedBlocks.forEach { block ->
            addView(createBlockView(block, config, callbacks))
        }
    }

    private fun createBlockView(
        block: MarkdownBlock,
        config: SkyMarkdownConfig,
        callbacks: SkyMarkdownCallbacks
    ): View {
        return when (block) {
            is MarkdownBlock.Text -> {
                MarkdownTextView(context).apply {
                    setPaddingDp(
                        top = config.blockPaddingTopDp,
                        bottom = config.blockPaddingBottomDp
                    )
                    // The movement method lets clickable spans respond to taps; it is set only
                    // when links or the Altavik tag are enabled.
                    if (config.supportLinks || config.supportAltavikTag) {
                        movementMethod = LinkMovementMethod.getInstance()
                    }
                    renderMarkdown(
                        markdown = block.markdown,
                        config = config,
                        callbacks = callbacks,
                        requestManagerProvider = { this@SkyMarkdownView.requestManager }
                    )
                }
            }
            is MarkdownBlock.Code -> {
                MarkdownCodeView(context).apply {
                    setPaddingDp(
                        top = config.blockPaddingTopDp,
                        bottom = config.blockPaddingBottomDp
                    )
                    bind(block, config, callbacks)
                }
            }
            is MarkdownBlock.Table -> {
                MarkdownTableView(context).apply {
                    setPaddingDp(
                        top = config.blockPaddingTopDp,
                        bottom = config.blockPaddingBottomDp
                    )
                    bind(
                        block = block,
                        config = config,
                        callbacks = callbacks,
                        requestManagerProvider = { this@SkyMarkdownView.requestManager }
                    )
                }
            }
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Glide.with(View) scopes image requests to the view's host lifecycle.
        requestManager = Glide.with(this)
    }

    override fun onDetachedFromWindow() {
        // The manager is cleared before super, so later provider calls return null.
        requestManager = null
        super.onDetachedFromWindow()
    }
}

/*
 * Binds an assistant text item to a markdown view. The config provider is called on every
 * non-blank bind, so each bind uses the current config.
 */
package chat.message

import android.view.View
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.altavik.core.markdown.SkyMarkdownConfig
import com.altavik.core.markdown.SkyMarkdownView

/**
 * 将 [ChatV2AssistantTextItem.markdown] 渲染到 [SkyMarkdownView] 的 binder。
 *
 * markdown 为空白时清空并隐藏视图。
 */
class MarkdownItemBinder(
    private val markdownConfigProvider: () -> SkyMarkdownConfig,
    private val callbacks: SkyMarkdownCallbacks,
) {

    fun bind(view: SkyMarkdownView, item: ChatV2AssistantTextItem) {
        val md = item.markdown
        // Whitespace-only markdown such as "  \n" counts as blank; clear() drops earlier content
        // before the view is hidden.
        if (md.isBlank()) {
            view.clear()
            view.visibility = View.GONE
            return
        }
        // An earlier blank bind may have set GONE, so visibility must be restored here.
        view.visibility = View.VISIBLE
        view.setMarkdown(md, markdownConfigProvider(), callbacks)
    }
}

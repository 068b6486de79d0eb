package app.markdown.ui

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import app.markdown.GlideRequestFactory
import app.markdown.LinkClickPlugin
import app.markdown.spans.applyTextStyle
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.altavik.core.markdown.SkyMarkdownConfig
import com.bumptech.glide.RequestManager
import io.noties.markwon.Markwon
import io.noties.markwon.ext.strikethrough.StrikethroughPlugin

/**
 * Text block of a markdown document: renders the block's markdown with Markwon in the configured
 * paragraph style.
 */
class MarkdownTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AppCompatTextView(context, attrs) {

    fun renderMarkdown(
        markdown: String,
        config: SkyMarkdownConfig,
        callbacks: SkyMarkdownCallbacks,
        requestManagerProvider: () -> RequestManager?,
    ) {
        applyTextStyle(config.style.paragraph)
        val builder = Markwon.builder(context).usePlugin(StrikethroughPlugin.create())
        if (config.supportLinks) {
            builder.usePlugin(LinkClickPlugin(callbacks))
        }
        if (config.supportImages) {
            builder.usePlugin(GlideRequestFactory.createSource(context, requestManagerProvider))
        }
        // The loading marker is appended to the text, so it follows the last rendered line.
        val text = if (config.appendLoading) "$markdown …" else markdown
        builder.build().setMarkdown(this, text)
    }
}

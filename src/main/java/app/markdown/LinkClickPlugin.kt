package app.markdown

import app.markdown.spans.LinkOpener
import app.markdown.spans.UrlMatcher
import com.altavik.core.markdown.SkyMarkdownCallbacks
import io.noties.markwon.AbstractMarkwonPlugin
import io.noties.markwon.MarkwonConfiguration

/**
 * Plugin that handles link click events in markdown.
 * Valid links are first passed to [SkyMarkdownCallbacks.onLinkClick]; if that does not
 * handle them, they are opened with [LinkOpener].
 *
 * @param callbacks Callback object that receives link click events.
 *                  Returns true if the link is handled (consumed), false to use default opening behavior.
 */
class LinkClickPlugin(
    private val callbacks: SkyMarkdownCallbacks
) : AbstractMarkwonPlugin() {

    override fun configureConfiguration(builder: MarkwonConfiguration.Builder) {
        // Links that are not valid HTTP URLs are dropped silently. Neither the callback nor
        // LinkOpener sees them.
        builder.linkResolver { view, link ->
            if (!UrlMatcher.isValidHttpUrl(link)) return@linkResolver
            val handled = callbacks.onLinkClick(link)
            // A callback that returns true suppresses the default opening.
            if (!handled) {
                LinkOpener.openLink(view, link)
            }
        }
    }
}

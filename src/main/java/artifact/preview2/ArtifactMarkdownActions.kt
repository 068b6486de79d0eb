/*
 * Builds the markdown rendering configuration and the click and copy callbacks for an artifact
 * document view. createDefaultStyle puts fixed code-block and table styling and LaTeX support on
 * top of a base config created from the context. createMarkdownConfig sends link clicks through
 * URL validation and then to a "/web" router route, and sends code and table copies to the
 * clipboard with a toast. The object keeps no state of its own; each callback captures the context
 * it was given.
 */
package artifact.preview2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.landemex.LogRegistry
import app.common.ids.ResourceIds
import app.design.R
import app.markdown.spans.SkyMarkdownCodeBlockConfig as CodeBlockConfig
import app.markdown.spans.SkyMarkdownTableConfig as TableConfig
import app.ui.view.showToast
import com.altavik.core.markdown.SkyMarkdownCallbacks
import com.altavik.core.markdown.SkyMarkdownConfig
import com.therouter.TheRouter
import java.net.URI
import java.util.Locale

internal object ArtifactMarkdownActions {
  fun createDefaultStyle(context: Context): SkyMarkdownConfig =
    withDefaultStyle(
      base = SkyMarkdownConfig.create(context),
    )

  fun createMarkdownConfig(context: Context): SkyMarkdownCallbacks =
    SkyMarkdownCallbacks(
      onLinkClick = { rawUrl ->
        tryOpenHttpUrl(rawUrl) { url ->
          navigateToWebRoute(context, url)
        }
      },
      onCodeCopy = { code ->
        copyToClipboard(context, code)
      },
      onTableCopy = { tsv ->
        copyToClipboard(context, tsv)
      },
    )

  private fun copyToClipboard(context: Context, text: String) {
    // The safe cast turns a missing or unexpected service into null, so the user sees a failure
    // toast instead of a crash.
    val clipboardManager = context.getSystemService(Context.CLIPBOARD_SERVICE) as? ClipboardManager
    if (clipboardManager == null) {
      context.showToast(ResourceIds.copy_failed)
      return
    }

    try {
      // Code blocks and tables, which arrive as tab-separated text, both go through this path with
      // the same clip label.
      clipboardManager.setPrimaryClip(ClipData.newPlainText("artifact_document_markdown", text))
      context.showToast(ResourceIds.copy_success)
    } catch (securityError: SecurityException) {
      // Warnings reach the registered loggers only when logging is enabled or forced; in every
      // case the exception ends here, after the failure toast.
      if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
        for (logger in LogRegistry.loggers()) {
          logger.w(
            "ArtifactDocMarkdown",
            "event=copy_to_clipboard_failed reason=security_exception",
            securityError,
          )
        }
      }
      context.showToast(ResourceIds.copy_failed)
    }
  }

  // The link click is always reported as handled; only valid http(s) URLs are opened.
  fun tryOpenHttpUrl(rawUrl: String, openInAppWeb: (String) -> Unit): Boolean {
    val url = normalizeHttpUrl(rawUrl) ?: return true
    openInAppWeb(url)
    return true
  }

  private fun navigateToWebRoute(context: Context, url: String) {
    // runCatching swallows navigation failures, so a failed route gives the user no feedback.
    runCatching {
      TheRouter.build("/web")
        .withString("url", url)
        .navigation(context)
    }
  }

  // Returns the trimmed URL if it is an http(s) URL with a host and no whitespace, otherwise null.
  fun normalizeHttpUrl(rawUrl: String): String? {
    val url = rawUrl.trim()
    if (url.isEmpty() || url.any { it.isWhitespace() }) return null
    val uri = runCatching { URI(url) }.getOrNull() ?: return null
    val scheme = uri.scheme?.lowercase(Locale.US)
    if (scheme != "http" && scheme != "https") return null
    if (uri.host.isNullOrBlank()) return null
    return url
  }

  /**
   * Only the LaTeX flag and the code-block and table settings are replaced; all other base fields
   * are kept.
   */
  fun withDefaultStyle(base: SkyMarkdownConfig): SkyMarkdownConfig =
    base.copy(
      supportLatex = true ,
      codeBlock = CodeBlockConfig(
        copyIconResId = R.drawable.lu_ic_copy_code,
        copyIconSizeDp = 20f,
        headerHeightDp = 42f,
        horizontalPaddingDp = 16f,
        bodyHorizontalPaddingDp = 16f,
        bodyVerticalPaddingDp = 12f,
        bodyStartExtraPaddingDp = 0f,
        borderWidthDp = 1f,
        cornerRadiusDp = 16f,
      ),
      table = TableConfig(
        actionTitle = "",
        copyIconResId = R.drawable.lu_ic_copy_code,
        copyIconSizeDp = 20f,
        actionBarHeightDp = 42f,
        actionBarHorizontalPaddingDp = 16f,
        minCellWidthDp = 90f,
        cellHorizontalPaddingDp = 12f,
        headerVerticalPaddingDp = 8f,
        bodyVerticalPaddingDp = 8f,
        borderWidthDp = 1f,
        cornerRadiusDp = 16f,
      ),
    )
}

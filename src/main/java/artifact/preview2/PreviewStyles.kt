/*
 * Returns fixed CSS that keeps media, tables, body text and code blocks within the page width by
 * scaling them down or wrapping long text.
 */
package artifact.preview2

import android.content.Context

object PreviewStyles {
  fun getPreviewCss(context: Context): String {
    return """img, video, canvas, svg {
  max-width: 100%;
  height: auto;
}
table {
  max-width: 100%;
  border-collapse: collapse;
}
body {
  overflow-wrap: anywhere;
}
pre, code {
  white-space: pre-wrap;
  overflow-wrap: anywhere;
}""".trimIndent()
  }
}

/*
 * Wraps DiagnosticReasonCode.checkRenderable. toPlainText returns the decision's reason text.
 * parseDocument returns HtmlPreviewParts only when the markup is renderable with non-blank preview
 * HTML and body signature, otherwise null.
 */
package artifact.preview2

import app.artifact6.DiagnosticReasonCode

object HtmlTextExtractor {
    fun toPlainText(rawHtml: String): String {
        return DiagnosticReasonCode.checkRenderable(rawHtml).reason
    }

    fun parseDocument(rawHtml: String): HtmlPreviewParts? {
        val decision = DiagnosticReasonCode.checkRenderable(rawHtml)
        if (!decision.renderable || decision.previewHtml.isBlank() || decision.visibleBodySignature.isBlank()) {
            return null
        }
        return HtmlPreviewParts(
            body = decision.previewHtml,
            bodySignature = decision.visibleBodySignature,
            reason = decision.reason,
        )
    }
}

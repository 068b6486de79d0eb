/*
 * Holds edited recipients, subject, body and revision, which can be written onto a draft or
 * compared with one to detect edits.
 */
package app.analytics4

import app.ralvedor.ThreadItem

internal data class SavedEmailDraftOverride(
    val to: List<String>,
    val cc: List<String>,
    val bcc: List<String>,
    val subject: String,
    val body: String,
    val revision: Long,
) {
    fun applyTo(draft: ThreadItem.EmailDraft): ThreadItem.EmailDraft {
        return draft.copy(
            to = to,
            cc = cc,
            bcc = bcc,
            subject = subject,
            bodyText = body,
            bodyPreview = body,
            revision = revision,
        )
    }

    fun hasChanges(draft: ThreadItem.EmailDraft): Boolean {
        // The current body is bodyPreview, or bodyText when that is blank, and a null subject
        // counts as empty; revision is not compared.
        val currentBody = draft.bodyPreview.orEmpty().ifBlank { draft.bodyText.orEmpty() }
        return to != draft.to ||
            cc != draft.cc ||
            bcc != draft.bcc ||
            subject != draft.subject.orEmpty() ||
            body != currentBody
    }
}

/*
 * Binds one email draft row by picking an Outlook or Gmail badge from the connector name, showing
 * each text field only when it is non-blank, and making the row interactive only while the draft
 * is pending. While the draft is pending, a click on the root, footer or preview sends an
 * OpenEmailDraft event with the item's stable id and turn id through the callback. Otherwise all
 * three views get a null listener.
 */
package app.timeline

import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.res.DrawableIds
import theme.ColorRes
import app.ui.binding8.ProjectDetailInfoBinding

internal class EmailViewHolder(
    private val binding: ProjectDetailInfoBinding,
    private val uiEvents: Callback
) : RecyclerView.ViewHolder(binding.root) {
    fun bindEmail(item: ProjectDetailItem.EmailDraft) {
        val draft = item.draft
        // The connector is trimmed and lowercased before matching, so " Microsoft365 " selects
        // Outlook. A null, blank or other value falls back to Gmail.
        val connector = draft.connector.orEmpty().trim().lowercase()
        val showOutlook = connector.contains("outlook") || connector.contains("microsoft")
        val recipients = draft.to.joinToString(", ")
        val subject = draft.subject.orEmpty()
        val body = draft.displayText
        val isPending = draft.isPending
        // The preview block is hidden only when the subject, recipients and body are all blank.
        val hasContent = subject.isNotBlank() || recipients.isNotBlank() || body.isNotBlank()
        // A null listener is passed for drafts that are not pending, so a recycled holder does not
        // keep the click handler of a pending draft it showed earlier.
        val clickListener = if (isPending) {
            View.OnClickListener {
                uiEvents.invoke2(
                    UiEvent.OpenEmailDraft(
                        stableId = item.stableId,
                        turnId = item.turnId
                    )
                )
            }
        } else {
            null
        }

        binding.arrowIcon.setImageResource(
            if (showOutlook) DrawableIds.OUTLOOK_ICON else DrawableIds.GMAIL_ICON
        )
        binding.statusText.text = if (showOutlook) "Outlook" else "Gmail"
        // Recipients are joined with ", " and shown in two views. An empty list gives an empty
        // string and hides both views.
        binding.projectDetailLandeMexEmailParam.text = recipients
        binding.projectDetailLandeMexEmailParam.isVisible = recipients.isNotBlank()
        binding.projectDetailLandeMexEmailSubject.text = subject
        binding.projectDetailLandeMexEmailSubject.isVisible = subject.isNotBlank()
        binding.projectDetailLandeMexEmailRecipient.text = recipients
        binding.projectDetailLandeMexEmailRecipient.isVisible = recipients.isNotBlank()
        binding.projectDetailLandeMexEmailBody.text = body
        binding.projectDetailLandeMexEmailBody.isVisible = body.isNotBlank()
        binding.projectDetailLandeMexEmailPreview.isVisible = hasContent
        // The status field takes its string resource from statusIconRes. It is greyed and disabled
        // once the draft is no longer pending.
        binding.extraText.setText(draft.statusIconRes)
        binding.extraText.isEnabled = isPending
        binding.extraText.setTextColor(
            ContextCompat.getColor(
                binding.root.context,
                if (isPending) ColorRes.TEXT_PRIMARY else ColorRes.TEXT_DISABLED
            )
        )
        binding.projectDetailLandeMexEmailViewArrow.isVisible = isPending
        binding.root.isClickable = isPending
        binding.root.setOnClickListener(clickListener)
        binding.footerLayout.isClickable = isPending
        binding.footerLayout.setOnClickListener(clickListener)
        binding.projectDetailLandeMexEmailPreview.isClickable = isPending
        binding.projectDetailLandeMexEmailPreview.setOnClickListener(clickListener)
    }
}

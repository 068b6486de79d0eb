package app.timeline

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.chat3.ChatV2UserInputTemplate
import app.imageload.dpToPx
import app.imageload.loadImageSimple
import app.imageload.removeAllViewsClearing
import app.ui.binding8.UserBubbleBinding
import com.fenvetra.tiangong.R

/**
 * Renders the parts of a user message around its text into [alert]: the references above the
 * bubble (image thumbnails and file cards), the annotated image below it, the template mark over
 * the bubble and the failure description under the row.
 */
class UserSectionView(
    private val alert: UserBubbleBinding,
    private val onImageAttachmentClick: (MessageReference) -> Unit,
    private val onReferenceClick: (MessageReference) -> Unit,
) {
    /** Only a valid template marks the bubble; its name is read out for accessibility. */
    fun bindTemplate(template: ChatV2UserInputTemplate?) {
        val valid = template?.isValidTemplate == true
        alert.watermarkView.visibility = if (valid) View.VISIBLE else View.GONE
        alert.watermarkView.contentDescription = if (valid) template?.name else null
    }

    /**
     * One view per reference, in order: a thumbnail opens as an image, a file card as a reference.
     * With none, the row is hidden.
     */
    fun bindReferences(references: List<MessageReference>) {
        val row = alert.accessoryActionContainer
        row.removeAllViewsClearing()
        alert.imageScrollContainer.visibility = if (references.isEmpty()) View.GONE else View.VISIBLE
        references.forEach { reference ->
            val view = when (reference.referenceType) {
                ReferenceAttachment.ReferenceType.Thumbnail -> thumbnail(reference)
                    .apply { setOnClickListener { onImageAttachmentClick(reference) } }
                ReferenceAttachment.ReferenceType.FileCard -> fileCard(reference)
                    .apply { setOnClickListener { onReferenceClick(reference) } }
            }
            row.addView(view)
        }
    }

    /** The annotated image under the bubble; a tap opens it as an image. */
    fun bindBottomImage(bottomImage: MessageReference?) {
        alert.accessoryImageContainer.visibility = if (bottomImage == null) View.GONE else View.VISIBLE
        if (bottomImage == null) {
            alert.accessoryImageView.setOnClickListener(null)
            return
        }
        alert.accessoryImageView.loadImageSimple(imagePath(bottomImage))
        alert.accessoryImageView.setOnClickListener { onImageAttachmentClick(bottomImage) }
    }

    /** A blank or null description hides the line. */
    fun bindFailureDescription(description: String?) {
        alert.dateTimeInfo.visibility = if (description.isNullOrBlank()) View.GONE else View.VISIBLE
        alert.timestampTextView.text = description.orEmpty()
    }

    private fun thumbnail(reference: MessageReference): ImageView {
        val size = dpToPx(alert.root.context, THUMBNAIL_DP)
        return ImageView(alert.root.context).apply {
            layoutParams = spaced(LinearLayout.LayoutParams(size, size))
            scaleType = ImageView.ScaleType.CENTER_CROP
            setBackgroundResource(R.drawable.user_reference_card_background)
            contentDescription = reference.name
            loadImageSimple(imagePath(reference))
        }
    }

    private fun fileCard(reference: MessageReference): TextView {
        val context = alert.root.context
        val padding = dpToPx(context, CARD_PADDING_DP)
        return TextView(context).apply {
            layoutParams = spaced(
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            )
            setPadding(padding, padding, padding, padding)
            setBackgroundResource(R.drawable.user_reference_card_background)
            maxLines = 1
            text = listOf(reference.name, reference.sizeLabel).filter { it.isNotBlank() }.joinToString("  ")
            if (reference.iconRes != 0) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(reference.iconRes, 0, 0, 0)
                compoundDrawablePadding = padding
            }
        }
    }

    private fun spaced(params: LinearLayout.LayoutParams): LinearLayout.LayoutParams =
        params.apply { marginEnd = dpToPx(alert.root.context, CARD_PADDING_DP) }

    /** As the image viewer reads it: the url, else the name (a local path). */
    private fun imagePath(reference: MessageReference): String = reference.url.ifBlank { reference.name }

    private companion object {
        const val THUMBNAIL_DP = 56f
        const val CARD_PADDING_DP = 6f
    }
}

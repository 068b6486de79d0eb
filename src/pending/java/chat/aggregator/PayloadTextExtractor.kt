package chat.aggregator

import app.chat3.ChatV2CardPayload

/**
 * Extracts label text from a ChatV2CardPayload.
 */
class PayloadTextExtractor {
    /**
     * Extracts the label text of a payload.
     *
     * Only [ChatV2CardPayload.Artifact] exposes a label (the render model's `renderKey`,
     * falling back to the payload's `label`). Other payload types return null.
     */
    fun extractLabel(payload: ChatV2CardPayload): String? {
        // A non-null renderKey always wins; label is used only when the render model or its key is
        // absent.
        return when (payload) {
            is ChatV2CardPayload.Artifact -> payload.renderModel?.renderKey ?: payload.label
            else -> null
        }
    }
}

package app.chat3

/**
 * One piece of a user query as the parser splits it: plain text, or an inline reference chip.
 */
sealed interface ContentBlock {
    data class TextBlock(val text: String) : ContentBlock

    data class ItemSegment(val reference: ChatV2QueryReference) : ContentBlock
}

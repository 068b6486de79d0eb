/*
 * Renders a chat turn to text with ChatTurnTextBuilder, then strips the Markdown to leave plain
 * text.
 */
package app.projectdetail2

import app.chat3.ChatTurn
import text.markdown.MarkdownStripper

class TurnTextExtractor(private val textSourceBuilder: ChatTurnTextBuilder = ChatTurnTextBuilder()) {
  fun extractText(turn: ChatTurn): String {
    return MarkdownStripper.stripMarkdown(textSourceBuilder.renderTurnText(turn))
  }
}

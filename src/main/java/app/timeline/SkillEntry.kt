/*
 * A tool call's entry as its row shows it; its type serves as the row's node key.
 */
package app.timeline

interface SkillEntry {
    val questionId: String
    val label: String
    val content: String
    val type: String
    val url: String?
    val count: Int
    val status: String
    val selected: Boolean
    val enabled: Boolean
}

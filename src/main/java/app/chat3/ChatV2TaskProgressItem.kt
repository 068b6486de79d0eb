/*
 * Describes one task-progress entry: an id, a CardPayload.TaskStatus, display text, and start and
 * end times as Long values. equals and hashCode cover all five fields, so a change to any one of
 * them, such as endAt, gives an unequal item.
 */
package app.chat3


/**
 * task-progress 条目。
 */
class ChatV2TaskProgressItem(
    val id: String,
    val status: CardPayload.TaskStatus,
    val text: String,
    val startedAt: Long,
    val endAt: Long,
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ChatV2TaskProgressItem) return false
        return id == other.id &&
            status == other.status &&
            text == other.text &&
            startedAt == other.startedAt &&
            endAt == other.endAt
    }

    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + status.hashCode()
        result = 31 * result + text.hashCode()
        // Long.hashCode folds the high and low 32 bits together, so large timestamps still spread
        // across the Int hash.
        result = 31 * result + startedAt.hashCode()
        result = 31 * result + endAt.hashCode()
        return result
    }

    override fun toString(): String =
        "ChatV2TaskProgressItem(id=$id, status=$status, text=$text, startedAt=$startedAt, endAt=$endAt)"
}

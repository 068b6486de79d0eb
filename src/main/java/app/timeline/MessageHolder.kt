/*
 * A timeline row; the adapter's diff treats rows with equal ids as one row.
 */
package app.timeline

interface MessageHolder {
    val itemType: ChatMessageType
    val id: String
}

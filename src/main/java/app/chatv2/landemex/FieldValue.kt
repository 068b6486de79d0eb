/*
 * Separates a present, possibly null, value from missing or invalid ones.
 */
package app.chatv2.landemex

sealed interface FieldValue {
    data class Present(val value: Any?) : FieldValue

    data object Missing : FieldValue

    data object Invalid : FieldValue
}

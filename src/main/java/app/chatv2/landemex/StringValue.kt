/*
 * Wraps a string; the private constructor forces construction through create.
 */
package app.chatv2.landemex

class StringValue private constructor(val value: String) {
    companion object {
        fun create(value: String): StringValue = StringValue(value)
    }
}

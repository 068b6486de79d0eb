/*
 * Wraps a string in Token, which can only be created through Token.create.
 */
package app.chatv2.landemex

class Token private constructor(val value: String) {
    companion object {
        fun create(value: String): Token = Token(value)
    }
}

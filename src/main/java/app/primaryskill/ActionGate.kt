package app.primaryskill

internal class ActionGate {
    private var current: Token? = null
    private var last: Token? = null

    fun issueToken(): Token {
        val token = Token()
        current = token
        // Cleared so the new token can run once.
        last = null
        return token
    }

    fun reset() {
        current = null
        last = null
    }

    // Runs the block at most once for the token that is currently issued.
    fun runIfFresh(token: Token?, block: () -> Unit): Boolean {
        if (token == null) return false
        // Tokens compare by identity, so any token from before the last issueToken or reset is
        // rejected.
        if (token != current) return false
        if (token == last) return false
        // Marked before the block runs, so a re-entrant call with the same token returns false.
        last = token
        block()
        return true
    }

    class Token
}

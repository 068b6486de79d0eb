/*
 * Hands out submit tokens and lets a block run at most once per token, and only while that token
 * is the latest one issued. startSubmit supersedes every older token, and reset invalidates all of
 * them.
 */
package com.altavik.feature.home_input

class SubmitGuard {
    private var current: SubmitToken? = null
    private var lastSent: SubmitToken? = null

    class SubmitToken

    fun startSubmit(): SubmitToken {
        return SubmitToken().also {
            current = it
            // Clearing lastSent lets the new token fire once.
            lastSent = null
        }
    }

    // Runs block at most once, and only for the current token.
    fun trySubmit(token: SubmitToken?, block: () -> Unit): Boolean {
        if (token == null) return false
        if (token != current) return false
        if (token == lastSent) return false
        // Marked before block runs, so a block that throws still counts as sent and a repeat with
        // the same token returns false.
        lastSent = token
        block()
        return true
    }

    fun reset() {
        current = null
        lastSent = null
    }
}

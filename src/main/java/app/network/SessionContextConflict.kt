/*
 * Pairs a code with a message; two instances are equal only when both strings match.
 */
package app.network

data class SessionContextConflict(val code: String, val message: String)

/*
 * Holds one RejectReason as an immutable value whose equality depends only on that reason.
 */
package app.network

import app.chat.preflight.RejectReason

data class Rejected(val reason: RejectReason)

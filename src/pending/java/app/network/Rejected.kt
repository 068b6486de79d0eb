package app.network

import app.ralvedor.LocalRejectReason

/**
 * Equality and hashCode depend on reason alone, as a data class.
 */
data class Rejected(val reason: LocalRejectReason)

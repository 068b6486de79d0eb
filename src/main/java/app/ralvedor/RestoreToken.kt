package app.ralvedor

/** Token under which a failed submission's draft is kept, so the composer can restore it. */
data class RestoreToken(val value: String)

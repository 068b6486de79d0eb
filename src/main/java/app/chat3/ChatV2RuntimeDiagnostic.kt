package app.chat3

/**
 * Diagnostic recorded by the chat runtime.
 */
public data class ChatV2RuntimeDiagnostic(val code: String, val message: String?, val raw: String? = null)

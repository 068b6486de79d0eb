package app.controller

import app.home.input2.HomeInputOpenRequest
import artifact.preview.ArtifactContentState

/**
 * A page that can take a home input request (the agent home): whether its input is ready, whether
 * a request should bring up the keyboard, the request itself, and the listener of its results.
 */
interface VoiceNoteTarget {
    fun isInputReady(): Boolean

    fun shouldHandleKeyboard(request: HomeInputOpenRequest): Boolean

    /** True when the page took the request. */
    fun handleRequest(request: HomeInputOpenRequest): Boolean

    fun getOnResult(): ((ArtifactContentState) -> Unit)?
}

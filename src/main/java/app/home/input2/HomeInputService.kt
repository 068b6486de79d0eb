package app.home.input2

import androidx.fragment.app.Fragment

/**
 * The home input overlay that a page (the agent home) hosts: builds its fragment, hands it a new
 * request, and passes it the page's touches for hold-to-talk. Served through TheRouter.
 */
interface HomeInputService {
    fun createFragment(
        request: HomeInputOpenRequest,
        onDismissRequest: () -> Unit,
        onSnapshotChanged: (HomeInputSnapshot) -> Unit,
        onSendRequest: SendRequest
    ): Fragment?

    /** True when the fragment is the overlay's and took the request. */
    fun bindAndSubmit(
        fragment: Fragment,
        request: HomeInputOpenRequest,
        onDismissRequest: () -> Unit,
        onSnapshotChanged: (HomeInputSnapshot) -> Unit,
        onSendRequest: SendRequest
    ): Boolean

    fun handleTouchAt(fragment: Fragment, screenX: Int, screenY: Int): Boolean

    fun dispatchTouchAt(fragment: Fragment, screenX: Int, screenY: Int): Boolean

    fun cancelPressToTalk(fragment: Fragment): Boolean

    fun tryCompleteDismiss(fragment: Fragment): Boolean

    fun holdToTalk(fragment: Fragment): Boolean

    fun isShowing(fragment: Fragment): Boolean = fragment.isAdded && fragment.isVisible

    /** Sends what the overlay's input holds; onResult gets how the send went. */
    fun interface SendRequest {
        fun send(request: HomeInputSendRequest, onResult: (HomeSendResult) -> Unit)
    }
}

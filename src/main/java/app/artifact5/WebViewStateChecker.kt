/*
 * A state is blocking when WebViewStates counts it as visible and it is not suppressed.
 */
package app.artifact5

import com.altavik.core.web.RendererState

object WebViewStateChecker {
    fun isNotInitial(currentState: RendererState): Boolean = currentState != RendererState.Loading

    fun isBlocking(state: RendererState, suppressed: Boolean): Boolean =
        WebViewStates.isVisible(state) && !suppressed
}

/*
 * Every renderer state except Loading counts as visible, including errors, offline and a gone
 * renderer.
 */
package app.artifact5

import com.altavik.core.web.RendererState

object WebViewStates {
    fun isVisible(state: RendererState): Boolean =
        when (state) {
            RendererState.Loading -> false
            // The when is an expression, so it must be exhaustive and a new sealed state will not
            // compile until it is classified here.
            RendererState.Ready,
            is RendererState.Error,
            is RendererState.Offline,
            RendererState.RendererGone -> true
        }
}

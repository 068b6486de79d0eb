/*
 * Lists renderer states: loading, ready, gone, and error or offline failures that carry a code and
 * an optional description.
 */
package com.altavik.core.web

sealed class RendererState {
    data object Loading : RendererState()
    data class Error(val errorCode: Int, val description: CharSequence?) : RendererState()
    data class Offline(val errorCode: Int, val description: CharSequence?) : RendererState()
    data object RendererGone : RendererState()
    data object Ready : RendererState()
}

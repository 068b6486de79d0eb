package com.altavik.core.web

import android.webkit.WebSettings
import android.webkit.WebView

/**
 * WebView settings per kind of page the container shows.
 */
object WebPresetConfigurer {
    enum class WebPreset {
        /** Ordinary web pages. */
        STANDARD,

        /** Artifact pages, which may load their bundled files and third-party content. */
        ARTIFACT,
    }

    fun apply(webView: WebView, preset: WebPreset) {
        val settings = webView.settings
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.loadWithOverviewMode = true
        settings.useWideViewPort = true
        settings.setSupportZoom(preset == WebPreset.STANDARD)
        settings.builtInZoomControls = preset == WebPreset.STANDARD
        settings.displayZoomControls = false
        settings.mediaPlaybackRequiresUserGesture = preset == WebPreset.STANDARD
        settings.mixedContentMode = if (preset == WebPreset.ARTIFACT) {
            WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        } else {
            WebSettings.MIXED_CONTENT_NEVER_ALLOW
        }
    }
}

/*
 * Exposes the fragment's badge-script interception as a plain request-to-nullable-response
 * function, passing each WebResourceRequest straight through and returning the result unchanged.
 */
package com.altavik.shared.preview.fragment

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

class RequestInterceptorAdapter(
    private val receiver: WebsitePreviewFragment,
) : Function1<WebResourceRequest, WebResourceResponse?> {
    override fun invoke(request: WebResourceRequest): WebResourceResponse? {
        return receiver.interceptWebsiteBadgeScriptIfNeeded(request)
    }
}

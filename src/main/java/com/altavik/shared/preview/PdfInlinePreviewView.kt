/*
 * Hosts a web view that fills this frame and loads a URL into it, adding two request headers only
 * when the URL's host matches an allowed domain pattern. The headers are the device id from the
 * SDK service and a slash-joined user-agent string built from build and package data. Every lookup
 * on the way can fail quietly, and any failure means the page still loads, just with no headers.
 */
package com.altavik.shared.preview

import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import app.result.SdkApi
import app.setup.SetupSession
import com.therouter.TheRouter
import preview.PreviewWebView
import androidx.core.content.pm.PackageInfoCompat
import java.net.URI
import java.util.regex.Pattern

class PdfInlinePreviewView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val webView = PreviewWebView(context).also { addView(it, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)) }

    fun load(url: String, lifecycleOwner: LifecycleOwner, onError: (() -> Unit)?) {
        // A null from buildHeaders becomes an empty map, so the page is loaded either way.
        val headers = buildHeaders(url) ?: emptyMap()
        webView.load(url = url, headers = headers, lifecycleOwner = lifecycleOwner, onLoadFailure = onError)
    }

    fun destroy() {
        webView.destroy()
    }

    private fun buildHeaders(url: String): Map<String, String>? {
        // runCatching turns a throwing router lookup into null. Without either service, no headers
        // are sent.
        val setupSession: SetupSession = runCatching { TheRouter.get(SetupSession::class.java) }.getOrNull() ?: return null
        val sdkApi: SdkApi = runCatching { TheRouter.get(SdkApi::class.java) }.getOrNull() ?: return null
        // A malformed URL, or one without a host, gives null here and the page loads with no
        // headers.
        val host = runCatching { URI(url).host }.getOrNull() ?: return null
        if (!isHostAllowed(host, setupSession)) return null

        val deviceId = sdkApi.deviceId.orEmpty()
        // A blank id drops both headers, never just the token.
        if (deviceId.isBlank()) return null

        return mutableMapOf<String, String>().apply {
            put("app_token", deviceId)
            put("user_agent", buildUserAgent())
        }.toMap()
    }

    private fun buildUserAgent(): String {
        val packageInfo = runCatching { context.packageManager.getPackageInfo(context.packageName, 0) }.getOrNull()
        val systemVersion = Build.VERSION.RELEASE
        val phoneBrand = Build.MANUFACTURER
        val phoneModel = Build.MODEL
        val versionName = packageInfo?.versionName.orEmpty()
        val versionCode = packageInfo?.let { formatVersionCode(it) }.orEmpty()
        val packageName = context.packageName
        // Empty fields keep their slot. With no package info the result reads like
        // "android/14/Brand/Model///com.pkg", so the field positions stay fixed.
        return listOf(
            "android",
            systemVersion,
            phoneBrand,
            phoneModel,
            versionName,
            versionCode,
            packageName,
        ).joinToString("/")
    }

    /**
     * PackageInfoCompat returns the long version code on every API level.
     */
    private fun formatVersionCode(info: PackageInfo): String =
        PackageInfoCompat.getLongVersionCode(info).toString()

    private fun isHostAllowed(host: String, configService: SetupSession): Boolean {
        if (host.isBlank()) return false
        val whiteList = configService.backupStore.value.resourceDomainWhiteList.orEmpty()
        // Configured patterns are merged with the fixed list, and distinct drops duplicates.
        val domainPatterns = (whiteList + trustedHostPatterns).distinct()
        if (domainPatterns.isEmpty()) return false
        return domainPatterns.any { pattern ->
            // '*' matches any sequence of characters; every other character is matched literally.
            val regex = buildString {
                append("^")
                pattern.forEach { char ->
                    if (char == '*') {
                        append(".*")
                    } else {
                        append(Pattern.quote(char.toString()))
                    }
                }
                append("$")
            }
            Regex(regex).matches(host)
        }
    }

    private companion object {
        /**
         * These patterns are allowed in addition to whatever the config supplies.
         */
        val trustedHostPatterns = listOf("*.preview-host.example")
    }
}

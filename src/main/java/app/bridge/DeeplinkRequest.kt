/*
 * Describes a deep link URI with its source, deferred flag and optional origin URL.
 */
package app.bridge

import android.net.Uri

data class DeeplinkRequest(
    val uri: Uri,
    val source: LinkSource,
    val isDeferred: Boolean = false,
    val originUrl: String? = null,
)

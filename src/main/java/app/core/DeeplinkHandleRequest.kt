/*
 * Bundles a parsed link with its source, origin URL and nullable context.
 */
package app.core

import android.content.Context
import app.bridge.LinkSource

data class DeeplinkHandleRequest(
    val context: Context?,
    val link: DeeplinkLink,
    val source: LinkSource,
    val originUrl: String?
)

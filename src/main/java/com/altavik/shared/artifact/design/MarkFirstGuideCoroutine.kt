/*
 * Fetches the feature toggle service from TheRouter and marks one guide flag as shown. It then
 * sends one debug line with the outcome to every registered logger, but only when logging is
 * enabled or forced.
 */
package com.altavik.shared.artifact.design

import com.therouter.TheRouter
import app.landemex.LogRegistry
import featuretoggle.FeatureToggleService

// Marks the image-detail first guide and logs whether it succeeded; any failure counts as false.
internal suspend fun markFirstGuideCoroutine() {
    val isEnable = runCatching {
        // If the router has no such service, the lambda returns false at once and markShown is
        // never called.
        val featureToggleService = TheRouter.get(FeatureToggleService::class.java) ?: return@runCatching false
        featureToggleService.markShown("app_image_detail_first_guide_v530")
    }.getOrDefault(false)
    // The non-empty check skips building the message when no logger is registered.
    if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.getLoggers().isNotEmpty()) {
        val message = "event=mark_image_detail_first_guide source=annotation_entry success=$isEnable"
        for (logger in LogRegistry.getLoggers()) {
            logger.debug("artifact.multi_image.detail", message, null)
        }
    }
}

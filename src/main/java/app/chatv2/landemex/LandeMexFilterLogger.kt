/*
 * Turns a filter diagnostic into a single line of space-separated key=value pairs and passes it to
 * each registered logger's e method under a fixed tag. Logging is gated by registry flags, and the
 * message is built only once those checks pass.
 */
package app.chatv2.landemex

import app.landemex.LogRegistry
import logging.Logger

internal object LandeMexFilterLogger {
    /**
     * Every key is written on every call, null values included, in a fixed order that differs from
     * the declaration order: offset comes before frameLength. Each field goes through the
     * formatter for its kind (text, safe text, preview, boolean, number or list). Only the final
     * pair lacks a trailing space.
     */
    fun format(diagnostic: LandeMexFilterDiagnostic): String =
        StringBuilder()
            .append("event=code_native_filtered ")
            .append("stage=${diagnostic.stage.logName} ")
            .append("reasonCode=${previewSafeText(diagnostic.reasonCode.value)} ")
            .append("fieldPath=${formatStrings(diagnostic.fieldPaths)} ")
            .append("expected=${previewSafeText(diagnostic.expected)} ")
            .append("actualCategory=${previewSafeText(diagnostic.actualCategory)} ")
            .append("exceptionType=${previewSafeText(diagnostic.exceptionType)} ")
            .append("method=${formatSafeText(diagnostic.method)} ")
            .append("itemType=${formatSafeText(diagnostic.itemType)} ")
            .append("cardType=${formatSafeText(diagnostic.cardType)} ")
            .append("eventKind=${previewSafeText(diagnostic.eventKind)} ")
            .append("lifecycle=${previewSafeText(diagnostic.lifecycle)} ")
            .append("renderKind=${previewSafeText(diagnostic.renderKind)} ")
            .append("source=${previewSafeText(diagnostic.source)} ")
            .append("deliveryScope=${previewSafeText(diagnostic.deliveryScope)} ")
            .append("replay=${formatBoolean(diagnostic.replay)} ")
            .append("replayable=${formatBoolean(diagnostic.replayable)} ")
            .append("offset=${formatNumber(diagnostic.offset)} ")
            .append("frameLength=${formatNumber(diagnostic.frameLength)} ")
            .append("topLevelKeys=${formatStrings(diagnostic.topLevelKeys)} ")
            .append("sessionId=${formatText(diagnostic.sessionId)} ")
            .append("turnId=${formatText(diagnostic.turnId)} ")
            .append("itemId=${formatText(diagnostic.itemId)} ")
            .append("tool=${formatSafeText(diagnostic.tool)} ")
            .append("server=${formatSafeText(diagnostic.server)} ")
            .append("gatewayStartedObserved=${formatBoolean(diagnostic.gatewayStartedObserved)}")
            .toString()

    fun log(diagnostic: LandeMexFilterDiagnostic) {
        // Returns when enabled and alwaysLog are both false, so alwaysLog alone turns output on.
        // It also returns when no loggers are registered, which skips formatting.
        if (!(LogRegistry.enabled || LogRegistry.alwaysLog) || LogRegistry.loggers.isEmpty()) {
            return
        }
        // Formatted once before the loop, so every logger gets the same string.
        val message = format(diagnostic)
        LogRegistry.loggers.forEach { logger: Logger ->
            logger.e(
                "chat.shared.landemex.runtime",
                message,
                null,
            )
        }
    }
}

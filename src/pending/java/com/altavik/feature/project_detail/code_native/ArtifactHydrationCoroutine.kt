/*
 * Resolves the state for one artifact row and logs each stage. Each log block sends the same
 * message to every registered logger. Once resolution returns, the key leaves skillDetailMap, and
 * skillSet decides whether the result is kept. A kept result is written to agentCache before the
 * UI rebuild is requested.
 */
package com.altavik.feature.project_detail.code_native

import app.timeline.TimelineItem
import app.landemex.LogRegistry
import app.analytics4.describeOptionalValue
import app.analytics4.describeResultState
import app.chat.artifact.hashString

/**
 * 拉取 artifact 的 hydration 结果并打印调试日志：行已不再活跃时丢弃结果，否则写入缓存并刷新状态。
 */
private suspend fun LandeMexViewModel.runArtifactHydration(row: ActiveArtifactHydration, hydrationKey: String) {
    // Messages are only built when logging is enabled or forced and at least one logger exists, so
    // hashing and string building are skipped otherwise.
    if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
        for (logger in LogRegistry.loggers) {
            HydrationStartLogReference(logger)(
                "chat.project.detail.code_native.artifact",
                "event=code_native_artifact_hydration stage=start row=${row.row::class.simpleName} " +
                    "keyHash=${hashString(hydrationKey)} " +
                    "target=${row.action.target?.let { it.javaClass.simpleName } ?: "-"} " +
                    "initialPreview=${describeOptionalValue(row.action.initialServerInfo?.previewUrl)}",
                null,
            )
        }
    }
    // ArtifactOutline rows resolve through awaitRowAction, which also receives the row. Every
    // other row type goes through awaitSkillAction, which gets only the key and action.
    val resolvedState = when (row.row) {
        is TimelineItem.ArtifactOutline -> awaitRowAction(row.key, row.row, row.action)
        else -> awaitSkillAction(row.key, row.action)
    }
    skillDetailMap.remove(hydrationKey)
    // If hydrationKey is no longer in skillSet after the suspension, the result is dropped without
    // writing agentCache or rebuilding the UI.
    if (hydrationKey !in skillSet) {
        if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
            for (logger in LogRegistry.loggers) {
                HydrationDiscardedLogReference(logger)(
                    "chat.project.detail.code_native.artifact",
                    "event=code_native_artifact_hydration stage=discarded " +
                        "keyHash=${hashString(hydrationKey)} reason=row_no_longer_active",
                    null,
                )
            }
        }
        return
    }
    if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
        for (logger in LogRegistry.loggers) {
            HydrationCompleteLogReference(logger)(
                "chat.project.detail.code_native.artifact",
                "event=code_native_artifact_hydration stage=complete " +
                    "keyHash=${hashString(hydrationKey)} ${describeResultState(resolvedState)}",
                null,
            )
        }
    }
    agentCache[hydrationKey] = resolvedState
    if ((LogRegistry.isEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
        for (logger in LogRegistry.loggers) {
            // This entry takes keyHash from String.hashCode() rather than hashString and uses the
            // vm tag instead of the artifact tag.
            HydrationResultLogReference(logger)(
                "chat.project.detail.code_native.vm",
                "event=code_native_artifact_hydration_result" +
                    " stableId=${row.row.id}" +
                    " keyHash=${hydrationKey.hashCode()}" +
                    " hydration=${verifySignature(resolvedState)}" +
                    " shareAction=${fetchStatsFromServer(resolvedState)}" +
                    " serverFileType=${getPreviewUrl(resolvedState)}" +
                    " serverFileUrlPresent=${canPublish(resolvedState)}",
                null,
            )
        }
    }
    rebuildUiState(reason = "artifact_hydration_result")
}

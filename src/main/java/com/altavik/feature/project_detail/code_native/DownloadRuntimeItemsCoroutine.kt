/*
 * Because StateFlow collection never completes normally, this suspends until its coroutine is
 * cancelled or the collector throws.
 */
package com.altavik.feature.project_detail.code_native

import com.cybetor.core.models.artifact.ArtifactDownloadRuntimeItem
import kotlinx.coroutines.flow.StateFlow

/** 订阅下载运行时流，把最新列表写回并刷新状态；收集中的异常被忽略。 */
private suspend fun LandeMexViewModel.downloadRuntimeItems(
    flow: StateFlow<List<ArtifactDownloadRuntimeItem>>,
) {
    runCatching {
        flow.collect(DownloadItemsCollector(this))
    }
}

/*
 * Packs an item list and the runtime, connection and paging states into a single
 * RuntimeBindingSnapshot.
 */
package com.altavik.feature.project_detail.code_native

import app.dramevo.LandeMexHistoryPagingState
import com.altavik.shared.chatv2.landemex.domain.LandeMexRuntimeState
import app.chat.ws.ConnectionState

internal class LandeMexCombineJob {

    /**
     * Arguments go to the snapshot constructor in the same order; items is a star-projected list,
     * so its element type is not checked here.
     */
    suspend fun createWith(
        items: List<*>,
        runtimeState: LandeMexRuntimeState,
        connectionState: ConnectionState,
        pagingState: LandeMexHistoryPagingState,
    ): LandeMexViewModel.RuntimeBindingSnapshot {
        return LandeMexViewModel.RuntimeBindingSnapshot(items, runtimeState, connectionState, pagingState)
    }
}

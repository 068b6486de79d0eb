/*
 * Sealed set of states the outline screen renders: loading, a list of sections, or an error whose
 * reason may be null.
 */
package com.altavik.feature.project_detail.chatv2.outline

import chat.pptoutline.ChatV2OutlineSectionDisplay

sealed interface ChatV2PptOutlineDetailUiState {
    data object Loading : ChatV2PptOutlineDetailUiState
    data class Content(
        val sections: List<ChatV2OutlineSectionDisplay>,
    ) : ChatV2PptOutlineDetailUiState

    data class Error(
        val reason: String?,
    ) : ChatV2PptOutlineDetailUiState
}

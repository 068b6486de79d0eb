package com.altavik.feature.project_detail.chatv2.shared_debug

/**
 * One-off actions of the shared-feed screen: a code-native share is not shown as a feed here, its
 * token goes on to the code-native shared screen.
 */
internal sealed interface ProjectDetailSharedFeedDebugEffect {
    data class OpenLandeMexShare(val token: String) : ProjectDetailSharedFeedDebugEffect
}

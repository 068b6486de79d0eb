package com.altavik.feature.project_detail.chatv2

import chatruntime.ProjectConfigState
import app.chat3.StreamState
import app.chatv2.params.AccountManager.AccountSession
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.landemex.LogRegistry
import app.chat.ws.AuthStatus
import app.chat.ws.ConnectionState

internal class ProjectChatViewModel {
    /**
     * Each flow gets its own coroutine because collect suspends until its flow ends, so one
     * collector would block the others. All of them stop when the scope is cancelled.
     */
    private fun CoroutineScope.ChatCollectorRoot(account: AccountSession) {
        launch {
            account.turnsFlow.collect { value ->
                turnsCollectedListener(account, value)
            }
        }
        launch {
            account.realtimeCardEvents.collect { value ->
                handleRealtimeCardEvent(value)
            }
        }
        launch {
            account.runtimeStateFlow.collect { value ->
                val from = runtimeState.streamState::class.simpleName
                runtimeState = value
                // Sticky: once the stream has been anything but idle, the flag stays set.
                hasLeftIdle = hasLeftIdle || value.streamState !is StreamState.Idle
                // The message is built only when logging is enabled and a logger exists.
                if ((LogRegistry.debugEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=runtime_collected sessionId=${account.sessionId} from=$from" +
                        " to=${value.streamState::class.simpleName}" +
                        " listState=${value.listState::class.simpleName}" +
                        " hasMoreHistory=${value.hasMoreHistory}" +
                        " titleBlank=${value.title.isNullOrBlank()}"
                    for (logger in LogRegistry.loggers) {
                        logger.d("chat.project.detail.vm", message, null)
                    }
                }
                updateProjectState(value.projectState)
                updateTitle(value.title)
                // injectDisabled is taken only once the project config is Loaded, and a
                // notification fires only on a real change.
                if (value.projectState is ProjectConfigState.Loaded && value.injectDisabled != injectDisabled) {
                    injectDisabled = value.injectDisabled
                    notifyConfigChanged("inject_disabled_changed")
                }
                // Runs after the fields above are assigned, so these steps see this emission's
                // values.
                applyRuntimeState(value)
                updateListState(value)
                refreshListState()
                refreshInputState()
                refreshBanner()
                refreshMenu()
            }
        }
        launch {
            account.wsConnectionStateFlow.collect { value ->
                val from = describeConnection(connectionState)
                connectionState = value
                if ((LogRegistry.debugEnabled || LogRegistry.forceLogging) && LogRegistry.loggers.isNotEmpty()) {
                    val message = "event=ws_collected sessionId=${account.sessionId} from=$from" +
                        " to=${describeConnection(value)}"
                    for (logger in LogRegistry.loggers) {
                        logger.d("chat.project.detail.vm", message, null)
                    }
                }
                // Only an AUTH_FAILED failure sets the flag. Nothing here clears it again.
                if ((value as? ConnectionState.Failed)?.status == AuthStatus.AUTH_FAILED) {
                    authFailed = true
                    effectFlow.emit(ProjectChatEffect.AuthFailed)
                }
                refreshInputState()
                refreshBanner()
                refreshMenu()
            }
        }
        launch {
            account.runtimeTrackFlow.collect { value ->
                ChatV2Tracker.runtimeEvent(trackingContext, value).report()
            }
        }
    }
}

/*
 * Turns a ChatInputState into a HomeInputVoiceAnalyticsSnapshot and builds voice-input track
 * events from such snapshots. It also has three log functions that call AnalyticsFacade.track
 * directly. The event builders return a HomeInputVoiceTrackEvent without sending it, so the caller
 * must dispatch it. Each builder starts from snapshotParams and adds its own keys, and recording
 * durations go from milliseconds to whole seconds through toSeconds.
 */
package app.home.input

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.chat.input.ChatInputState
import app.chat.input.InputSourceKind

/**
 * Tracking helper for the voice-input related analytics events.
 */
object VoiceInputAnalytics {
    /**
     * Negative durations clamp to 0 and the division truncates, so 1999 ms gives 1 and -5 ms gives
     * 0.
     */
    fun toSeconds(ms: Long): Long = ms.coerceAtLeast(0L) / 1000L

    /**
     * Any one of the three signals marks voice as active; the mode counts as keyboard only when
     * both flags are false and voiceEntryMode is NONE.
     */
    fun isVoiceActive(state: ChatInputState): Boolean =
        state.voiceAsKeyboard ||
            state.showPressToSpeakPanel ||
            state.voiceEntryMode != InputSourceKind.NONE

    /**
     * hasText uses isNotBlank while textLength counts every character, so text "   " gives hasText
     * false but textLength 3.
     */
    fun snapshotOf(
        inputState: ChatInputState,
        sessionId: String = "",
    ): HomeInputVoiceAnalyticsSnapshot =
        HomeInputVoiceAnalyticsSnapshot(
            sessionId = sessionId,
            hasText = inputState.text.isNotBlank(),
            hasResource = inputState.attachments.isNotEmpty(),
            hasTemplate = inputState.templateAttachment != null,
            inputMode = if (isVoiceActive(inputState)) "voice" else "keyboard",
            textLength = inputState.text.length,
        )

    /**
     * These are the base keys for every builder here. page and entry_from are fixed, and
     * hasResource is sent under has_attachment. inputMode and textLength are left out, so builders
     * add them where needed.
     */
    fun snapshotParams(snapshot: HomeInputVoiceAnalyticsSnapshot): Map<String, Any?> =
        mapOf(
            "session_id" to snapshot.sessionId,
            "page" to "home",
            "entry_from" to "bottom_input",
            "has_text" to snapshot.hasText,
            "has_template" to snapshot.hasTemplate,
            "has_attachment" to snapshot.hasResource,
        )

    /**
     * Only the two voice-entry events report input_mode.
     */
    fun paramsWithInputMode(snapshot: HomeInputVoiceAnalyticsSnapshot): Map<String, Any?> =
        snapshotParams(snapshot) + ("input_mode" to snapshot.inputMode)

    fun voiceEntryClickEvent(snapshot: HomeInputVoiceAnalyticsSnapshot): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_voice_entry_click",
            type = EventType.CLICK,
            infoOrigin = "app_input",
            infoEntity = "voice_entry",
            spec = paramsWithInputMode(snapshot),
        )

    fun voiceEntryShowEvent(snapshot: HomeInputVoiceAnalyticsSnapshot): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_voice_entry_show",
            type = EventType.SHOW,
            infoOrigin = "app_input",
            infoEntity = "voice_entry",
            spec = paramsWithInputMode(snapshot),
        )

    /**
     * scenario is sent under trigger_from.
     */
    fun panelShowEvent(
        snapshot: HomeInputVoiceAnalyticsSnapshot,
        scenario: String,
    ): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_voice_panel_show",
            type = EventType.SHOW,
            infoOrigin = "app_input_voice",
            infoEntity = "panel",
            spec =
                snapshotParams(snapshot) +
                    mapOf(
                        "trigger_from" to scenario,
                        "text_length" to snapshot.textLength,
                    ),
        )

    /**
     * audio_duration is in whole seconds, so recordingDurationMs = 2500 sends 2.
     */
    fun gestureResultEvent(
        snapshot: HomeInputVoiceAnalyticsSnapshot,
        action: String,
        recordingDurationMs: Long,
    ): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_voice_gesture_result",
            type = EventType.RESULT,
            infoOrigin = "app_input_voice",
            infoEntity = "gesture",
            spec =
                snapshotParams(snapshot) +
                    mapOf(
                        "action" to action,
                        "text_length" to snapshot.textLength,
                        "audio_duration" to toSeconds(recordingDurationMs),
                    ),
        )

    /**
     * Both mode names come from the caller, and the snapshot's own inputMode is not sent here.
     */
    fun modeSwitchEvent(
        snapshot: HomeInputVoiceAnalyticsSnapshot,
        fromMode: String,
        toMode: String,
    ): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_mode_switch_click",
            type = EventType.CLICK,
            infoOrigin = "app_input",
            infoEntity = "mode_switch",
            spec =
                snapshotParams(snapshot) +
                    mapOf(
                        "from_mode" to fromMode,
                        "to_mode" to toMode,
                    ),
        )

    /**
     * send_type is fixed to direct_send, and errorCode is sent unchanged.
     */
    fun sendResultEvent(
        snapshot: HomeInputVoiceAnalyticsSnapshot,
        result: String,
        recordingDurationMs: Long,
        errorCode: String,
    ): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_voice_send_result",
            type = EventType.RESULT,
            infoOrigin = "app_input_voice",
            infoEntity = "send",
            spec =
                snapshotParams(snapshot) +
                    mapOf(
                        "result" to result,
                        "send_type" to "direct_send",
                        "text_length" to snapshot.textLength,
                        "audio_duration" to toSeconds(recordingDurationMs),
                        "error_code" to errorCode,
                    ),
        )

    /**
     * A negative transcriptLength is reported as 0.
     */
    fun transcribeResultEvent(
        snapshot: HomeInputVoiceAnalyticsSnapshot,
        result: String,
        recordingDurationMs: Long,
        transcriptLength: Int,
        errorCode: String,
    ): HomeInputVoiceTrackEvent =
        HomeInputVoiceTrackEvent(
            eventName = "app_input_voice_transcribe_result",
            type = EventType.RESULT,
            infoOrigin = "app_input_voice",
            infoEntity = "transcribe",
            spec =
                snapshotParams(snapshot) +
                    mapOf(
                        "result" to result,
                        "audio_duration" to toSeconds(recordingDurationMs),
                        "transcript_length" to transcriptLength.coerceAtLeast(0),
                        "error_code" to errorCode,
                    ),
        )

    /**
     * Only the event name and type are passed, so every other track parameter takes the default
     * that track declares.
     */
    fun logSpeakClick(): Unit = AnalyticsFacade.track(eventName = "microphone_speak_click", type = EventType.CLICK)

    /**
     * timeSec is sent unchanged, unlike the builders above, which convert milliseconds through
     * toSeconds.
     */
    fun logSpeakFinish(
        timeSec: Long,
        state: String,
    ): Unit =
        AnalyticsFacade
            .track(
                "microphone_speak_finish_state",
                EventType.STATE,
                "microphone_speak",
                "finish",
                mapOf("time" to timeSec, "state" to state),
            )

    /**
     * from is fixed to middle_page, and origin and entity are not passed, so the track defaults
     * apply.
     */
    fun logTurnTextClick(
        officeId: String,
        option: String,
    ): Unit =
        AnalyticsFacade
            .track(
                "microphone_turn_text_click",
                EventType.CLICK,
                spec =
                    mapOf(
                        "from" to "middle_page",
                        "office_id" to officeId,
                        "option" to option,
                    ),
            )
}

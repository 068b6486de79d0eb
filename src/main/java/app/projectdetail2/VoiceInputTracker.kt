/*
 * Builds voice-input analytics events for the project page's bottom input. createSnapshot reads
 * the input state once into a ProjectDetailVoiceAnalyticsSnapshot. Each event factory starts from
 * buildAnalyticsParams on that snapshot and adds its own keys. It then returns a
 * ProjectDetailVoiceTrackEvent, which is not sent until its send is called. Durations are reported
 * in whole seconds through toSeconds, and the object keeps no state between calls.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.chat.input.InputSourceKind
import app.chat.input.AltavikInputState

internal object VoiceInputTracker {
  fun createSnapshot(
    inputState: AltavikInputState,
    projectId: String,
    sessionId: String,
    chatFlow: String? = null
  ): ProjectDetailVoiceAnalyticsSnapshot {
    val text = inputState.text
    val hasResource = inputState.attachments.isNotEmpty()
    // The input mode is "voice" if any of the three flags checked in isVoiceInputActive is set,
    // and "keyboard" otherwise.
    val voiceInputActive = isVoiceInputActive(inputState)
    // hasText uses isNotBlank but textLength counts every character, so text made of two spaces
    // gives hasText false and textLength 2.
    return ProjectDetailVoiceAnalyticsSnapshot(
      projectId = projectId,
      sessionId = sessionId,
      hasText = text.isNotBlank(),
      hasResource = hasResource,
      hasTemplate = inputState.templateAttachment != null,
      inputMode = if (voiceInputActive) "voice" else "keyboard",
      textLength = text.length,
      chatFlow = chatFlow
    )
  }

  fun buildAnalyticsParams(snapshot: ProjectDetailVoiceAnalyticsSnapshot): Map<String, Any> {
    return mutableMapOf<String, Any>().apply {
      put("project_id", snapshot.projectId)
      put("session_id", snapshot.sessionId)
      // chat_flow is written only when chatFlow is non-null and not empty after trimming. For
      // example, " v3 " is stored as "v3", while a blank or null value leaves the key out.
      snapshot.chatFlow?.trim()
        ?.takeIf { it.isNotEmpty() }
        ?.let { put("chat_flow", it) }
      put("page", "project")
      put("entry_from", "bottom_input")
      put("has_text", snapshot.hasText)
      // The snapshot's hasResource field is reported under the key has_attachment.
      put("has_attachment", snapshot.hasResource)
      put("has_template", snapshot.hasTemplate)
    }
  }

  fun buildSpecWithInputMode(snapshot: ProjectDetailVoiceAnalyticsSnapshot): Map<String, Any> {
    // Among the factories here, only the voice entry show and click events use this spec; the
    // others leave input_mode out.
    return buildAnalyticsParams(snapshot) + mapOf(
      "input_mode" to snapshot.inputMode
    )
  }

  fun modeSwitchClickEvent(
    snapshot: ProjectDetailVoiceAnalyticsSnapshot,
    fromMode: String,
    toMode: String
  ): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_mode_switch_click",
      type = EventType.CLICK,
      infoOrigin = "app_input",
      infoEntity = "mode_switch",
      spec = buildAnalyticsParams(snapshot) + mapOf(
        "from_mode" to fromMode,
        "to_mode" to toMode
      )
    )
  }

  fun voiceEntryShowEvent(snapshot: ProjectDetailVoiceAnalyticsSnapshot): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_voice_entry_show",
      type = EventType.SHOW,
      infoOrigin = "app_input",
      infoEntity = "voice_entry",
      spec = buildSpecWithInputMode(snapshot)
    )
  }

  fun voiceEntryClickEvent(snapshot: ProjectDetailVoiceAnalyticsSnapshot): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_voice_entry_click",
      type = EventType.CLICK,
      infoOrigin = "app_input",
      infoEntity = "voice_entry",
      spec = buildSpecWithInputMode(snapshot)
    )
  }

  /**
   * The scenario argument is reported under the key trigger_from.
   */
  fun voicePanelShowEvent(snapshot: ProjectDetailVoiceAnalyticsSnapshot, scenario: String): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_voice_panel_show",
      type = EventType.SHOW,
      infoOrigin = "app_input_voice",
      infoEntity = "panel",
      spec = buildAnalyticsParams(snapshot) +
        mapOf(
          "trigger_from" to scenario,
          "text_length" to snapshot.textLength
        )
    )
  }

  fun voiceGestureResultEvent(
    snapshot: ProjectDetailVoiceAnalyticsSnapshot,
    action: String,
    durationMs: Long
  ): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_voice_gesture_result",
      type = EventType.RESULT,
      infoOrigin = "app_input_voice",
      infoEntity = "gesture",
      spec = buildAnalyticsParams(snapshot) + mapOf(
        "action" to action,
        "text_length" to snapshot.textLength,
        "audio_duration" to toSeconds(durationMs)
      )
    )
  }

  fun voiceTranscribeResultEvent(
    snapshot: ProjectDetailVoiceAnalyticsSnapshot,
    result: String,
    durationMs: Long,
    transcriptLength: Int,
    errorCode: String
  ): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_voice_transcribe_result",
      type = EventType.RESULT,
      infoOrigin = "app_input_voice",
      infoEntity = "transcribe",
      spec = buildAnalyticsParams(snapshot) + mapOf(
        "result" to result,
        "audio_duration" to toSeconds(durationMs),
        "transcript_length" to transcriptLength.coerceAtLeast(0),
        "error_code" to errorCode
      )
    )
  }

  fun voiceSendResultEvent(
    snapshot: ProjectDetailVoiceAnalyticsSnapshot,
    result: String,
    durationMs: Long,
    errorCode: String
  ): ProjectDetailVoiceTrackEvent {
    return ProjectDetailVoiceTrackEvent(
      eventName = "app_input_voice_send_result",
      type = EventType.RESULT,
      infoOrigin = "app_input_voice",
      infoEntity = "send",
      spec = buildAnalyticsParams(snapshot) + mapOf(
        "result" to result,
        "send_type" to "direct_send",
        "text_length" to snapshot.textLength,
        "audio_duration" to toSeconds(durationMs),
        "error_code" to errorCode
      )
    )
  }

  fun isVoiceInputActive(inputState: AltavikInputState): Boolean {
    // Returns true if any one of the three voice indicators is on.
    return inputState.voiceAsKeyboard ||
      inputState.isShowPressToSpeakPanel ||
      inputState.voiceEntryMode != InputSourceKind.NONE
  }

  fun toSeconds(durationMs: Long): Long {
    // Negative durations clamp to 0 and the integer division truncates, so 1999 ms gives 1 and
    // -500 ms gives 0.
    return durationMs.coerceAtLeast(0L) / 1000L
  }
}

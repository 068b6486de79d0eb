/*
 * Immutable snapshot of what the leading slot of the main top navigation shows, either a model
 * selector or a voice-note device entry, chosen by type. Every field has a default, so a bare
 * constructor gives an enabled model selector in Custom mode with no voice device.
 */
package com.cybetor.core.models.main

import com.cybetor.core.models.chat.AgentMode

/**
 * The flat voiceDevice fields describe a single device apart from the voiceDevices list, and
 * nothing here keeps the two in step.
 */
data class MainTopNavLeadingState(
    val type: MainTopNavLeadingType = MainTopNavLeadingType.ModelSelector,
    val agentMode: AgentMode = AgentMode.Custom,
    val modeTitle: String? = null,
    val modelKey: String = "",
    val modelName: String = "",
    val iconUrl: String? = null,
    val darkIconUrl: String? = null,
    val enabled: Boolean = true,
    val forceAutoTitle: Boolean = false,
    val voiceDeviceName: String = "",
    val voiceDeviceSn: String = "",
    val voiceDeviceConnected: Boolean = false,
    val voiceDeviceConnecting: Boolean = false,
    val voiceDeviceBatteryPercent: Int? = null,
    val voiceDeviceCharging: Boolean = false,
    val voiceDeviceHasFirmwareUpdate: Boolean = false,
    val voiceBoundDeviceCount: Int = 0,
    val voicePanelExpanded: Boolean = false,
    val voiceDevices: List<MainTopNavVoiceDeviceState> = emptyList(),
)

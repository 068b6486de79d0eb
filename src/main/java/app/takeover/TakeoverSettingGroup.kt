/*
 * Groups one auto-take setting kind's title and options with the current selection, which may be
 * null.
 */
package app.takeover

import com.altavik.feature.setting.takeover.AutoTakeOptionItem

data class TakeoverSettingGroup(
    val kind: AutoTakeGroupKind,
    val title: String,
    val options: List<AutoTakeOptionItem>,
    val selectedOption: AutoTakeOptionItem?
)

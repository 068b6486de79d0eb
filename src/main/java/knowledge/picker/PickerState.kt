/*
 * Models the outcome of a pick as idle, picked with its resources, or cleared.
 */
package knowledge.picker

import com.cybetor.core.models.resource.ResourceInfo

/**
 * 选择结果状态，[Picked] 携带完整的 [ResourceInfo] 列表。
 */
sealed class PickerState {
    object Idle : PickerState()
    data class Picked(val resources: List<ResourceInfo>) : PickerState()
    object Cleared : PickerState()
}

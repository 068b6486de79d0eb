/*
 * Outcomes of a pick; Picked and Confirmed carry the chosen resources, the other cases carry no
 * data.
 */
package knowledge.picker

import com.cybetor.core.models.resource.ResourceInfo

sealed class PickState {
    object Idle      : PickState()
    object Cancelled : PickState()
    data class  Picked(val resources: List<ResourceInfo>) : PickState()
    data class Confirmed(val resources: List<ResourceInfo>) : PickState()
    data object NotAllowed : PickState()
    data object LimitReached : PickState()
}

package knowledge.picker

import com.cybetor.core.models.resource.ResourceInfo

/** 单次事件，经 SharedFlow 发出 */
internal sealed class PickState {
    /**
     * Resources arrive in tree order; NotAllowed means over the size limit, LimitReached means no
     * slots left.
     */
    data class Confirmed(val resources: List<ResourceInfo>) : PickState()
    data object NotAllowed : PickState()
    data object LimitReached : PickState()
}

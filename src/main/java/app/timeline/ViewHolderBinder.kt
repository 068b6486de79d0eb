/*
 * Wraps a ProjectDetailTimelineAdapter as a three-argument function, so its bind step can be
 * handed around as a value; each call routes the view holder, the item and the payload list to
 * bindViewHolderForKind.
 */
package app.timeline

import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.FunctionReferenceImpl

class ViewHolderBinder(adapter: Any?) : FunctionReferenceImpl(
    3, adapter, ProjectDetailTimelineAdapter::class.java, "bindViewHolderForKind", "bindViewHolderForKind(Landroidx/recyclerview/widget/RecyclerView\$ViewHolder;Lcom/altavik/feature/project_detail/common/timeline/ProjectDetailTimelineRow;Ljava/util/List;)V", 0,
), Function3<RecyclerView.ViewHolder, ProjectDetailItem, List<Any>, Any?> {
    /**
     * The bound object is cast on every call, so it must be that adapter; the payload list is
     * forwarded untouched.
     */
    override fun invoke(p1: RecyclerView.ViewHolder, p2: ProjectDetailItem, p3: List<Any>) {
        (receiver as ProjectDetailTimelineAdapter).bindViewHolderForKind(p1, p2, p3)
    }
}

/*
 * Bundles, for one message kind, the view type, the holder factory and the bind function used to
 * create and fill timeline rows. Equality is hand-written over these same four fields.
 */
package app.timeline

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * 某一消息类型的渲染器：聚合类型 [kind]、视图类型 [viewType]、
 * ViewHolder 工厂 [createViewHolder] 与绑定逻辑 [bindViewHolder]。
 *
 * @param kind 消息类型标识，参与 [equals] / [hashCode]。
 */
data class ProjectDetailTimelineRenderer<TControllerBinding, TMessage : MessageHolder, TViewHolder : RecyclerView.ViewHolder>(
    val kind: ChatMessageType,
    val viewType: Int,
    val createViewHolder: (parent: ViewGroup) -> TViewHolder,
    val bindViewHolder: (
        holder: TViewHolder,
        item: TMessage,
        controllerBinding: TControllerBinding
    ) -> Unit
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProjectDetailTimelineRenderer<*, *, *>) return false
        if (this.kind != other.kind) return false
        if (this.viewType != other.viewType) return false
        // The two function fields compare through their own equals, which for plain lambda
        // instances is identity. Renderers built from separately created lambdas are therefore
        // unequal.
        if (this.createViewHolder != other.createViewHolder) return false
        if (this.bindViewHolder != other.bindViewHolder) return false
        return true
    }

    override fun hashCode(): Int {
        var result = kind.hashCode()
        result = 31 * result + viewType.hashCode()
        result = 31 * result + createViewHolder.hashCode()
        result = 31 * result + bindViewHolder.hashCode()
        return result
    }
}

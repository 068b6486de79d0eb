/*
 * Exposes an adapter's createViewHolderForType as a two-argument function that takes the parent
 * ViewGroup and the view type and returns the new RecyclerView.ViewHolder.
 */
package app.timeline

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlin.jvm.internal.FunctionReferenceImpl

class ViewHolderCreator(adapter: Any?) : FunctionReferenceImpl(
    2, adapter, ProjectDetailTimelineAdapter::class.java, "createViewHolderForType", "createViewHolderForType(Landroid/view/ViewGroup;I)Landroidx/recyclerview/widget/RecyclerView\$ViewHolder;", 0,
), Function2<ViewGroup, Int, Any?> {
    /**
     * The declared return type is narrower than the function type's Any?, which it still
     * satisfies.
     */
    override fun invoke(p1: ViewGroup, p2: Int): RecyclerView.ViewHolder =
        (receiver as ProjectDetailTimelineAdapter).createViewHolderForType(p1, p2)
}

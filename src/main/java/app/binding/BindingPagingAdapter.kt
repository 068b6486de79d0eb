package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.viewbinding.ViewBinding

/**
 * The paged form of [BindingAdapter]: rows of several kinds, each registered with the binding
 * that inflates it and the code that binds an item (with the change payloads) to it.
 */
open class BindingPagingAdapter : PagingDataAdapter<BindingItem, BindingHolder>(DIFF) {

    private class Kind(
        val inflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
        val bind: ViewBinding.(BindingItem, List<Any>) -> Unit,
    )

    private val kinds = mutableListOf<Pair<Class<*>, Kind>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : BindingItem, VB : ViewBinding> register(
        clazz: Class<T>,
        inflater: (LayoutInflater, ViewGroup, Boolean) -> VB,
        bind: VB.(T, List<Any>) -> Unit,
    ) {
        kinds += clazz to Kind(inflater, { item, payloads -> (this as VB).bind(item as T, payloads) })
    }

    inline fun <reified T : BindingItem, VB : ViewBinding> register(
        noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> VB,
        noinline bind: VB.(T, List<Any>) -> Unit,
    ) = register(T::class.java, inflate, bind)

    override fun getItemViewType(position: Int): Int {
        // A placeholder (null) row takes the first kind.
        val item = getItem(position) ?: return 0
        val index = kinds.indexOfFirst { it.first.isInstance(item) }
        check(index >= 0) { "no row kind registered for ${item.javaClass.name}" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder =
        BindingHolder(kinds[viewType].second.inflater(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        onBindViewHolder(holder, position, emptyList())
    }

    override fun onBindViewHolder(holder: BindingHolder, position: Int, payloads: List<Any>) {
        val item = getItem(position) ?: return
        // Under a ConcatAdapter the holder's type is the renumbered one; the item's own is this adapter's.
        kinds[getItemViewType(position)].second.bind(holder.binding, item, payloads)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<BindingItem>() {
            override fun areItemsTheSame(oldItem: BindingItem, newItem: BindingItem) = oldItem.isItemSame(newItem)

            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: BindingItem, newItem: BindingItem) = oldItem == newItem
        }
    }
}

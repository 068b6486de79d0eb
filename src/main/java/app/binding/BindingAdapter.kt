package app.binding

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.viewbinding.ViewBinding

/**
 * List adapter over [BindingItem] rows of several kinds: each kind is registered with the binding
 * that inflates its row and the code that binds an item to it; the item's class picks the kind.
 */
open class BindingAdapter : ListAdapter<BindingItem, BindingHolder>(DIFF) {

    private class Kind(
        val inflater: (LayoutInflater, ViewGroup, Boolean) -> ViewBinding,
        val bind: ViewBinding.(BindingItem, Int) -> Unit,
    )

    private val kinds = mutableListOf<Pair<Class<*>, Kind>>()

    @Suppress("UNCHECKED_CAST")
    fun <T : BindingItem, VB : ViewBinding> register(
        clazz: Class<T>,
        inflater: (LayoutInflater, ViewGroup, Boolean) -> VB,
        bind: VB.(T, Int) -> Unit,
    ) {
        kinds += clazz to Kind(inflater, { item, position -> (this as VB).bind(item as T, position) })
    }

    inline fun <reified T : BindingItem, VB : ViewBinding> register(
        noinline inflate: (LayoutInflater, ViewGroup, Boolean) -> VB,
        noinline bind: VB.(T, Int) -> Unit,
    ) = register(T::class.java, inflate, bind)

    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        val index = kinds.indexOfFirst { it.first.isInstance(item) }
        check(index >= 0) { "no row kind registered for ${item.javaClass.name}" }
        return index
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BindingHolder =
        BindingHolder(kinds[viewType].second.inflater(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: BindingHolder, position: Int) {
        // Under a ConcatAdapter the holder's type is the renumbered one; the item's own is this adapter's.
        kinds[getItemViewType(position)].second.bind(holder.binding, getItem(position), position)
    }

    private companion object {
        val DIFF = object : DiffUtil.ItemCallback<BindingItem>() {
            override fun areItemsTheSame(oldItem: BindingItem, newItem: BindingItem) = oldItem.isItemSame(newItem)

            @android.annotation.SuppressLint("DiffUtilEquals")
            override fun areContentsTheSame(oldItem: BindingItem, newItem: BindingItem) = oldItem == newItem
        }
    }
}

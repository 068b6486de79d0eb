/*
 * Inflates a popup item layout under the parent without attaching it, and wraps the root view in a
 * PopupViewHolder returned as a BaseHolder.
 */
package ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import base.BaseHolder
import databinding.PopupItemBinding
import viewholder.PopupViewHolder

object PopupHolderFactory {

    fun createViewHolder(parent: ViewGroup): BaseHolder {
        val binding = PopupItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PopupViewHolder(binding.root)
    }
}

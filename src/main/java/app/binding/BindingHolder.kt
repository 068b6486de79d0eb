package app.binding

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

/** Holds the view binding of one [BindingAdapter] row. */
class BindingHolder(val binding: ViewBinding) : RecyclerView.ViewHolder(binding.root)

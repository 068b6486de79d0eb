/*
 * Shows template category names in a RecyclerView and highlights one selected row with a medium
 * font, a background drawable and a selected text color. The caller supplies the list and the
 * selected index through setCategories. A tap only reports its position through onClick, so the
 * highlight moves only when the caller calls setCategories again.
 */
package templateselector.ui

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.template.TemplateTextBinding
import app.template2.TemplateCategory
import templateselector.res.R
import theme.ColorRes

internal class CategoryAdapter(
    private val onClick: (Int) -> Unit,
) : RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder>() {
    private var categories: List<TemplateCategory> = emptyList()

    /**
     * Position drawn as selected; a value outside 0 until categories.size, such as -1, leaves
     * every row unselected.
     */
    private var selectedIndex: Int = 0

    fun setCategories(
        categories: List<TemplateCategory>,
        selectedIndex: Int,
    ) {
        this.categories = categories
        this.selectedIndex = selectedIndex
        // Rebinds every row, so both the previously selected row and the newly selected row redraw
        // with the right style.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = categories.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): CategoryViewHolder {
        val binding = TemplateTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return CategoryViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: CategoryViewHolder,
        position: Int,
    ) {
        holder.bind(categories[position], position == selectedIndex)
    }

    inner class CategoryViewHolder(
        private val binding: TemplateTextBinding,
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(
            item: TemplateCategory,
            selected: Boolean,
        ) {
            binding.text.text = item.name
            binding.text.typeface =
                Typeface.create(
                    if (selected) FONT_FAMILY_SANS_MEDIUM else FONT_FAMILY_SANS,
                    Typeface.NORMAL,
                )
            // The unselected branch clears the background to null because a reused holder may
            // still carry the selected drawable.
            binding.text.background =
                if (selected) {
                    ContextCompat.getDrawable(binding.root.context, R.drawable.bg_template_tag_selected)
                } else {
                    null
                }

            binding.text.setTextColor(
                ContextCompat.getColor(
                    binding.root.context,
                    if (selected) ColorRes.selectedTextColor else ColorRes.unselectedTextColor,
                ),
            )

            binding.root.setOnClickListener {
                // Read when the click happens, not captured at bind time, so a click after items
                // shift reports the holder's current position; NO_POSITION means the holder is no
                // longer bound to adapter data, and the click is dropped.
                val currentPosition = bindingAdapterPosition
                if (currentPosition == RecyclerView.NO_POSITION) return@setOnClickListener
                onClick(currentPosition)
            }
        }
    }

    private companion object {
        const val FONT_FAMILY_SANS = "sans-serif"

        const val FONT_FAMILY_SANS_MEDIUM = "sans-serif-medium"
    }
}

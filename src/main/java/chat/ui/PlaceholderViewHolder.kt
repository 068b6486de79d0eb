/*
 * Spacer row with no binding logic; only the binding's root view is used.
 */
package chat.ui

import androidx.recyclerview.widget.RecyclerView
import app.ui.binding8.SpacerBinding

class PlaceholderViewHolder(
    binding: SpacerBinding
) : RecyclerView.ViewHolder(binding.root)

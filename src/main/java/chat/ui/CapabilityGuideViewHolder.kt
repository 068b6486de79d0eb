/*
 * Binds a capability guide card: title, optional description, a primary action with cost text, and
 * close and cooldown controls. Listeners are set once in init and read the item field at click
 * time. bind stores the new item before any early return, so clicks after a partial update still
 * use it. String lookups return an empty string on failure, which lets the fallback rules take
 * over.
 */
package chat.ui

import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.chat3.CardPayload
import resources.R
import app.ui.binding8.InfoCardBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

class CapabilityGuideViewHolder(
    private val binding: InfoCardBinding,
    private val onClose: (ChatEvents.CapabilityEvent) -> Unit,
    private val onCooldown: (ChatEvents.CapabilityEvent) -> Unit,
    private val onPrimary: (ChatEvents.CapabilityEvent) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    private var item: ChatEvents.CapabilityEvent? = null

    init {
        binding.iconThree.setOnClickListener {
            item?.let { onClose(it) }
        }
        binding.labelTwo.setOnClickListener {
            item?.let { onCooldown(it) }
        }
        binding.footerFrame.setOnClickListener {
            // Enabled is checked again at click time, not only through the view's enabled state.
            item?.takeIf { it.enabled }?.let { onPrimary(it) }
        }
    }

    fun bind(item: ChatEvents.CapabilityEvent, payloads: List<Any>) {
        this.item = item
        // Empty payloads mean a full bind; a payload list without CapabilityGuideChanged only
        // updates item.
        if (payloads.isNotEmpty() && ChatItemChangeType.CapabilityGuideChanged !in payloads) return
        binding.labelOne.text = item.title
        val description = resolveDescription(item)
        // A blank description hides its row.
        binding.rowTwo.isVisible = description.isNotBlank()
        binding.labelThree.text = description
        binding.footerFrame.isEnabled = item.enabled
        binding.footerText.isEnabled = item.enabled
        binding.footerText.text = resolveCostText(item)

        binding.iconThree.isVisible = item.enabled
        binding.labelTwo.text = item.cooldownText
        // Shown only for an enabled card with a non-blank cooldown text.
        binding.labelTwo.isVisible = item.enabled && item.cooldownText.isNotBlank()
    }

    private fun resolveDescription(item: ChatEvents.CapabilityEvent): String {
        // A non-blank description wins; otherwise only Schedule gets a resource text.
        if (item.description.isNotBlank()) return item.description
        return when (item.kind) {
            CardPayload.PayloadKind.Schedule -> safeGetString(R.string.capability_guide_schedule_cost)
            else -> ""
        }
    }

    private fun resolveCostText(item: ChatEvents.CapabilityEvent): String {
        val resolved = when (item.kind) {
            CardPayload.PayloadKind.ImSystem,
            CardPayload.PayloadKind.ImAgent -> safeGetString(R.string.capability_guide_im_action)
            CardPayload.PayloadKind.Schedule -> safeGetString(R.string.capability_guide_schedule_action)
            CardPayload.PayloadKind.Unsupported -> item.fallbackText
        }
        // A blank result, including a failed lookup, falls back to fallbackText.
        return resolved.ifBlank { item.fallbackText }
    }

    private fun safeGetString(resId: Int): String {
        return runCatching { binding.root.context.getString(resId) }.getOrDefault("")
    }
}

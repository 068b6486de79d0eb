package chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.common.ids.ResourceIds
import app.projectdetail2.ProjectStatus
import app.res.ArtifactStrings
import app.res.ResourceStrings
import theme.ColorRes
import app.ui.binding8.StatusItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class StatusViewHolder(
    private val binding: StatusItemBinding,
    private val onRetry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ChatEvents.StatusItem) {
        // Hidden is neither loading nor error, so it shows no spinner, no icon and no retry.
        val loading =
            item.status == ProjectStatus.Generating || item.status == ProjectStatus.Reconnecting
        val error =
            item.status == ProjectStatus.NetworkError || item.status == ProjectStatus.FatalError || item.status == ProjectStatus.AuthFailed
        binding.projectDetailStatusLoading.visibility = if (loading) View.VISIBLE else View.GONE
        if (loading) {
            // The animation is chosen by night mode on every bind, so a theme change takes effect
            // on rebind.
            binding.projectDetailStatusLoading.setAnimation(
                if (binding.root.isNightMode()) ResourceStrings.a else ResourceStrings.b
            )
            binding.projectDetailStatusLoading.playAnimation()
        } else {
            // Cancelling matters on a recycled holder: without it, an animation started for a
            // loading status would keep running on the now-hidden view.
            binding.projectDetailStatusLoading.cancelAnimation()
        }
        binding.projectDetailStatusIcon.visibility = if (error) View.VISIBLE else View.GONE
        binding.messageText.text = messageFor(item)
        val messageColor = binding.root.getColorCompat(if (error) ColorRes.D0 else ColorRes.R0)
        binding.messageText.setTextColor(messageColor)
        // Retry is offered only for FatalError. NetworkError and AuthFailed get error styling but
        // no retry button.
        val fatal = item.status == ProjectStatus.FatalError
        binding.projectDetailStatusRetryDivider.visibility = if (fatal) View.VISIBLE else View.GONE
        binding.projectDetailStatusRetry.visibility = if (fatal) View.VISIBLE else View.GONE
        binding.projectDetailStatusRetry.isEnabled = fatal
        binding.projectDetailStatusRetry.text = binding.root.context.getString(ResourceIds.g)
        // The listener is always set, but it is disabled unless the status is FatalError.
        binding.projectDetailStatusRetry.setOnClickListener {
            onRetry()
        }
    }

    private fun messageFor(item: ChatEvents.StatusItem): String {
        val context = binding.root.context
        return when (item.status) {
            ProjectStatus.Generating -> context.getString(ResourceIds.h)
            ProjectStatus.Reconnecting -> context.getString(ResourceIds.C2)
            ProjectStatus.NetworkError ->
                messageOr(item, ResourceIds.i)

            ProjectStatus.FatalError ->
                messageOr(item, ResourceIds.x0)

            ProjectStatus.AuthFailed ->
                messageOr(item, ArtifactStrings.W)

            ProjectStatus.Hidden -> ""
        }
    }

    // Falls back to the given string resource when the status carries no message.
    private fun messageOr(item: ChatEvents.StatusItem, resId: Int): String {
        // A blank message is treated like null. For example, "  " falls back to the resource
        // string.
        return item.message?.takeIf { it.isNotBlank() } ?: binding.root.context.getString(resId)
    }
}

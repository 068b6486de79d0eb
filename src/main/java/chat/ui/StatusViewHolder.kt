/*
 * Renders the connection status row from a ProjectStatus. Generating and Reconnecting count as
 * loading and play an animation picked by night mode; NetworkError, FatalError and AuthFailed
 * count as errors and show an icon, and only FatalError also shows the divider and the retry
 * control. messageFor supplies fixed strings for the loading states and, for the error states, the
 * item's own title when it has one.
 */
package chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import resources.R
import app.projectdetail2.ProjectStatus
import theme.ColorRes
import app.ui.binding8.StatusItemBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

internal class StatusViewHolder(
    private val binding: StatusItemBinding,
    private val onRetry: () -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(item: ChatEvents.ConnectionStatusItem) {
        val loading =
            item.achieveProjectStatus == ProjectStatus.Generating || item.achieveProjectStatus == ProjectStatus.Reconnecting
        val error =
            item.achieveProjectStatus == ProjectStatus.NetworkError || item.achieveProjectStatus == ProjectStatus.FatalError || item.achieveProjectStatus == ProjectStatus.AuthFailed
        binding.animationView.visibility = if (loading) View.VISIBLE else View.GONE
        // The animation is set and started on each loading bind and cancelled on every other bind,
        // so a recycled holder does not carry over the previous status's animation state.
        if (loading) {
            binding.animationView.setAnimation(
                if (binding.root.isNightMode()) R.raw.project_detail_status_loading_night else R.raw.project_detail_status_loading
            )
            binding.animationView.playAnimation()
        } else {
            binding.animationView.cancelAnimation()
        }
        binding.iconImage.visibility = if (error) View.VISIBLE else View.GONE
        binding.messageText.text = messageFor(item)
        // The colour depends only on error, so loading and Hidden statuses share one colour.
        val messageColor = binding.root.getColorCompat(if (error) ColorRes.D0 else ColorRes.R0)
        binding.messageText.setTextColor(messageColor)
        val fatal = item.achieveProjectStatus == ProjectStatus.FatalError
        binding.dividerView.visibility = if (fatal) View.VISIBLE else View.GONE
        binding.titleText.visibility = if (fatal) View.VISIBLE else View.GONE
        // The retry listener is attached for every status, but the control is hidden and disabled
        // unless the status is FatalError.
        binding.titleText.isEnabled = fatal
        binding.titleText.text = binding.root.context.getString(R.string.project_detail_status_retry)
        binding.titleText.setOnClickListener {
            onRetry()
        }
    }

    private fun messageFor(item: ChatEvents.ConnectionStatusItem): String {
        val context = binding.root.context
        return when (item.achieveProjectStatus) {
            ProjectStatus.Generating -> context.getString(R.string.project_detail_status_generating)
            ProjectStatus.Reconnecting -> context.getString(R.string.project_detail_status_reconnecting)
            ProjectStatus.NetworkError ->
                messageOr(item, R.string.project_detail_status_network_error)

            ProjectStatus.FatalError ->
                messageOr(item, R.string.project_detail_status_fatal_error)

            ProjectStatus.AuthFailed ->
                messageOr(item, R.string.project_detail_status_auth_failed)

            // Hidden gives an empty message, and because it is neither loading nor error, the
            // animation and the icon are hidden as well.
            ProjectStatus.Hidden -> ""
        }
    }

    // Falls back to the given string resource when the status carries no message.
    private fun messageOr(item: ChatEvents.ConnectionStatusItem, resId: Int): String {
        // A title made only of spaces counts as absent; for example, NetworkError with title " "
        // shows the network error string.
        return item.title.takeIf { it.isNotBlank() } ?: binding.root.context.getString(resId)
    }
}

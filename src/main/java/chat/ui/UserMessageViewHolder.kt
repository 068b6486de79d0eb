/*
 * Binds a user message bubble with its template, reference cards, bottom image, failure text and
 * structured text, plus retry and long-press actions. Touch listeners record the raw screen
 * position of each ACTION_DOWN without consuming it. The long-press handlers then anchor their
 * event there, or at the accessory container's centre when nothing was recorded. currentItem is
 * set first in bind and read by every listener, so callbacks report the message currently bound.
 * Image and reference taps come from UserSectionView and are forwarded with that item.
 */
package chat.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.chat.input.InputReference
import app.projectdetail.feed.ProjectDetailUserMessageLongPress
import app.projectdetail2.ProjectDetailUserMessageAction
import app.timeline.MessageReference
import app.timeline.TimelineMapper
import app.timeline.UserSectionView
import app.ui.binding8.UserBubbleBinding
import com.altavik.feature.project_detail.chatv2.ChatEvents

/**
 * User message viewholder.
 * User 气泡的多形态（文本/图片）在这里统一处理。
 */
class UserMessageViewHolder(
    private val binding: UserBubbleBinding,
    private val onUserInputLongPress: (ProjectDetailUserMessageLongPress) -> Unit,
    private val onUserInputImageAttachmentClick: (ChatEvents.MessageEvent, MessageReference) -> Unit,
    private val onUserInputFailureClick: (ChatEvents.MessageEvent) -> Unit,
    private val enrichSkillReference: (InputReference) -> InputReference,
    private val onUserInputReferenceClick: (ChatEvents.MessageEvent, MessageReference) -> Unit
) : RecyclerView.ViewHolder(binding.root) {
    /**
     * Null until the first bind; listeners then do nothing, and long clicks return false.
     */
    private var currentItem: ChatEvents.MessageEvent? = null
    /**
     * Shared by both touch listeners; only those listeners assign them, so after the first touch
     * they hold the latest down position.
     */
    private var lastTouchX: Float? = null
    private var lastTouchY: Float? = null
    /** UserSectionView 统一渲染用户输入的图片、引用和失败态。 */
    private val contentAdapter = UserSectionView(
        alert = binding,
        onImageAttachmentClick = ::dispatchImageClick,
        onReferenceClick = ::dispatchReferenceClick
    )

    init {
        binding.accessoryContainer.setOnTouchListener { _, event ->
            if (event.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            // Returning false leaves the event unconsumed, so long-click detection still runs.
            false
        }
        // Unlike dispatchLongPress, this path dispatches even when the message text is blank.
        binding.accessoryContainer.setOnLongClickListener {
            val item = currentItem ?: return@setOnLongClickListener false
            val (anchorX, anchorY) = currentTouchPosition()
            onUserInputLongPress(
                ProjectDetailUserMessageLongPress(
                    action = item.toMessageModel(),
                    rawX = anchorX,
                    rawY = anchorY
                )
            )
            true
        }

        binding.retryButton.setOnClickListener {
            currentItem?.let { onUserInputFailureClick(it) }
        }
    }

    /** 根据 bottomImage 是否存在决定气泡是否允许长按。 */
    fun setBubbleListeners(enableLongPress: Boolean) {
        // bind calls this with bottomImage != null; clearing both listeners removes handlers left
        // from an earlier bind of this recycled holder.
        if (!enableLongPress) {
            binding.userAvatar.setOnTouchListener(null)
            binding.userAvatar.setOnLongClickListener(null)
            return
        }
        binding.userAvatar.setOnTouchListener { _, event ->
            if (event.actionMasked == android.view.MotionEvent.ACTION_DOWN) {
                lastTouchX = event.rawX
                lastTouchY = event.rawY
            }
            false
        }
        binding.userAvatar.setOnLongClickListener {
            val item = currentItem ?: return@setOnLongClickListener false
            dispatchLongPress(item)
        }
    }

    /** 构造并分发长按事件，正文为空时不处理。 */
    private fun dispatchLongPress(item: ChatEvents.MessageEvent): Boolean {
        val message = item.toMessageModel()
        // Returning false leaves the long click unconsumed.
        if (message.text.isBlank()) return false
        val (anchorX, anchorY) = currentTouchPosition()
        onUserInputLongPress(ProjectDetailUserMessageLongPress(action = message, rawX = anchorX, rawY = anchorY))
        return true
    }

    /** 转发图片点击事件给外部。 */
    private fun dispatchImageClick(attachment: MessageReference) {
        currentItem?.let { onUserInputImageAttachmentClick(it, attachment) }
    }

    /** 转发 Context 芯片点击事件给外部。 */
    private fun dispatchReferenceClick(reference: MessageReference) {
        currentItem?.let { onUserInputReferenceClick(it, reference) }
    }

    /** 获取本次长按的触点位置，失败时回退到气泡中心。 */
    private fun currentTouchPosition(): Pair<Float, Float> {
        val touchX = lastTouchX
        val touchY = lastTouchY
        if (touchX != null && touchY != null) {
            return touchX to touchY
        }
        // Example: a container at (100, 400) sized 200 by 80 gives (200, 440).
        val location = IntArray(2)
        binding.accessoryContainer.getLocationOnScreen(location)
        val centerX = location[0] + binding.accessoryContainer.width / 2f
        val centerY = location[1] + binding.accessoryContainer.height / 2f
        return centerX to centerY
    }

    fun bind(item: ChatEvents.MessageEvent) {
        currentItem = item
        
        // 绑定模板
        contentAdapter.bindTemplate(item.template)

        // 绑定引用卡片
        contentAdapter.bindReferences(item.references)

        // 绑定附件卡片
        contentAdapter.bindBottomImage(item.bottomImage)

        // 绑定失败状态
        contentAdapter.bindFailureDescription(item.failure)

        // 配置交互事件
        setBubbleListeners(item.bottomImage != null)
        // Retry shows only when a failure is present.
        binding.retryButton.visibility = if (item.failure != null) View.VISIBLE else View.GONE

        binding.quoteContainer.forceMaxWidth = false

        // 渲染结构化段落。
        binding.convertedTextView.renderSegments(
            TimelineMapper.buildEntries(item.segments, { binding.root.context.getString(it) }, enrichSkillReference),
            TimelineMapper.displayTextOrRaw(item.text, item.fallbackText)
        )
    }

    /** 构造长按事件使用的消息模型。 */
    private fun ChatEvents.MessageEvent.toMessageModel(): ProjectDetailUserMessageAction {
        // The message id becomes stableKey.
        return ProjectDetailUserMessageAction(
            stableKey = id,
            questionId = questionId,
            requestId = requestId,
            text = text
        )
    }

}

/*
 * Shows the overlay used during voice recording, with a hint label, a send frame, a cancel frame
 * and a waveform. The caller reports the target currently under the gesture through setTarget.
 * This updates the hint's text and color, each frame's selected state, background and icon tint,
 * and whether the waveform runs. getTargetBoundsOnScreen gives the caller the screen rectangles of
 * both frames to test against. The lifecycle overrides keep the waveform's running state in step
 * with attachment and visibility.
 */
package com.altavik.shared.input.voice

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import app.chat.input.DimenRes
import app.chat.input.DrawableRes
import app.common.ids.ResourceIds
import app.databinding.VoiceRecordingBinding
import app.gesture.TargetBounds
import app.gesture.VoiceInputTarget
import theme.ColorRes
import androidx.core.content.ContextCompat

class AltavikVoiceRecordingOverlayView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {
  private val binding =
    VoiceRecordingBinding.inflate(LayoutInflater.from(context), this, true)

  /**
   * Recomputed on every read, so the bounds reflect the current layout and position rather than a
   * cached rectangle.
   */
  private val sendRectOnScreen: Rect
    get() = computeRectOnScreen(binding.sendFrame)

  private val cancelRectOnScreen: Rect
    get() = computeRectOnScreen(binding.cancelFrame)

  init {
    minimumHeight = resources.getDimensionPixelSize(DimenRes.voice_recording_overlay_min_height)
    isClickable = false
    isFocusable = false
    // Starts in the neutral state so hint, frames and waveform agree before the first setTarget
    // call; the view is not yet attached here, so the waveform is set to not running.
    setTarget(VoiceInputTarget.NONE)
  }

  fun setTarget(target: VoiceInputTarget) {
    updateHintText(target)
    updateButtons(target)
    updateAnimation()
  }

  /**
   * A frame that is hidden or not yet laid out reports all four values as 0, an empty area that
   * contains no point.
   */
  fun getTargetBoundsOnScreen(): TargetBounds {
    val sendRect = sendRectOnScreen
    val cancelRect = cancelRectOnScreen
    return TargetBounds(
      sendLeft = sendRect.left,
      sendTop = sendRect.top,
      sendRight = sendRect.right,
      sendBottom = sendRect.bottom,
      cancelLeft = cancelRect.left,
      cancelTop = cancelRect.top,
      cancelRight = cancelRect.right,
      cancelBottom = cancelRect.bottom,
    )
  }

  fun updateHintText(target: VoiceInputTarget) {
    val hintRes = when (target) {
      VoiceInputTarget.SEND -> ResourceIds.voice_recording_send
      VoiceInputTarget.CANCEL -> ResourceIds.voice_recording_cancel
      VoiceInputTarget.NONE -> ResourceIds.voice_recording_hint
    }
    val colorRes = when (target) {
      VoiceInputTarget.SEND -> ColorRes.voice_hint_send
      VoiceInputTarget.CANCEL -> ColorRes.voice_hint_cancel
      VoiceInputTarget.NONE -> ColorRes.voice_hint_default
    }
    binding.hintLabel.text = context.getString(hintRes)
    binding.hintLabel.setTextColor(ContextCompat.getColor(context, colorRes))
  }

  fun updateButtons(target: VoiceInputTarget) {
    val sendSelected = target == VoiceInputTarget.SEND
    val cancelSelected = target == VoiceInputTarget.CANCEL
    binding.sendFrame.isSelected = sendSelected
    binding.cancelFrame.isSelected = cancelSelected
    binding.sendFrame.setBackgroundResource(
      if (sendSelected) {
        DrawableRes.voice_target_send_selected_background
      } else {
        DrawableRes.voice_target_background
      },
    )
    binding.cancelFrame.setBackgroundResource(
      if (cancelSelected) {
        DrawableRes.voice_target_cancel_selected_background
      } else {
        DrawableRes.voice_target_background
      },
    )
    binding.sendIcon.imageTintList = createTintList(sendSelected)
    // The mic icon takes its tint from the cancel selection, not the send selection.
    binding.micIcon.imageTintList = createTintList(cancelSelected)
    binding.sendFrame.contentDescription = context.getString(ResourceIds.voice_recording_send)
    binding.cancelFrame.contentDescription = context.getString(ResourceIds.voice_recording_cancel)
  }

  /**
   * The list holds one color for every state, so the tint follows the selected flag passed in
   * rather than the frame's own selected state.
   */
  fun createTintList(selected: Boolean): ColorStateList =
    ColorStateList.valueOf(
      ContextCompat.getColor(
        context,
        if (selected) ColorRes.icon_selected else ColorRes.text_secondary,
      ),
    )

  // The waveform only animates while the overlay is attached and visible.
  fun updateAnimation() {
    binding.waveform.setRunning(isAttachedToWindow && visibility == VISIBLE)
  }

  fun computeRectOnScreen(view: View): Rect {
    // A frame that is not shown or has zero width or height gives an empty Rect(0, 0, 0, 0)
    // instead of a location.
    if (!view.isShown || view.width <= 0 || view.height <= 0) {
      return Rect()
    }
    val location = IntArray(2)
    view.getLocationOnScreen(location)
    // Example: a 120 by 80 px frame whose top-left corner is at screen (40, 900) gives Rect(40,
    // 900, 160, 980).
    return Rect(
      location[0],
      location[1],
      location[0] + view.width,
      location[1] + view.height,
    )
  }

  override fun onAttachedToWindow() {
    super.onAttachedToWindow()
    updateAnimation()
  }

  override fun onDetachedFromWindow() {
    // The waveform is stopped directly, before super, because isAttachedToWindow is still true at
    // this point and updateAnimation would keep it running.
    binding.waveform.setRunning(false)
    super.onDetachedFromWindow()
  }

  override fun onVisibilityChanged(changedView: View, visibility: Int) {
    super.onVisibilityChanged(changedView, visibility)
    // This runs when this view or any ancestor changes visibility, but updateAnimation checks only
    // this view's own visibility.
    updateAnimation()
  }
}

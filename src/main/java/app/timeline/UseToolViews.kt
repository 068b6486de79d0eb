/*
 * Builds and binds rows that show a skill entry's icon, label and status. A click callback is
 * wired only when the entry is both enabled and selected. inflateUseToolItem inflates a detached
 * row and hands it to bindUseToolItem, which can also rebind an existing row.
 */
package app.timeline

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.isVisible
import app.imageload.loadImage
import app.ui.binding8.IconTextBinding

fun ViewGroup.inflateUseToolItem(
  item: SkillEntry,
  onUseToolMachineClick: (String, String, SkillType) -> Unit,
): LinearLayout {
  val binding = IconTextBinding.inflate(LayoutInflater.from(context), this, false)
  val root = binding.root
  root.bindUseToolItem(
    item = item,
    onUseToolMachineClick = onUseToolMachineClick,
  )
  return root
}

fun LinearLayout.bindUseToolItem(
  item: SkillEntry,
  onUseToolMachineClick: (String, String, SkillType) -> Unit,
) {
  val binding = IconTextBinding.bind(this)
  // The count field is used as the local icon resource, and also as the placeholder, failure and
  // empty image when loading a URL.
  if (item.url.isNullOrBlank()) {
    binding.firstImage.setImageResource(item.count)
  } else {
    loadImage(
      view = binding.firstImage,
      url = item.url,
      placeholderRes = item.count,
      failRes = item.count,
      emptyRes = item.count,
    )
  }
  binding.titleText.text = item.label
  binding.subtitleText.text = item.status
  binding.subtitleText.isVisible = item.status.isNotBlank()
  // A disabled or unselected entry hides the trailing image and gets a null listener, which clears
  // any listener left from an earlier bind.
  val clickable = item.enabled && item.selected
  binding.secondImage.isVisible = clickable
  isClickable = clickable
  isFocusable = clickable
  setClickableRecursively(
    root = this,
    listener = if (clickable) View.OnClickListener { onUseToolMachineClick(item.questionId, item.content, item.type) } else null,
  )
}

/** 递归为 [root] 及其所有子 view 设置同一个点击监听与可点击状态。 */
private fun setClickableRecursively(
  root: View,
  listener: View.OnClickListener?,
) {
  // Every descendant gets the same listener, so a tap anywhere in the row runs the same callback.
  root.setOnClickListener(listener)
  root.isClickable = listener != null
  if (root is ViewGroup) {
    repeat(root.childCount) { index ->
      setClickableRecursively(root.getChildAt(index), listener)
    }
  }
}

/*
 * Shows a bottom sheet with one text field capped at 50 characters, a clear button, and cancel and
 * confirm buttons, then hands the trimmed text to onConfirm. show and showInManager create the
 * sheet, configureSheet sets its title and a content factory, and createContentView inflates and
 * wires the views. After each text change, refreshState and refreshClearButton run again. The
 * confirm button stays enabled only while the trimmed input is non-empty and differs from the
 * prefill, and the clear button stays visible only while the field has any text.
 */
package app.dialog

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheet
import app.bottomsheet.SkyBottomSheetConfig
import databinding.KnowledgeInputBinding
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import kotlin.jvm.internal.Ref

/**
 * 知识库输入对话框（底部弹窗风格）
 *
 * 基于 SkyBottomSheet 实现：
 * - 文本输入框，最多50个字符
 * - 有文本时显示清除按钮
 * - 取消按钮和确定按钮；内容非空且与预填文本不同时才能确定
 */
object KnowledgeInputDialog {
  fun show(
    host: Fragment,
    title: String,
    hint: String,
    prefill: String = "",
    onConfirm: (String) -> Unit
  ) {
    // Uses the host's parentFragmentManager, so the sheet is shown in the same manager that holds
    // the host.
    showInManager(host.parentFragmentManager, title, hint, prefill, onConfirm)
  }

  fun showInManager(
    fragmentManager: FragmentManager,
    title: String,
    hint: String,
    prefill: String = "",
    onConfirm: (String) -> Unit
  ) {
    // 传递引用本身，点击时再读取已创建的弹窗
    val dialogRef = Ref.ObjectRef<SkyBottomSheetDialogFragment?>()
    // The reference is empty while the builder runs and is filled when SkyBottomSheet.show
    // returns. The click handlers read it only later, which lets cancel and confirm dismiss the
    // sheet created around them; if it is still null, the dismiss is skipped.
    dialogRef.element = SkyBottomSheet.show(fragmentManager) {
      configureSheet(title, hint, prefill, dialogRef, onConfirm, this)
    }
  }

  private fun configureSheet(
    title: String,
    hint: String,
    prefill: String,
    dialogRef: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
    onConfirm: (String) -> Unit,
    config: SkyBottomSheetConfig
  ) {
    config.apply {
      this.title = title
      draggable = true

      // The content view is built lazily by the sheet, with the sheet's own Context passed in as
      // ctx.
      setContent { ctx, _ ->
        createContentView(ctx, hint, prefill, dialogRef, onConfirm)
      }
    }
  }

  private fun createContentView(
    ctx: Context,
    hint: String,
    prefill: String,
    dialogRef: Ref.ObjectRef<SkyBottomSheetDialogFragment?>,
    onConfirm: (String) -> Unit
  ): View {
    val inflater = LayoutInflater.from(ctx)
    val binding = KnowledgeInputBinding.inflate(inflater)
    binding.knowledgeInputEdit.setHint(hint)
    // 限制输入长度为50个字符
    binding.knowledgeInputEdit.filters = arrayOf<InputFilter>(
      InputFilter.LengthFilter(50)
    )

    // 初始化
    if (prefill.isNotEmpty()) {
      // Placing the cursor at the end of the prefill lets typing append to the existing text.
      binding.knowledgeInputEdit.setText(prefill)
      binding.knowledgeInputEdit.setSelection(prefill.length)
    }
    binding.knowledgeInputEdit.requestFocus()

    // 初始状态
    refreshState(binding.knowledgeInputEdit, binding.confirmButton, prefill)
    refreshClearButton(binding.knowledgeInputEdit, binding.knowledgeInputClear)

    // 监听输入
    binding.knowledgeInputEdit.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
      override fun afterTextChanged(s: Editable?) {
        refreshState(binding.knowledgeInputEdit, binding.confirmButton, prefill)
        refreshClearButton(binding.knowledgeInputEdit, binding.knowledgeInputClear)
      }
    })

    // 清除按钮
    binding.knowledgeInputClear.setOnClickListener {
      binding.knowledgeInputEdit.setText("")
    }

    // 取消按钮
    binding.cancelButton.setOnClickListener {
      dialogRef.element?.dismiss()
    }

    // 确定按钮
    binding.confirmButton.setOnClickListener {
      // Repeats the enabled-state rule at click time. With prefill "Notes", an input of " Notes "
      // trims to "Notes" and the click is ignored.
      if (!hasChangedInput(binding.knowledgeInputEdit, prefill)) return@setOnClickListener
      val text = binding.knowledgeInputEdit.text?.toString()?.trim().orEmpty()
      // The sheet is dismissed before onConfirm runs, so the callback sees it already closing.
      dialogRef.element?.dismiss()
      onConfirm(text)
    }

    // 弹出键盘
    binding.knowledgeInputEdit.post { showKeyboard(ctx, binding.knowledgeInputEdit) }

    return binding.root
  }

  private fun hasChangedInput(inputField: EditText, originalText: String): Boolean {
    val current = inputField.text?.toString()?.trim().orEmpty()
    // Only current is trimmed, while originalText is compared as given.
    return current.isNotEmpty() && current != originalText
  }

  private fun refreshState(inputField: EditText, confirmBtn: View, originalText: String) {
    val enabled = hasChangedInput(inputField, originalText)
    confirmBtn.isEnabled = enabled
    // Disabled buttons are dimmed to 40% opacity, and enabled ones are fully opaque.
    confirmBtn.alpha = if (enabled) 1f else 0.4f
  }

  /**
   * 根据输入框内容实时显示/隐藏清除按钮
   *
   * 输入框有内容时显示，无内容时隐藏
   */
  private fun refreshClearButton(inputField: EditText, clearButton: View) {
    // Untrimmed text is checked here, so whitespace-only input still shows the clear button even
    // though confirm stays disabled.
    val hasText = inputField.text?.isNotEmpty() == true
    clearButton.visibility = if (hasText) View.VISIBLE else View.GONE
  }

  private fun showKeyboard(ctx: Context, editText: EditText) {
    // as? yields null if the service is not an InputMethodManager, and then no keyboard is
    // requested.
    val imm = ctx.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
    imm?.showSoftInput(editText, 4)
  }
}

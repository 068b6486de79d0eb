/*
 * Shows two dialogs for a project: a confirm dialog built with ConfirmDialogHelper, and a rename
 * bottom sheet with a text field. In the rename sheet, a TextWatcher recomputes on each edit
 * whether the clear icon is visible and whether the confirm control is enabled. The confirm
 * control passes the entered text to onConfirm only when it differs from the current title. The
 * confirmed flag is shared between the sheet's tertiary callback and the buttons inside the
 * content.
 */
package app.projectdetail

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.FragmentActivity
import app.bottomsheet.SkyBottomSheet
import app.common.ids.ResourceIds
import app.ui.binding8.InputRowBinding
import app.ui.dialog.ConfirmDialogHelper
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment

object ProjectRenameDialog {

    fun showConfirmDialog(
        host: FragmentActivity,
        onConfirm: () -> Unit
    ) {
        ConfirmDialogHelper.show(host.supportFragmentManager) {
            this.title = host.getString(ResourceIds.X6)
            this.content = host.getString(ResourceIds.Y6)
            this.detail = host.getString(ResourceIds.d1)
            this.subtitle = host.getString(ResourceIds.D0)
            this.showCheckbox = true
            onCancel(onConfirm)
        }
    }

    fun showRenameDialog(
        host: FragmentActivity,
        currentTitle: String,
        tag: String,
        onConfirm: (String) -> Unit,
        onCancel: () -> Unit
    ) {
        // Assigned from the return value of show; the click handlers read it when tapped, after
        // that assignment, to dismiss the sheet.
        var dialogRef: SkyBottomSheetDialogFragment? = null
        // Set once one of the sheet's buttons was used, so the sheet's own callback does not report a cancel again
        var confirmed = false

        // Runs action only if confirmed is still false and sets it first, so any later call does
        // nothing.
        fun invokeOnce(action: () -> Unit) {
            if (confirmed) return
            confirmed = true
            action()
        }

        dialogRef = SkyBottomSheet.show(
            host.supportFragmentManager,
            tag = tag
        ) {
            title = host.getString(ResourceIds.b7)
            draggable = true
            onTertiaryClick = { invokeOnce(onCancel) }
            setContent { context, _ ->
                val binding = InputRowBinding.inflate(LayoutInflater.from(context))
                val input = binding.inputField
                input.hint = host.getString(ResourceIds.Z6)
                // A blank title leaves the field empty so the hint shows; otherwise the cursor is
                // placed after the last character.
                if (currentTitle.isNotBlank()) {
                    input.setText(currentTitle)
                    input.setSelection(currentTitle.length)
                }
                input.requestFocus()

                // Compares trimmed values: with current title "Alpha", the input " Alpha " gives
                // false and "Beta" gives true; blank input always gives false.
                fun hasChanges(): Boolean {
                    val value = input.text?.toString()?.trim().orEmpty()
                    return value.isNotBlank() && value != currentTitle.trim()
                }

                fun updateState() {
                    binding.iconView.visibility =
                        if (input.text?.isNotEmpty() == true) View.VISIBLE else View.GONE
                    binding.descriptionText.isEnabled = hasChanges()
                }

                // Called once before the watcher is attached, so the prefilled text also sets the
                // icon and enabled state.
                updateState()
                input.addTextChangedListener(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        updateState()
                    }

                    override fun afterTextChanged(s: Editable?) = Unit
                })

                // Clearing the text fires the watcher, which hides this icon and disables confirm.
                binding.iconView.setOnClickListener { input.setText("") }
                binding.titleText.setOnClickListener {
                    confirmed = true
                    onCancel()
                    dialogRef?.dismiss()
                }
                binding.descriptionText.setOnClickListener {
                    if (!hasChanges()) return@setOnClickListener
                    confirmed = true
                    // Passes the text as typed, including any surrounding spaces; trimming is used
                    // only for the change check.
                    val value = input.text?.toString().orEmpty()
                    dialogRef?.dismiss()
                    onConfirm(value)
                }

                // Posted so the keyboard request runs after the field is attached to the window,
                // where showSoftInput can act on it.
                input.post {
                    (context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                        ?.showSoftInput(input, InputMethodManager.SHOW_IMPLICIT)
                }

                binding.root
            }
        }
    }
}

/*
 * Shows a bottom sheet where the user types either one line of link text or free multi-line text,
 * and passes the trimmed text to a callback. The companion show sets the mode, length cap and
 * callbacks on a new instance before showing it. configureContainer and createContent read those
 * fields to pick the title, hint, input type and length filter, so they must be set before the
 * view is built. A private TextWatcher keeps the clear icon and confirm button in step with
 * whether the input holds non-blank text. The close icon, cancel button and system cancel report
 * through onCancel, while confirm reports through onConfirm and dismisses.
 */
package com.altavik.shared.add_resource.internal

import addresource.DimenIds
import app.resources5.LayoutIds
import app.resources5.ViewIds
import android.content.DialogInterface
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import app.bottomsheet.SkyBottomSheetLayout
import com.altavik.core.ui.bottomsheet.SkyBottomSheetDialogFragment
import app.common.ids.ResourceIds

class ResourceTextInputBottomSheet : SkyBottomSheetDialogFragment() {

    /**
     * Switches to link mode, which changes the title, hint, input type and single-line layout; it
     * is read when the view is built, so changing it afterwards has no effect.
     */
    var singleLine: Boolean = false
    /**
     * Only read by shouldApplyInsets; show leaves it false.
     */
    var expanded: Boolean = false
    /**
     * Used once, as a LengthFilter in createContent, so later changes do not affect an input that
     * already exists.
     */
    var maxLength: Int = 50000
    /**
     * Receives only trimmed, non-empty text; cleared in onDetach together with onCancel.
     */
    var onConfirm: ((String) -> Unit)? = null
    var onCancel: (() -> Unit)? = null

    /**
     * These hold views from createContent until onDestroyView, which nulls them so the sheet keeps
     * no destroyed views; onStart reads inputField.
     */
    private var inputField: EditText? = null
    private var clearIcon: ImageView? = null
    private var confirmButton: TextView? = null

    override fun configureContainer(container: SkyBottomSheetLayout) {
        val title = getString(if (singleLine) ResourceIds.linkInputTitle else ResourceIds.textInputTitle)
        container.title = title
        container.showClose = true
        container.showBack = false
        val hPad = resources.getDimensionPixelSize(DimenIds.contentHorizontalPadding)
        container.contentHorizontalPadding = hPad
    }

    override fun onCloseClicked() {
        onCancel?.invoke()
        super.onCloseClicked()
    }

    override fun shouldApplyInsets(): Boolean = expanded

    override fun createContent(
        inflater: LayoutInflater,
        container: SkyBottomSheetLayout,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(LayoutIds.resourceTextInput, container, false)

        // The !! makes a layout that lacks any of these four ids fail here with an exception
        // instead of later.
        val editText = view.findViewById<EditText>(ViewIds.input)!!
        val clear = view.findViewById<ImageView>(ViewIds.clear)!!
        val cancel = view.findViewById<TextView>(ViewIds.cancel)!!
        val confirm = view.findViewById<TextView>(ViewIds.confirm)!!

        inputField = editText
        clearIcon = clear
        confirmButton = confirm

        editText.hint = getString(if (singleLine) ResourceIds.linkInputHint else ResourceIds.textInputHint)
        // Replaces any filters from the layout, so longer input is cut to maxLength (1024 or 50000
        // when set by show).
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))

        // The URI variation asks for a keyboard suited to links, and the single-line settings keep
        // Enter from adding new lines.
        if (singleLine) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_URI
            editText.isSingleLine = true
            editText.maxLines = 1
        } else {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        }

        // The watcher runs only on text changes, so the clear icon and confirm button keep their
        // layout state until the first edit.
        editText.addTextChangedListener(InputTextWatcher(clear, confirm))

        // Setting empty text fires the watcher, which hides this icon and disables confirm.
        clear.setOnClickListener { editText.setText("") }
        cancel.setOnClickListener {
            onCancel?.invoke()
            dismiss()
        }
        confirm.setOnClickListener {
            // Trimming happens before both the check and the callback: "   " becomes "" and the
            // sheet stays open, while " a " is delivered as "a".
            val text = editText.text?.toString()?.trim().orEmpty()
            if (text.isNotEmpty()) {
                onConfirm?.invoke(text)
                dismiss()
            }
        }

        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The mode and callbacks live only in memory, so a sheet recreated by the system closes
        // itself instead of taking text that would go nowhere.
        if (savedInstanceState != null) dismiss()
    }

    override fun onStart() {
        super.onStart()
        // ALWAYS_VISIBLE asks for the keyboard when the window gains focus, and ADJUST_RESIZE
        // shrinks the window so the sheet stays above it.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        // Outside taps do not dismiss the sheet, so text that is being typed is not lost by a
        // stray touch.
        dialog?.setCanceledOnTouchOutside(false)
        inputField?.requestFocus()
        // Copied to a local val because inputField is a mutable property; returns early if no view
        // was created.
        val staticInputField = inputField ?: return
        dialog?.window?.let { window ->
            WindowCompat.getInsetsController(window, staticInputField)
                .show(WindowInsetsCompat.Type.ime())
        }
    }

    /**
     * A system cancel of the dialog reports through the same callback as the cancel button.
     */
    override fun onCancel(dialog: DialogInterface) {
        onCancel?.invoke()
        super.onCancel(dialog)
    }

    /**
     * Dropping the callbacks releases whatever the caller's lambdas captured once the fragment
     * leaves its host.
     */
    override fun onDetach() {
        super.onDetach()
        onConfirm = null
        onCancel = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        inputField = null
        clearIcon = null
        confirmButton = null
    }

    private class InputTextWatcher(
        private val clearIcon: ImageView,
        private val confirmButton: TextView
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        /**
         * Uses trimmed text, like the confirm handler, so whitespace-only input counts as empty;
         * 0.4 alpha dims the disabled button.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            val hasText = s.toString().trim().isNotEmpty()
            clearIcon.visibility = if (hasText) View.VISIBLE else View.GONE
            confirmButton.isEnabled = hasText
            confirmButton.alpha = if (hasText) 1f else 0.4f
        }
        override fun afterTextChanged(s: Editable?) {}
    }

    companion object {
        /**
         * Link mode caps input at 1024 characters and text mode at 50000; the sheet is added under
         * a fixed tag.
         */
        fun show(
            fragmentManager: FragmentManager,
            singleLine: Boolean,
            onConfirm: (String) -> Unit,
            onCancel: () -> Unit = {}
        ) {
            ResourceTextInputBottomSheet().apply {
                this.singleLine = singleLine
                // These plain fields are not saved to arguments, so a sheet recreated by the
                // system closes itself in onCreate.
                this.maxLength = if (singleLine) 1024 else 50000
                this.onConfirm = onConfirm
                this.onCancel = onCancel
            }.show(fragmentManager, "ResourceTextInputBottomSheet")
        }
    }
}

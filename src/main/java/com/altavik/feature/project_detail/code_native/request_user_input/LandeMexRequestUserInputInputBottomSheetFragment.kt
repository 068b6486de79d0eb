/*
 * Shows a bottom sheet that asks for text and reports the outcome to the parent fragment manager
 * as a fragment result under one fixed key. The companion show packs the arguments into a bundle,
 * and readArgs unpacks them again. onViewCreated then fills the helper text, hint, initial text
 * and line limits from those arguments. Tapping titleView sends the trimmed text, sets submitted
 * and dismisses, and onDismiss sends a dismissed result only while submitted is still false. A
 * text watcher keeps titleView disabled and half transparent while the trimmed input is blank.
 */
package com.altavik.feature.project_detail.code_native.request_user_input

import android.view.WindowManager
import androidx.core.content.ContextCompat
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import app.ui.binding8.SearchBarBinding
import app.userinput.RequestUserInputTextInputArgs

internal class LandeMexRequestUserInputInputBottomSheetFragment : BottomSheetDialogFragment() {
    override fun onCreateView(
        inflater: android.view.LayoutInflater,
        container: android.view.ViewGroup?,
        savedInstanceState: android.os.Bundle?,
    ): android.view.View =
        SearchBarBinding
            .inflate(inflater, container, false)
            .also { binding = it }
            .root

    /**
     * Set in onCreateView and cleared in onDestroyView, so methods that can run without a view
     * read it with a null check and return early.
     */
    private var binding: SearchBarBinding? = null
    /**
     * Lets onDismiss tell a submit from a cancel, so a submit is not followed by a second,
     * dismissed result.
     */
    private var submitted: Boolean = false
    /**
     * Rebuilds the arguments from the bundle written by show. request_key and placeholder must be
     * present or requireNotNull throws, title and initial_text may be null, and missing line
     * counts read as 0.
     */
    private fun readArgs(): RequestUserInputTextInputArgs {
        val args = requireArguments()
        return RequestUserInputTextInputArgs(
            requestKey = requireNotNull(args.getString("request_key")),
            title = args.getString("title"),
            initialText = args.getString("initial_text"),
            placeholder = requireNotNull(args.getString("placeholder")),
            minLines = args.getInt("min_lines"),
            maxLines = args.getInt("max_lines"),
        )
    }

    override fun onDestroyView() {
        binding = null
        super.onDestroyView()
    }

    override fun onDismiss(dialog: android.content.DialogInterface) {
        // A dismissal without a submit still reports the request key with dismissed true, so the
        // caller can match it to its request.
        if (!submitted) {
            parentFragmentManager.setFragmentResult(
                "code_native_request_user_input_text_input_result",
                androidx.core.os.bundleOf(
                    "request_key" to readArgs().requestKey,
                    "dismissed" to true,
                ),
            )
        }
        super.onDismiss(dialog)
    }

    override fun onStart() {
        super.onStart()
        // Resize mode lets the window shrink to fit above the keyboard, and the always-visible
        // state asks for the keyboard when the sheet opens.
        dialog?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE,
        )
        // Posted so that focus and the keyboard request run on a later pass of the main thread,
        // after the current layout work.
        binding?.inputField?.post { focusAndShowKeyboard() }
    }

    override fun onViewCreated(
        view: android.view.View,
        savedInstanceState: android.os.Bundle?,
    ) {
        val args = readArgs()
        // onCreateView runs before this method and sets binding, so it is non-null here.
        val binding = requireNotNull(binding)
        binding.helperView.text = args.title.orEmpty()
        // A null or blank title hides the helper view rather than leaving an empty row.
        binding.helperView.visibility =
            if (args.title.isNullOrBlank()) android.view.View.GONE else android.view.View.VISIBLE
        binding.inputField.run {
            hint = args.placeholder
            setText(args.initialText.orEmpty())
            // Places the cursor after the initial text, for example at 5 for "hello", or at 0 when
            // there is none.
            setSelection(text?.length ?: 0)
            setMinLines(args.minLines)
            setMaxLines(args.maxLines)
            addTextChangedListener(
                object : android.text.TextWatcher {
                    override fun afterTextChanged(s: android.text.Editable?) {
                        updateSubmitButton()
                    }

                    override fun beforeTextChanged(
                        s: CharSequence?,
                        start: Int,
                        count: Int,
                        after: Int,
                    ) = Unit

                    override fun onTextChanged(
                        s: CharSequence?,
                        start: Int,
                        before: Int,
                        count: Int,
                    ) = Unit
                },
            )
        }
        // titleView acts as the submit button. The text is trimmed, so "  hi " is sent as "hi",
        // and blank input sends nothing.
        binding.titleView.setOnClickListener {
            val text = binding.inputField.text?.toString()?.trim().orEmpty()
            if (text.isBlank()) return@setOnClickListener
            // Marked before dismiss so that onDismiss skips its dismissed result.
            submitted = true
            parentFragmentManager.setFragmentResult(
                "code_native_request_user_input_text_input_result",
                androidx.core.os.bundleOf(
                    "request_key" to args.requestKey,
                    "text" to text,
                    "dismissed" to false,
                ),
            )
            dismiss()
        }
        // Sets the starting button state, because the watcher was added after setText and only
        // reacts to later edits.
        updateSubmitButton()
    }

    /**
     * Focuses the input and asks for the keyboard through both the insets controller and
     * InputMethodManager. Returns early if the binding or the dialog window is already gone.
     */
    private fun focusAndShowKeyboard() {
        val input = binding?.inputField ?: return
        val windowToken = dialog?.window ?: return
        input.requestFocus()
        androidx.core.view.WindowInsetsControllerCompat(
            windowToken,
            input,
        ).show(androidx.core.view.WindowInsetsCompat.Type.ime())
        ContextCompat.getSystemService(input.context, android.view.inputmethod.InputMethodManager::class.java)
            ?.showSoftInput(input, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
    }

    private fun updateSubmitButton() {
        val binding = binding ?: return
        // Uses the same trimmed non-blank test as the submit click, so the button state matches
        // what a click would accept.
        val enabled = binding.inputField.text?.toString()?.trim().orEmpty().isNotBlank()
        binding.titleView.isEnabled = enabled
        binding.titleView.alpha = if (enabled) 1f else 0.5f
    }

    companion object {
        fun show(
            fragmentManager: androidx.fragment.app.FragmentManager,
            args: RequestUserInputTextInputArgs,
        ) {
            // A sheet with this tag already in the manager makes further calls do nothing.
            if (fragmentManager.findFragmentByTag("LandeMexRequestUserInputInputBottomSheet") != null) return
            LandeMexRequestUserInputInputBottomSheetFragment().apply {
                arguments =
                    androidx.core.os.bundleOf(
                        "request_key" to args.requestKey,
                        "title" to args.title,
                        "initial_text" to args.initialText,
                        "placeholder" to args.placeholder,
                        "min_lines" to args.minLines,
                        "max_lines" to args.maxLines,
                    )
            }
                .show(fragmentManager, "LandeMexRequestUserInputInputBottomSheet")
        }
    }
}

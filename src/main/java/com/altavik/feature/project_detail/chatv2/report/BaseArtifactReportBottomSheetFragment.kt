package com.altavik.feature.project_detail.chatv2.report

import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import app.artifact2.ArtifactReportRequest
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.fenvetra.tiangong.R as CommonR
import app.ui.binding8.EditFormBinding
import com.fenvetra.tiangong.R as DesignR
import com.fenvetra.tiangong.R as FeatureR
import kotlinx.coroutines.launch
import app.report.ProjectSnapshotProvider
import app.ui.view.showTextToast
import app.ui.view.showToast

/**
 * Base bottom-sheet fragment that centralizes the report UI and state handling.
 * Subclasses only provide the request object they want to submit.
 */
abstract class BaseArtifactReportBottomSheetFragment : BottomSheetDialogFragment() {

    /**
     * Non-null only between onCreateView and onDestroyView. Every helper returns early when it is
     * null.
     */
    private var binding: EditFormBinding? = null
    /**
     * Set only through updateSubmitState. It is checked by submit and cancel, so neither acts
     * while a request is in flight.
     */
    private var submitting = false
    /**
     * Created lazily on the first submit, not when the fragment is constructed.
     */
    private val repository by lazy(LazyThreadSafetyMode.NONE) {
        ProjectSnapshotProvider.instance.createSnapshot()
    }

    /** Builds the report request from fragment arguments or call-site state. */
    protected abstract fun createRequest(): ArtifactReportRequest?

    override fun getTheme(): Int {
        // Bottom sheet dialog theme.
        return DesignR.style.ReportBottomSheetDialog
    }

    // Hide the soft keyboard.
    private fun applyImeInsets() {
        val binding = binding ?: return
        val window = dialog?.window ?: return
        WindowCompat.getInsetsController(window, binding.inputField)
            .hide(WindowInsetsCompat.Type.ime())
    }

    // Update the character count label.
    private fun updateCharCount(count: Int) {
        val labelView = binding?.labelView ?: return
        // The count is clamped to MAX_LENGTH, so the label never shows more than 200 even if a
        // longer length is passed.
        labelView.text = getString(FeatureR.string.report_input_count, count.coerceAtMost(MAX_LENGTH))
    }

    // Coordinate input state with submission state.
    private fun updateSubmitState(isSubmitting: Boolean) {
        submitting = isSubmitting
        val binding = binding ?: return
        val text = binding.inputField.text?.toString().orEmpty()
        // Submit is enabled only when the input holds at least one non-whitespace character.
        val textValid = text.trim().isNotBlank()
        binding.titleView.isEnabled = !isSubmitting
        binding.progressLayout.isEnabled = textValid && !isSubmitting
        binding.progressLayout.isSelected = isSubmitting
        binding.messageView.visibility = if (isSubmitting) View.GONE else View.VISIBLE
        binding.progressBar.visibility = if (isSubmitting) View.VISIBLE else View.GONE
    }

    // Bind click handlers for the two buttons.
    private fun bindClickListeners() {
        val binding = binding ?: return
        binding.titleView.setOnClickListener { onCancelClicked(it) }
        binding.progressLayout.setOnClickListener { onSubmitClicked(it) }
    }

    // Click callback for cancel.
    private fun onCancelClicked(view: View) {
        // Cancel is ignored while a submission is running, so the sheet cannot be dismissed
        // mid-request by this button.
        if (submitting) {
            return
        }
        dismiss()
    }

    // Click callback for submit.
    private fun onSubmitClicked(view: View) {
        submit()
    }

    /**
     * Submit flow:
     * 1. Read input and request.
     * 2. Hide the keyboard and update UI to "submitting" state when text is valid.
     * 3. Await repository submission in lifecycleScope.
     * 4. On success, show a success toast and dismiss.
     * 5. On error, show a localized message and restore UI.
     */
    private fun submit() {
        val binding = binding ?: return
        // If there is no request, nothing happens and the UI stays in its idle state.
        val request = createRequest() ?: return
        val sub = binding.inputField.text?.toString().orEmpty()
        // Blank input and repeated taps are ignored. The text sent is the raw input, not trimmed.
        if (submitting || sub.isBlank()) {
            return
        }
        applyImeInsets()
        updateSubmitState(true)
        // The coroutine is bound to the view lifecycle. If the view is destroyed first, no toast
        // or dismiss happens.
        viewLifecycleOwner.lifecycleScope.launch {
            val error = repository.submit(request, sub).exceptionOrNull()
            if (error == null) {
                requireContext().showToast(CommonR.string.report_submit_success)
                dismissAllowingStateLoss()
            } else {
                when (val result = ReportResult.fromThrowable(error)) {
                    is ReportResult.Res -> requireContext().showToast(result.value)
                    is ReportResult.Text -> requireContext().showTextToast(result.value)
                }
                // Re-enables both buttons so the user can retry with the same text.
                updateSubmitState(false)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflate the report input layout.
        val binding = EditFormBinding.inflate(inflater, container, false)
        this.binding = binding
        return binding.root
    }

    override fun onDestroyView() {
        // Cleared before super, so helpers called afterwards see null and do nothing.
        binding = null
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // Resize the dialog when the keyboard is shown.
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Configure input behavior and listeners.
        setupInput()
        bindClickListeners()
        // Seed initial UI state.
        updateCharCount(0)
        // With empty input this leaves submit disabled and cancel enabled.
        updateSubmitState(false)
    }

    // Configure max length and live character counting.
    private fun setupInput() {
        val binding = binding ?: return
        // Caps input at MAX_LENGTH characters. Longer pasted text is truncated by the filter.
        binding.inputField.filters = arrayOf(InputFilter.LengthFilter(MAX_LENGTH))
        binding.inputField.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                // No-op.
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateCharCount(s?.length ?: 0)
                // Re-evaluates whether submit is enabled on every edit, keeping the current
                // submitting flag.
                updateSubmitState(submitting)
            }

            override fun afterTextChanged(s: Editable?) {
                // No-op.
            }
        })
    }

    fun show(fragmentManager: FragmentManager, initArguments: Bundle) {
        // Avoid showing while state is saved or another instance is already shown.
        if (fragmentManager.isStateSaved || fragmentManager.findFragmentByTag(TAG_REPORT_SHEET) != null) {
            return
        }
        // Arguments must be set before show so createRequest can read them once the sheet is
        // running.
        arguments = initArguments
        show(fragmentManager, TAG_REPORT_SHEET)
    }

    companion object {
        /**
         * One tag for every report sheet, also used by ReportSheetLauncherImpl for its duplicate
         * check.
         */
        internal const val TAG_REPORT_SHEET = "ChatV2ReportBottomSheet"
        private const val MAX_LENGTH = 200

        internal const val KEY_SESSION_ID = "session_id"
        internal const val KEY_PROJECT_ID = "project_id"
        internal const val KEY_QUESTION_ID = "question_id"
        internal const val KEY_REQUEST_ID = "request_id"
        internal const val KEY_TASK_ID = "task_id"
        internal const val KEY_COPY_TEXT = "copy_text"
    }
}

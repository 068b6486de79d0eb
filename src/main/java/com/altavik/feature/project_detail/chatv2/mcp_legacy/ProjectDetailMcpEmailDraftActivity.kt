/*
 * Edits an email draft, or a reply to one message of an email search, that comes from an MCP tool
 * card in the intent, and works in one of two modes chosen by the "code_native" extra. In LandeMex
 * mode, saves go through the view model with a client action id and an expected revision, and
 * sending or leaving hands the form back to the caller through setResult. In legacy mode, Save and
 * Send are submitted to the view model, and leaving saves the draft through the repository.
 * onCreate binds the card into the fields and then collects view-model state for the buttons and
 * events for save outcomes, closing and toasts. The saving, closing and sendPending flags steer
 * the overridden finish(), which turns any finish not already marked as closing into the
 * save-or-result path.
 */
package com.altavik.feature.project_detail.chatv2.mcp_legacy

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import theme.ColorRes
import com.fenvetra.tiangong.R
import databinding.ProjectDetailMcpEmailDraftBinding
import kotlinx.coroutines.launch
import app.projectdetail.mcp.BaseEmailDraftActivity
import app.projectdetail.mcp.McpActionType
import app.projectdetail.mcp.ProjectDetailMcpLegacySubmitUiState
import app.common.ids.ResourceIds
import app.ui.view.showTextToast
import app.ui.view.showToast
import java.util.UUID

internal class ProjectDetailMcpEmailDraftActivity : BaseEmailDraftActivity() {

    private val viewModel: McpLegacyViewModel by viewModels()
    /**
     * Read in bindEmailDraft during onCreate, so it has to be assigned before onCreate runs or the
     * lateinit access throws.
     */
    lateinit var store: McpLegacyStore
    /**
     * Used only by the legacy handleExit to save the draft on the way out.
     */
    lateinit var repository: McpLegacyActionHandler

    private var card: McpToolCard? = null
    private var email: ProjectDetailMcpEmail? = null
    private lateinit var binding: ProjectDetailMcpEmailDraftBinding
    /**
     * True only while the legacy exit save started by handleExit is running; the saved event and
     * finish() both check it.
     */
    private var saving = false
    /**
     * Set just before each intended close so the overridden finish() calls super.finish() instead
     * of redirecting again.
     */
    private var closing = false
    /**
     * Snapshot of the fields right after binding; the LandeMex exit compares the last saved form
     * with it to decide whether to report data_changed.
     */
    private var initialForm: EmailDraftForm? = null
    /**
     * Last form known to be saved; trySend compares the current form with it to skip a save that
     * would change nothing.
     */
    private var savedForm: EmailDraftForm? = null
    /**
     * Set only by a successful LandeMex save, so null means nothing was saved in this session.
     */
    private var draftForm: EmailDraftForm? = null
    private var sendPending = false
    /**
     * The LandeMex save in flight; kept after a failure so a retry of the same form reuses its
     * clientActionId and expectedRevision.
     */
    private var pendingSave: LandeMexEmailDraftSave? = null
    private var revision: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        card = intent.readCardFromIntent("/project_detail/mcp/email/draft")
        // Non-null only when is_reply is true, the card is an EmailSearch and item_index is in
        // range; null puts the screen in plain draft mode.
        email = (card as? McpToolCard.EmailSearch)?.messages
            ?.getOrNull(intent.getIntExtra("item_index", 0))
            ?.takeIf { intent.getBooleanExtra("is_reply", false) }
        // The listeners and hints are set first, the fields are filled next, and collection starts
        // last, so the first state applied affects fully bound views.
        setupViews()
        bindEmailDraft()
        observeState()
    }

    override fun createContentView(): View =
        ProjectDetailMcpEmailDraftBinding.inflate(layoutInflater).also { binding = it }.root

    override fun statusBarColor(isNightMode: Boolean): Int? = null

    private fun observeState() {
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                launch {
                    viewModel.state.collect { state ->
                        val actionsEnabled = !state.submitting && !state.sent
                        binding.projectDetailMcpEmailDraftSave.isEnabled = actionsEnabled
                        binding.projectDetailMcpEmailDraftSave.visibility = if (state.sent) View.GONE else View.VISIBLE
                        binding.projectDetailMcpEmailDraftSend.isEnabled = actionsEnabled
                        updateButtons(state)
                        setInputsEnabled(actionsEnabled)
                        binding.projectDetailMcpEmailDraftSave.text = if (state.saving) {
                            getString(ResourceIds.emailDraftSaving)
                        } else {
                            getString(ResourceIds.emailDraftSave)
                        }
                        binding.projectDetailMcpEmailDraftSend.text = if (state.sending) {
                            getString(ResourceIds.emailSending)
                        } else {
                            getString(ResourceIds.emailSend)
                        }
                    }
                }
                launch {
                    viewModel.events.collect { event ->
                        when (event) {
                            is McpLegacyEvent.Toast -> this@ProjectDetailMcpEmailDraftActivity.showTextToast(event.message)
                            is McpLegacyEvent.ToastRes -> this@ProjectDetailMcpEmailDraftActivity.showToast(event.messageRes)
                            is McpLegacyEvent.EmailDraftSaved -> {
                                if (isLandeMexMode()) {
                                    // Prefers the form that was actually submitted over the
                                    // current views, since the user may have typed after the save
                                    // started.
                                    val savedFormValue = pendingSave?.form ?: readFormFromViews()
                                    savedForm = savedFormValue
                                    draftForm = savedFormValue
                                    // Without a server revision, assume the save bumped the expected one
                                    revision = event.revision
                                        ?: pendingSave?.expectedRevision?.plus(1)
                                        ?: ((revision ?: 0L) + 1L)
                                    // For example, with expectedRevision 3 and no revision in the
                                    // event, revision becomes 4; with no pending save and no known
                                    // revision it becomes 1. Clearing pendingSave makes the next
                                    // save mint a fresh clientActionId.
                                    pendingSave = null
                                } else {
                                    // In legacy mode the current views count as saved, and a
                                    // missing event revision keeps the previous one.
                                    savedForm = readFormFromViews()
                                    revision = event.revision
                                        ?: revision
                                }
                                when {
                                    // A pending exit save wins over a pending send; if neither is
                                    // set, the screen just stays open after the save.
                                    saving -> {
                                        saving = false
                                        closing = true
                                        finish()
                                    }
                                    sendPending -> {
                                        sendPending = false
                                        returnSendResult()
                                    }
                                }
                            }
                            // Both pending intents are dropped and the inputs unlocked so the user
                            // can retry; pendingSave is left in place on purpose.
                            McpLegacyEvent.EmailDraftSaveFailed -> {
                                saving = false
                                sendPending = false
                                setInputsEnabled(true)
                            }
                            McpLegacyEvent.Close -> {
                                // closing is set first so the overridden finish() does not route
                                // this close back into a save.
                                closing = true
                                finish()
                            }
                        }
                    }
                }
            }
        }
    }

    private fun setupViews() {
        binding.projectDetailMcpEmailDraftTopBar.applySystemInsets()
        // The top-bar back button and system back both go through handleExit.
        binding.projectDetailMcpEmailDraftBack.setOnClickListener { handleExit() }
        binding.projectDetailMcpEmailDraftSave.setOnClickListener { dispatchAction(McpActionType.Save) }
        binding.projectDetailMcpEmailDraftSend.setOnClickListener { dispatchAction(McpActionType.Send) }
        binding.projectDetailMcpEmailDraftTo.setHint(getString(ResourceIds.emailToHint))
        binding.projectDetailMcpEmailDraftCc.setLabel(getString(ResourceIds.emailCcLabel))
        binding.projectDetailMcpEmailDraftCc.setHint(getString(ResourceIds.emailCcHint))
        binding.projectDetailMcpEmailDraftBcc.setLabel(getString(ResourceIds.emailBccLabel))
        binding.projectDetailMcpEmailDraftBcc.setHint(getString(ResourceIds.emailBccHint))
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                handleExit()
            }
        })
    }

    private fun bindEmailDraft() {
        val draft = (card as? McpToolCard.EmailDraft)?.draft
        val repliedEmail = email
        card?.let { binding.projectDetailMcpEmailDraftIcon.setImageResource(it.providerIconRes()) }
        binding.projectDetailMcpEmailDraftTitle.setText(
            if (repliedEmail != null) getString(ResourceIds.emailReplyTitle) else getString(ResourceIds.emailDraftTitle),
        )
        binding.projectDetailMcpEmailDraftTo.setText(draft?.to.orEmpty())
        // A non-blank subject of the replied email wins over the draft subject. For an EmailSearch
        // card the draft is null, so the other fields start empty.
        binding.projectDetailMcpEmailDraftSubject.setText(repliedEmail?.subject?.takeIf(String::isNotBlank) ?: draft?.subject.orEmpty())
        binding.projectDetailMcpEmailDraftBody.setText(draft?.body.orEmpty())
        binding.projectDetailMcpEmailDraftCc.setText(draft?.cc.orEmpty())
        binding.projectDetailMcpEmailDraftBcc.setText(draft?.bcc.orEmpty())
        // Taken after the fields are filled, so an untouched draft equals both initialForm and
        // savedForm and counts as already saved.
        initialForm = readFormFromViews()
        savedForm = initialForm
        // Long.MIN_VALUE marks a missing revision extra
        revision = intent.getLongExtra("revision", Long.MIN_VALUE).takeIf { it != Long.MIN_VALUE }
        // The quote shows only for replies; setRichText gets the HTML body plus a plain-text
        // fallback of the body, or the snippet when the body is blank.
        binding.projectDetailMcpEmailDraftQuote.isVisible = repliedEmail != null
        binding.projectDetailMcpEmailDraftQuote.setRichText(
            repliedEmail?.bodyHtml.orEmpty(),
            repliedEmail?.body?.takeIf(String::isNotBlank) ?: repliedEmail?.snippet.orEmpty(),
        )
        val currentCard = card
        // Only for a non-reply card that the store already reports as sent.
        if (repliedEmail == null && currentCard != null && store.isEmailDraftSent(currentCard.cardId)) {
            viewModel.clearError()
        }
    }

    private fun updateButtons(state: ProjectDetailMcpLegacySubmitUiState) {
        // Same rule as actionsEnabled in observeState, so colours and the enabled flags stay in
        // step.
        val enabled = !state.submitting && !state.sent
        binding.projectDetailMcpEmailDraftSave.setTextColor(
            ContextCompat.getColor(
                this,
                if (enabled) ColorRes.saveTextEnabled else ColorRes.saveTextDisabled,
            ),
        )
        binding.projectDetailMcpEmailDraftSend.setBackgroundResource(
            if (enabled) R.drawable.project_mcp_email_send_enabled else R.drawable.project_mcp_email_send_disabled,
        )
        binding.projectDetailMcpEmailDraftSend.setTextColor(ContextCompat.getColor(this, ColorRes.sendText))
    }

    private fun setInputsEnabled(enabled: Boolean) {
        binding.projectDetailMcpEmailDraftTo.isEnabled = enabled
        binding.projectDetailMcpEmailDraftCc.isEnabled = enabled
        binding.projectDetailMcpEmailDraftBcc.isEnabled = enabled
        binding.projectDetailMcpEmailDraftSubject.isEnabled = enabled
        binding.projectDetailMcpEmailDraftBody.isEnabled = enabled
    }

    private fun dispatchAction(actionType: McpActionType, autoSaveBeforeExit: Boolean = false) {
        // LandeMex Send goes through trySend, which may save first; LandeMex Save accepts an empty
        // To list.
        if (actionType == McpActionType.Send && isLandeMexMode()) {
            trySend()
            return
        }
        if (isLandeMexMode() && actionType == McpActionType.Save) {
            val form = readValidatedForm() ?: return
            saveDraft(form)
            return
        }
        // In the legacy path, To, subject and body must all be non-blank; autoSaveBeforeExit only
        // hides the toasts, it does not skip the checks.
        val sourceCard = card ?: return
        val cc = binding.projectDetailMcpEmailDraftTo.emailsText
        val subject = binding.projectDetailMcpEmailDraftSubject.text.toString()
        val body = binding.projectDetailMcpEmailDraftBody.text.toString()
        if (cc.isBlank() || subject.isBlank() || body.isBlank()) {
            if (!autoSaveBeforeExit) {
                showToast(ResourceIds.emailRequiredFieldsMissing)
            }
            return
        }
        val to = binding.projectDetailMcpEmailDraftCc.emailsText
        val bcc = binding.projectDetailMcpEmailDraftBcc.emailsText
        if (!validateRecipients(cc, to, bcc)) {
            if (!autoSaveBeforeExit) {
                showToast(ResourceIds.emailInvalidAddress)
            }
            return
        }
        // Here cc holds the To field's text and to holds the Cc field's, so the draft gets the To
        // text and the cc argument gets the Cc text.
        val draft = ProjectDetailMcpEmailDraft(cc, subject, body)
        val repliedEmail = email
        // For a reply, the replied message's threadId becomes the sessionId and isForward is true.
        viewModel.submitEmailAction(
            card = sourceCard,
            draft = draft,
            cc = to,
            bcc = bcc,
            type = actionType,
            sessionId = repliedEmail?.threadId,
            isForward = repliedEmail != null,
        )
    }

    /**
     * Fails when To is required but parses to nothing, or when any of the three fields reports
     * hasPendingValidEmail. Otherwise, every field must be blank or parse to at least one address,
     * so a blank Cc or Bcc passes.
     */
    private fun validateRecipients(to: String, cc: String, bcc: String, requireTo: Boolean = true): Boolean {
        if (requireTo && McpLegacyActionHandler.parseRecipients(to).isEmpty()) return false
        val chips = listOf(binding.projectDetailMcpEmailDraftTo, binding.projectDetailMcpEmailDraftCc, binding.projectDetailMcpEmailDraftBcc)
        if (chips.any { it.hasPendingValidEmail() }) return false
        val fields = listOf(to, cc, bcc)
        return fields.all { it.isBlank() || McpLegacyActionHandler.parseRecipients(it).isNotEmpty() }
    }

    private fun handleExit() {
        if (isLandeMexMode()) {
            finishWithDataChanged()
            return
        }
        val currentCard = card
        // Ignored while an exit save or a view-model submission is running, so repeated back
        // presses start nothing twice.
        if (saving || viewModel.state.value.submitting) return
        // Closes without saving when there is no card, the email is already sent, or the form
        // would not pass validation.
        if (currentCard == null || viewModel.state.value.sent || !isFormValid()) {
            closing = true
            finish()
            return
        }
        // Save the draft before leaving; the activity closes whatever the outcome
        saving = true
        setInputsEnabled(false)
        lifecycleScope.launch {
            // runCatching swallows a failed save, so the activity closes either way.
            runCatching {
                repository.sendEmailDraft(
                    card = currentCard,
                    draft = ProjectDetailMcpEmailDraft(
                        binding.projectDetailMcpEmailDraftTo.emailsText,
                        binding.projectDetailMcpEmailDraftSubject.text.toString(),
                        binding.projectDetailMcpEmailDraftBody.text.toString(),
                    ),
                    cc = binding.projectDetailMcpEmailDraftCc.emailsText,
                    bcc = binding.projectDetailMcpEmailDraftBcc.emailsText,
                    type = McpActionType.Save,
                    threadId = email?.threadId,
                    saveAsDraft = email != null,
                )
            }
            closing = true
            finish()
        }
    }

    private fun finishWithDataChanged() {
        // Leaving is blocked while a submission is running, the same as in the legacy exit.
        if (saving || viewModel.state.value.submitting) return
        val currentCard = card
        val currentForm = draftForm
        // A result is set only if a LandeMex save succeeded and differs from the starting form,
        // and it carries draftForm, the last saved form, so edits not yet saved are not reported.
        // Otherwise the activity finishes with no result set.
        if (currentCard != null && currentForm != null && currentForm != initialForm) {
            setResult(
                RESULT_OK,
                Intent().apply {
                    putExtra("result_action", "data_changed")
                    putExtra("result_card_id", currentCard.cardId)
                    putExtra("result_turn_id", intent.getStringExtra("turn_id").orEmpty())
                    putExtra("result_session_id", intent.getStringExtra("session_id").orEmpty())
                    putStringArrayListExtra("result_to", ArrayList(currentForm.to))
                    putStringArrayListExtra("result_cc", ArrayList(currentForm.cc))
                    putStringArrayListExtra("result_bcc", ArrayList(currentForm.bcc))
                    putExtra("result_subject", currentForm.subject)
                    putExtra("result_body", currentForm.body)
                    revision?.let { putExtra("result_revision", it) }
                },
            )
        }
        closing = true
        finish()
    }

    override fun finish() {
        // Any LandeMex finish not marked as closing, including one from outside this class, is
        // routed through finishWithDataChanged, which sets closing and calls back in here.
        if (isLandeMexMode()) {
            if (!closing) {
                finishWithDataChanged()
                return
            }
            super.finish()
            return
        }
        // A legacy finish is swallowed while a save or submission runs, and an unsent valid form
        // is sent into handleExit to be saved first.
        if (!closing && (saving || viewModel.state.value.submitting)) return
        if (!closing && !viewModel.state.value.sent && isFormValid()) {
            handleExit()
            return
        }
        super.finish()
    }

    private fun trySend() {
        val form = readSendableForm() ?: return
        // Unsaved changes are saved first; the result is returned once the save succeeds
        if (form != savedForm) {
            sendPending = true
            saveDraft(form)
        } else {
            returnSendResult()
        }
    }

    private fun saveDraft(form: EmailDraftForm) {
        val currentCard = card ?: return
        // Saving the same form again reuses the in-flight save and its id. A different form
        // replaces it with a new id and the current revision, or 0 when none is known.
        val save = pendingSave?.takeIf { it.form == form } ?: LandeMexEmailDraftSave(
            form = form,
            clientActionId = newClientActionId(),
            expectedRevision = revision ?: 0L,
        ).also { pendingSave = it }
        // The recipient lists are joined with ", " because the view model takes the To, Cc and Bcc
        // fields as single strings.
        viewModel.saveEmailDraft(
            sessionId = intent.getStringExtra("session_id").orEmpty(),
            cardId = currentCard.cardId,
            clientActionId = save.clientActionId,
            draft = ProjectDetailMcpEmailDraft(
                form.to.joinToString(", "),
                form.subject,
                form.body,
            ),
            cc = form.cc.joinToString(", "),
            bcc = form.bcc.joinToString(", "),
            baseDraftRevision = save.expectedRevision,
        )
    }

    private fun returnSendResult() {
        val currentCard = card ?: return
        // The form is read and validated again from the views, so the result reflects the fields
        // at this moment, not only the last saved form.
        val form = readSendableForm() ?: return
        setResult(
            RESULT_OK,
            Intent().apply {
                putExtra("result_action", "send")
                putExtra("result_card_id", currentCard.cardId)
                putExtra("result_turn_id", intent.getStringExtra("turn_id").orEmpty())
                putExtra("result_session_id", intent.getStringExtra("session_id").orEmpty())
                putStringArrayListExtra("result_to", ArrayList(form.to))
                putStringArrayListExtra("result_cc", ArrayList(form.cc))
                putStringArrayListExtra("result_bcc", ArrayList(form.bcc))
                putExtra("result_subject", form.subject)
                putExtra("result_body", form.body)
                revision?.let { putExtra("result_revision", it) }
                // True when a LandeMex save succeeded in this session.
                putExtra("result_draft_saved", draftForm != null)
            },
        )
        closing = true
        finish()
    }

    /**
     * Same requirements as the legacy dispatchAction, but without toasts, so finish() and
     * handleExit can ask quietly whether an auto-save is possible.
     */
    private fun isFormValid(): Boolean {
        val cc = binding.projectDetailMcpEmailDraftTo.emailsText
        val subject = binding.projectDetailMcpEmailDraftSubject.text.toString()
        val body = binding.projectDetailMcpEmailDraftBody.text.toString()
        if (cc.isBlank() || subject.isBlank() || body.isBlank()) return false
        return validateRecipients(
            to = cc,
            cc = binding.projectDetailMcpEmailDraftCc.emailsText,
            bcc = binding.projectDetailMcpEmailDraftBcc.emailsText,
        )
    }

    /**
     * To is not required here; a failure shows the invalid-address toast and returns null.
     */
    private fun readValidatedForm(): EmailDraftForm? {
        if (!validateRecipients(
                to = binding.projectDetailMcpEmailDraftTo.emailsText,
                cc = binding.projectDetailMcpEmailDraftCc.emailsText,
                bcc = binding.projectDetailMcpEmailDraftBcc.emailsText,
                requireTo = false,
            )
        ) {
            showToast(ResourceIds.emailInvalidAddress)
            return null
        }
        return readFormFromViews()
    }

    /**
     * Adds the non-empty To rule on top of readValidatedForm, because a send needs at least one
     * recipient.
     */
    private fun readSendableForm(): EmailDraftForm? {
        val form = readValidatedForm() ?: return null
        if (form.to.isEmpty()) {
            showToast(ResourceIds.emailRequiredFieldsMissing)
            return null
        }
        return form
    }

    /**
     * Recipients are parsed into lists, so change checks compare parsed addresses rather than raw
     * text.
     */
    private fun readFormFromViews(): EmailDraftForm = EmailDraftForm(
        to = McpLegacyActionHandler.parseRecipients(binding.projectDetailMcpEmailDraftTo.emailsText),
        cc = McpLegacyActionHandler.parseRecipients(binding.projectDetailMcpEmailDraftCc.emailsText),
        bcc = McpLegacyActionHandler.parseRecipients(binding.projectDetailMcpEmailDraftBcc.emailsText),
        subject = binding.projectDetailMcpEmailDraftSubject.text.toString(),
        body = binding.projectDetailMcpEmailDraftBody.text.toString(),
    )

    /**
     * Change detection in trySend, saveDraft and finishWithDataChanged relies on the
     * field-by-field equality of this data class.
     */
    data class EmailDraftForm(
        val to: List<String>,
        val cc: List<String>,
        val bcc: List<String>,
        val subject: String,
        val body: String,
    )

    /**
     * Ties one form to the idempotency id and the base revision sent with its save.
     */
    data class LandeMexEmailDraftSave(
        val form: EmailDraftForm,
        val clientActionId: String,
        val expectedRevision: Long,
    )

    /**
     * A missing "code_native" extra selects legacy mode.
     */
    private fun isLandeMexMode(): Boolean =
        intent.getBooleanExtra("code_native", false)

    /**
     * A random UUID is created for each new save; retries of an unchanged form keep the earlier
     * one.
     */
    private fun newClientActionId(): String = UUID.randomUUID().toString()
}

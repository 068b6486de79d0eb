package com.altavik.feature.project_detail.code_native

import agentmode.style.AgentModeSheets
import android.app.Activity
import android.content.Intent
import app.analytics4.BaseLandeMexActivity
import app.analytics4.LandeMexEmailDraftTarget
import app.artifact2.ArtifactNavigator
import app.artifact2.ArtifactOpenNavigator
import app.chat.source.ProfileStore
import app.landemex.render.LandeMexContentBinder
import app.landemex.render.ContentUpdateMode
import app.common.ids.ResourceIds
import app.knowledge4.KnowledgeMaterialGateway
import app.membership.Navigator2
import app.navigation.Titled
import app.projectdetail.ProjectDetailView
import app.projectdetail.ProjectRenameDialog
import app.projectdetail.mcp.ProjectDetailMcpEmailDraftChangedHandoff
import app.projectdetail.mcp.ProjectDetailMcpEmailDraftSendHandoff
import app.projectdetail.tooldetail.ProjectDetailHost
import app.projectdetail3.SkillFilter
import app.res.ArtifactStrings
import app.session.ui.SessionShareDialogs
import app.ui.binding8.ChatScreenBinding
import app.ui.view.showTextToast
import app.ui.view.showToast
import com.altavik.feature.project_detail.chatv2.mcp_legacy.openExternalUrl
import com.altavik.feature.project_detail.chatv2.report.ChatV2ReportBottomSheetFragment
import com.altavik.feature.project_detail.chatv2.selecttext.ProjectDetailSelectTextBottomSheetFragment
import com.altavik.feature.project_detail.common.source.ui.ProjectDetailSourceBottomSheetFragment
import com.therouter.TheRouter

class LandeMexProjectDetailActivity : BaseLandeMexActivity(),
    Titled,
    ProjectDetailView,
    ProfileStore,
    SkillFilter,
    ProjectDetailHost {
    lateinit var binding: ChatScreenBinding
    lateinit var routeArgs: LandeMexRouteArgs
    lateinit var contentController: LandeMexContentBinder
    /**
     * Holds the card whose draft sheet is open; handleSheetResult clears it on every result.
     */
    var actionHandler: LandeMexEmailDraftTarget? = null

    // Applies the email-draft sheet's result to the card it was opened for.
    fun handleSheetResult(resultCode: Int, data: Intent?) {
        // The pending target is read and cleared before any early return, so every result,
        // including a cancelled or malformed one, consumes it and a later result can never match a
        // stale card.
        val target = actionHandler
        actionHandler = null
        if (data == null) return
        val action = data.getStringExtra("result_action") ?: return
        // Only RESULT_OK with "send" or "data_changed" goes on; any other result or action is
        // dropped without a toast.
        if (resultCode != Activity.RESULT_OK || action != "send" && action != "data_changed") {
            return
        }
        val cardId = data.getStringExtra("result_card_id").orEmpty()
        val turnId = data.getStringExtra("result_turn_id").orEmpty()
        val sessionId = data.getStringExtra("result_session_id").orEmpty()
        // A missing list extra becomes an empty list, so the handoffs never get null recipients.
        val to = data.getStringArrayListExtra("result_to")?.toList() ?: listOf()
        val cc = data.getStringArrayListExtra("result_cc")?.toList() ?: listOf()
        val bcc = data.getStringArrayListExtra("result_bcc")?.toList() ?: listOf()
        val subject = data.getStringExtra("result_subject").orEmpty()
        val body = data.getStringExtra("result_body").orEmpty()
        val saved = data.getBooleanExtra("result_draft_saved", false)
        // When no draft sheet was pending the target is null, so every card id mismatches and the
        // toast shows. A blank id is rejected even if the target's own id is blank.
        if (cardId.isBlank() || cardId != target?.cardId) {
            showToast(ResourceIds.operation_failed)
            return
        }
        if (turnId.isBlank() || turnId != target?.turnId) {
            showToast(ResourceIds.operation_failed)
            return
        }
        // The result must come from this screen's session; a draft from another session is refused
        // rather than applied here.
        if (sessionId.isBlank() || sessionId != routeArgs.chatArgs.sessionId) {
            showToast(ResourceIds.operation_failed)
            return
        }
        // Only a send needs a recipient; a data change may carry an empty "to" list.
        if (action == "send" && to.isEmpty()) {
            showToast(ResourceIds.operation_failed)
            return
        }
        // Long.MIN_VALUE marks a missing revision.
        val revision = data.getLongExtra("result_revision", Long.MIN_VALUE).takeIf { it != Long.MIN_VALUE }
        // A data change is forwarded without the saved flag and returns early; only the send path
        // carries draftSaved.
        if (action == "data_changed") {
            viewModel.handleHandoff(
                ProjectDetailMcpEmailDraftChangedHandoff(
                    cardId = cardId,
                    turnId = turnId,
                    sessionId = sessionId,
                    to = to,
                    cc = cc,
                    bcc = bcc,
                    subject = subject,
                    body = body,
                    revision = revision
                )
            )
            return
        }
        viewModel.submitEmailDraft(
            ProjectDetailMcpEmailDraftSendHandoff(
                cardId = cardId,
                turnId = turnId,
                sessionId = sessionId,
                to = to,
                cc = cc,
                bcc = bcc,
                subject = subject,
                body = body,
                revision = revision,
                draftSaved = saved
            )
        )
    }

    /**
     * Routes one UI action to its screen or sheet. Each TheRouter lookup is wrapped in
     * runCatching, so a missing or failing service ends in a toast rather than a crash.
     */
    fun dispatchEvent(event: ProjectDetailAction) {
        when (event) {
            is ProjectDetailAction.OpenAddResource -> openAddResource(event.origin)
            is ProjectDetailAction.PreviewSourceFile -> previewSourceFile(event.item)
            is ProjectDetailAction.OpenShare -> {
                // The toast shows when the lookup throws, yields null, or the call itself returns
                // null.
                runCatching {
                    TheRouter.get(SessionShareDialogs::class.java)
                }.getOrNull()?.showSessionShare(
                    fm = supportFragmentManager,
                    sessionId = event.sessionId,
                    sessionName = event.title,
                )
                    ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenDownloadedFiles -> {
                runCatching {
                    TheRouter.get(ArtifactNavigator::class.java)
                }.getOrNull()?.openDownloadedFiles(
                    context = this@LandeMexProjectDetailActivity,
                    projectId = event.projectId,
                    entrySource = event.entrySource
                ) ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenGeneratedSkillFileList -> openGeneratedSkillFileList(event)
            is ProjectDetailAction.OpenMySkillDetail -> openSkillDetail(
                skill = event.skill,
                entrySource = event.entrySource
            )

            is ProjectDetailAction.PrefillSkillTryPrompt -> {
                val prompt = getString(
                    ResourceIds.skill_try_prompt,
                    event.skillName
                )
                // The prompt is sent straight away, and the input is cleared after it.
                viewModel.sendPrompt(prompt)
                binding.inputView.clearInput()
            }

            is ProjectDetailAction.ShowSkillRepeatConfirm -> showSkillRepeatConfirm(event)
            is ProjectDetailAction.CloseSkillRepeatConfirm -> dismissOriginSheet(event.originFileId)
            ProjectDetailAction.OpenScoreDetail -> {
                runCatching {
                    TheRouter.get(Navigator2::class.java)
                }.getOrNull()?.openUrl(this, "topbar")
                    ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenLowCreditsPaywall -> openLowCreditsPaywall(event)
            is ProjectDetailAction.OpenBillingPaywall -> openBillingPaywall(event)
            is ProjectDetailAction.ShowUserMessageMenu -> showChatOverlay(event)
            is ProjectDetailAction.ShowAnswerMessageMenu -> showAnswerMessageMenu(event)
            is ProjectDetailAction.CopyText -> copyToClipboard(event.text)
            is ProjectDetailAction.OpenSelectTextSheet -> ProjectDetailSelectTextBottomSheetFragment.show(
                manager = supportFragmentManager,
                content = event.text,
                trackContext = event.trackContext
            )

            is ProjectDetailAction.OpenReportSheet -> ChatV2ReportBottomSheetFragment.show(
                fragmentManager = supportFragmentManager,
                sessionId = event.sessionId,
                questionId = event.questionId,
                requestId = event.requestId,
                copyText = event.copyText
            )

            is ProjectDetailAction.OpenMultiImageDetail -> {
                openMultiImageDetail(event.args)
            }

            is ProjectDetailAction.OpenArtifactFamily -> {
                openArtifactFamily(event.request)
            }

            is ProjectDetailAction.OpenPptOutlineDetail -> {
                openPptOutlineDetail(event.payload)
            }

            is ProjectDetailAction.OpenMcpLegacy -> {
                openMcpLegacy(event)
            }

            is ProjectDetailAction.OpenEmailDraft -> {
                openEmailDraft(event)
            }

            is ProjectDetailAction.OpenArtifactDownloadOptions -> {
                // The Boolean returned by showDownloadOptions is kept, so a false result also ends
                // in the toast.
                runCatching { TheRouter.get(ArtifactNavigator::class.java) }.getOrNull()
                    ?.takeIf {
                        it.showDownloadOptions(
                            context = this,
                            request = event.request,
                            outerClickView = binding.root
                        )
                    }
                    ?: showToast(ResourceIds.operation_failed)
            }

            is ProjectDetailAction.OpenCreateWithFileSheet -> {
                // runCatching wraps the open call as well as the lookup, so an exception inside
                // openArtifactFromSheet also counts as not opened. "== true" turns a null service
                // or null result into false.
                val opened = runCatching {
                    TheRouter.get(ArtifactOpenNavigator::class.java)
                        ?.openArtifactFromSheet(
                            fm = supportFragmentManager,
                            request = event.request
                        ) { option ->
                            onOpenArtifactOption(
                                context = this@LandeMexProjectDetailActivity,
                                request = event.request,
                                option = option
                            )
                        } == true
                }.getOrDefault(false)
                if (!opened) {
                    showToast(ResourceIds.feature_unavailable)
                }
            }

            is ProjectDetailAction.OpenArtifactShare -> {
                val opened = runCatching {
                    // run returns true once showSessionDetail returns, so any resolved service
                    // counts as opened unless the call throws.
                    TheRouter.get(SessionShareDialogs::class.java)?.run {
                        showSessionDetail(supportFragmentManager, event.request)
                        true
                    } == true
                }.getOrDefault(false)
                if (!opened) showToast(ResourceIds.feature_unavailable)
            }

            is ProjectDetailAction.OpenDirectUrlShare -> {
                val opened = runCatching {
                    TheRouter.get(SessionShareDialogs::class.java)?.run {
                        showSessionSettings(supportFragmentManager, event.request)
                        true
                    } == true
                }.getOrDefault(false)
                if (!opened) showToast(ResourceIds.feature_unavailable)
            }

            is ProjectDetailAction.OpenExternalUrl -> {
                openExternalUrl(
                    activity = this@LandeMexProjectDetailActivity,
                    url = event.url
                )
            }

            ProjectDetailAction.ShowCloudSpaceExceeded -> {
                // The toast shows only when the picker is not reported visible or the lookup
                // fails.
                val handled = runCatching {
                    TheRouter.get(KnowledgeMaterialGateway::class.java)
                        ?.isPickerVisible(this@LandeMexProjectDetailActivity) == true
                }.getOrDefault(false)
                if (!handled) showToast(ResourceIds.feature_unavailable)
            }

            is ProjectDetailAction.OpenModeModelSelector -> {
                runCatching {
                    TheRouter.get(AgentModeSheets::class.java)
                }.getOrNull()?.run {
                    showAgentModeSwitch(
                        fragmentManager = supportFragmentManager,
                        config = event.config,
                        onModelSelectedListener = viewModel::onModeModelSelected,
                    )
                }
                    ?: showToast(ResourceIds.operation_failed)
            }

            ProjectDetailAction.OpenSource -> {
                // Runs before the sheet is shown.
                prepareSourceSheet()
                ProjectDetailSourceBottomSheetFragment.show(
                    fm = supportFragmentManager
                )
            }

            // Scrolls with the same mode used for appended or streaming content.
            ProjectDetailAction.ScrollToBottom -> contentController.requestScroll(
                mode = ContentUpdateMode.AppendOrStreaming
            )

            ProjectDetailAction.ClosePage -> {
                // ClosePage just finishes the activity.
                finish()
            }

            is ProjectDetailAction.ShowRenameDialog -> {
                ProjectRenameDialog.showRenameDialog(
                    activity = this,
                    currentTitle = event.currentTitle,
                    fragmentTag = "LandeMexProjectDetailRenameSheet",
                    confirmListener = viewModel::renameSessionTitle,
                    cancelListener = viewModel::cancelRename
                )
            }

            is ProjectDetailAction.ShowDeleteConfirm -> {
                ProjectRenameDialog.showConfirmDialog(
                    activity = this,
                    confirmListener = viewModel::deleteSession
                )
            }

            ProjectDetailAction.AuthFailed -> {
                showToast(ArtifactStrings.auth_failed)
            }

            is ProjectDetailAction.Toast2 -> {
                showTextToast(event.message)
            }

            is ProjectDetailAction.ToastRes -> {
                // handleToastRes gets the first chance. The default toast runs only when it
                // returns false.
                if (!handleToastRes(event)) {
                    // With no format argument msg stays null and the plain resource toast is used.
                    // Otherwise the resource is formatted with that argument and shown as text.
                    val msg = event.formatArg?.let { getString(event.messageRes, it) }
                    if (msg == null) {
                        showToast(event.messageRes)
                    } else {
                        showTextToast(msg)
                    }
                }
            }
        }
    }
}

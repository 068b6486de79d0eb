/*
 * Helpers that open the chat input's resource-adding UI: they build the upload menu, show the add
 * bottom sheet, open a session's knowledge picker and preview a knowledge file. Each launcher
 * returns false and does nothing when its sheet or gateway is null. It returns true once the
 * request has been handed off, so callers can fall back on false.
 */
package app.chat.source

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentActivity
import app.resourceupload.ResourceUploadSheets
import app.knowledge4.KnowledgeMaterialGateway
import app.knowledge4.KnowledgePickerConfig
import app.knowledge4.PreviewType
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.add_resource.VoiceMinutesAllReference
import com.cybetor.core.models.add_resource.VoiceNoteTask
import com.cybetor.core.models.resource.ResourceInfo

internal object UploadMenuLauncher {
    /**
     * Seven entries always come first in a fixed order. Voice note and then MCP tools are added
     * only when their flags are set, so both false gives seven items and both true gives nine.
     */
    fun buildUploadMenu(voiceUploadEnabled: Boolean, mcpToolsEnabled: Boolean): List<ResourceUploadMenu> {
        return buildList {
            add(ResourceUploadMenu.CAMERA)
            add(ResourceUploadMenu.ALBUM)
            add(ResourceUploadMenu.LOCAL)
            add(ResourceUploadMenu.KNOWLEDGE)
            add(ResourceUploadMenu.LINK)
            add(ResourceUploadMenu.TEXT)
            add(ResourceUploadMenu.SKETCHPAD)
            if (voiceUploadEnabled) {
                add(ResourceUploadMenu.VOICE_NOTE)
            }
            if (mcpToolsEnabled) {
                add(ResourceUploadMenu.MCP_TOOLS)
            }
        }
    }

    fun launchUploadSheet(
        fragmentManager: FragmentManager,
        sheets: ResourceUploadSheets?,
        config: ResourceUploadConfig,
        onUpload: (List<UploadFileInfo>) -> Unit,
        onKnowledgeSelected: (List<ResourceInfo>) -> Unit,
        onVoiceNoteSelected: (List<VoiceNoteTask>) -> Unit,
        onExtraSelected: ((VoiceMinutesAllReference) -> Unit)? = null,
        onUploadMenuClick: (ResourceUploadMenu) -> Unit,
        onMenuClick: (ResourceUploadMenu) -> Unit,
    ): Boolean {
        // With no sheets the upload UI cannot open, and false tells the caller nothing was shown.
        if (sheets == null) {
            return false
        }
        // The sheet hands out untyped lists and values; each is passed on with the type it holds.
        sheets.showAddBottomSheet(
            fragmentManager, config, ResourceTrackFrom.CHAT_INPUT,
            { files -> onUpload(files.filterIsInstance<UploadFileInfo>()) },
            { resources -> onKnowledgeSelected(resources.filterIsInstance<ResourceInfo>()) },
            null,
            { notes -> onVoiceNoteSelected((notes as? List<*>).orEmpty().filterIsInstance<VoiceNoteTask>()) },
            { reference -> (reference as? VoiceMinutesAllReference)?.let { onExtraSelected?.invoke(it) } },
            { menu -> (menu as? ResourceUploadMenu)?.let(onUploadMenuClick) },
            { menu -> (menu as? ResourceUploadMenu)?.let(onMenuClick) },
            null,
        )
        // True only means the sheet was asked to show, and selections arrive later through the
        // callbacks. A non-list voice-note value still delivers an empty list, while a reference
        // or menu value of the wrong type is dropped. A reference is also dropped when
        // onExtraSelected is null.
        return true
    }

    fun showSessionPicker(
        host: FragmentActivity,
        gateway: KnowledgeMaterialGateway?,
        title: String,
        sessionId: String,
        onPicked: (List<*>?) -> Unit,
    ): Boolean {
        // Without a gateway no picker opens and onPicked is never called.
        if (gateway == null) {
            return false
        }
        // Multi-select is always on and the picker is tied to the chat through sessionId. The raw
        // result list reaches onPicked unfiltered and may be null.
        gateway.pickKnowledge(
            activity = host,
            config = KnowledgePickerConfig(
                title = title,
                multiSelect = true,
                chatId = sessionId
            ),
            onResult = onPicked
        )
        return true
    }

    fun addKnowledgeResource(
        host: FragmentActivity,
        gateway: KnowledgeMaterialGateway?,
        item: ProjectDetailSourceFileItem,
        allowSave: Boolean
    ): Boolean {
        if (gateway == null) {
            return false
        }
        // The item is converted to ResourceInfo and opened in a knowledge-type preview that is not
        // marked as tool use. allowSave decides whether the save action is offered.
        gateway.openPreview(
            context = host,
            info = item.toResourceInfo(),
            fromToolUse = false,
            previewType = PreviewType.KNOWLEDGE,
            showSaveAction = allowSave
        )
        return true
    }
}

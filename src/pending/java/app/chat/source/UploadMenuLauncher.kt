package app.chat.source

import androidx.fragment.app.FragmentManager
import androidx.fragment.app.r_2
import app.resourceupload.ResourceUploadSheets
import app.knowledge4.KnowledgeMaterialGateway
import app.knowledge4.KnowledgePickerConfig
import app.knowledge4.PreviewType
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.ResourceUploadMenu
import mx.l_2

internal object UploadMenuLauncher {
    /**
     * The first seven entries always appear in this fixed order. Voice note and MCP tools are
     * appended at the end, only when their flags are set.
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

    /**
     * Returns false and shows nothing when sheets is null. Otherwise it requests the sheet and
     * returns true. The track source is always the chat input.
     */
    fun launchUploadSheet(
        fragmentManager: FragmentManager,
        sheets: ResourceUploadSheets?,
        config: ResourceUploadConfig,
        onUpload: l_2,
        onKnowledgeSelected: l_2,
        onVoiceNoteSelected: l_2,
        onExtraSelected: l_2? = null,
        onUploadMenuClick: l_2,
        onMenuClick: l_2,
    ): Boolean {
        if (sheets == null) {
            return false
        }
        sheets.showAddBottomSheet(
            directory = fragmentManager,
            config = config,
            trackFrom = ResourceTrackFrom.CHAT_INPUT,
            selectBlock = onUpload,
            knowledgeBlock = onKnowledgeSelected,
            voiceNoteBlock = onVoiceNoteSelected,
            extraBlock = onExtraSelected,
            onRequestUploadMenu = onUploadMenuClick,
            onMenuListClick = onMenuClick,
        )
        return true
    }

    /**
     * Returns false when there is no gateway. The picker always allows multiple selections and is
     * tied to sessionId.
     */
    fun showSessionPicker(
        host: r_2,
        gateway: KnowledgeMaterialGateway?,
        title: String,
        sessionId: String,
        onPicked: l_2,
    ): Boolean {
        if (gateway == null) {
            return false
        }
        gateway.pickKnowledge(
            host = host,
            config = KnowledgePickerConfig(
                title = title,
                multiSelect = true,
                chatId = sessionId
            ),
            onPicked = onPicked
        )
        return true
    }

    /**
     * Opens a knowledge preview of item rather than a picker, with resource preview always off.
     * Returns false when gateway is null.
     */
    fun addKnowledgeResource(
        host: r_2,
        gateway: KnowledgeMaterialGateway?,
        item: ProjectDetailSourceFileItem,
        allowSave: Boolean
    ): Boolean {
        if (gateway == null) {
            return false
        }
        gateway.openPreview(
            host = host,
            resourceInfo = ResourceInfoMapper.toResourceInfo(item),
            allowResourcePreview = false,
            previewType = PreviewType.KNOWLEDGE,
            allowSave = allowSave
        )
        return true
    }
}

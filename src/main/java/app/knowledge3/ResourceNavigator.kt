/*
 * Decides how tapping a resource opens it. Folders go back to the caller, resources with a
 * non-null icon result only raise a toast, image resources open the multi-image route, and
 * everything else goes to the preview gateway. The checks run in that order and the first match
 * returns, so a folder never reaches the image or preview paths.
 */
package app.knowledge3

import androidx.fragment.app.Fragment
import app.knowledge4.KnowledgeMaterialGateway
import app.tracking3.StringResources
import app.ui.view.showToast
import com.cybetor.core.models.chat.ChatV2MultiImageDetailArgs
import com.cybetor.core.models.resource.PreviewFileTypeNormalizer
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceType
import com.therouter.TheRouter
import kotlinx.serialization.json.Json

object ResourceNavigator {

    /**
     * encodeDefaults makes the payload also carry fields that are left at their default values.
     */
    private val json = Json {
        ignoreUnknownKeys = true
        isLenient = true
        encodeDefaults = true
    }

    fun openResource(
        fragment: Fragment,
        resource: ResourceInfo,
        onOpenFolder: (ResourceInfo) -> Unit
    ) {
        if (resource.type == ResourceType.FOLDER) {
            onOpenFolder.invoke(resource)
            return
        }
        val iconRes = ResourceImageMapper.getIconResource(resource, true)
        if (iconRes != null) {
            val id = iconRes.toInt()
            fragment.requireContext().showToast(id)
            return
        }
        val args = ResourceImageMapper.buildImageDetailArgs(resource)
        if (args != null) {
            // The args travel both as a Serializable extra and as a JSON string built by
            // encodeArgs.
            TheRouter.build("/artifact/design/multi_image_detail")
                .withSerializable("chat_v2_multi_image_detail_args", args)
                .withString("payload_json", encodeArgs(args))
                .navigation(fragment.requireContext())
            return
        }
        // Any exception during the gateway lookup is treated as having no gateway.
        val gateway = runCatching { TheRouter.get(KnowledgeMaterialGateway::class.java) }.getOrNull()
        if (gateway == null) {
            fragment.requireContext().showToast(StringResources.previewUnavailable)
            return
        }
        // HTML files are previewed as websites.
        val previewResource = if (PreviewFileTypeNormalizer.normalize(resource.fileType) == "html") {
            resource.copy(fileType = "website")
        } else {
            resource
        }
        gateway.openPreview(fragment.requireContext(), previewResource, true)
    }

    fun encodeArgs(args: ChatV2MultiImageDetailArgs): String {
        return json.encodeToString(ChatV2MultiImageDetailArgs.serializer(), args)
    }
}

/*
 * Declares the contract the app uses to work with knowledge-base materials: requesting, saving,
 * previewing, picking, deleting and opening them, plus a flow of limit config and a call to
 * refresh it. Two methods have default bodies. previewResource copies the ResourceInfo with the
 * favourite and delete flags and passes it to openPreview, so implementations only need to supply
 * openPreview. isQuotaError classifies any Throwable by reading an error code through reflection,
 * so it does not depend on a particular exception type.
 */
package app.knowledge4

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.KnowledgeMaterialResult
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.SaveMaterialParams
import com.cybetor.core.models.resource.KnowledgeLimitConfigResponse
import kotlinx.coroutines.flow.StateFlow

interface KnowledgeMaterialGateway {
    /**
     * Nullable, so collectors must handle a null value as well as a loaded config.
     */
    val materialFlow: StateFlow<KnowledgeLimitConfigResponse?>

    fun updateMaterials(
        activity: FragmentActivity,
        materials: List<*>,
    )

    suspend fun requestMaterial(request: KnowledgeMaterialRequest): KnowledgeMaterialResult

    fun showSaveToKnowledgeDialog(
        activity: FragmentActivity,
        params: SaveMaterialParams,
        onResult: (Boolean) -> Unit = {},
    )

    /**
     * previewResource supplies only context, info and previewType, so every other argument falls
     * back to these defaults.
     */
    fun openPreview(
        context: Context,
        info: ResourceInfo,
        fromToolUse: Boolean = false,
        previewType: PreviewType = PreviewType.KNOWLEDGE,
        authToken: String? = null,
        disableCloseAction: Boolean = true,
        showSaveAction: Boolean = false,
        saveMaterialType: String = "",
        compiledContent: String? = "",
        externalUrl: String? = "",
        projectId: String = "",
    )

    /**
     * Opens the preview of [resourceInfo] with its favourite and delete state; [editable] is not
     * part of what the preview takes.
     */
    fun previewResource(
        context: Context,
        resourceInfo: ResourceInfo,
        isFav: Boolean,
        previewType: PreviewType,
        editable: Boolean,
        deletable: Boolean,
    ) = openPreview(context, resourceInfo.copy(isFavorite = isFav, allowDelete = deletable), previewType = previewType)

    fun saveFiles(
        activity: Context,
        materials: List<ResourceInfo>,
        source: KnowledgeFromPage,
    )

    fun pickKnowledge(
        activity: FragmentActivity,
        config: KnowledgePickerConfig,
        onResult: (List<*>?) -> Unit,
    )

    fun deleteMaterial(fileId: String)

    fun openSource(fileId: String)

    fun openStandaloneFolder(
        context: Context,
        folderId: String,
        sourceMode: String = "",
    )

    fun trackEvent(eventId: String)

    fun openKnowledgeHome(chatId: String)

    fun openKnowledgeHome(context: Context)

    fun openMaterial(fileId: String)

    fun isPickerVisible(activity: FragmentActivity): Boolean

    /**
     * The default age is 24 × 60 × 60 × 1000 = 86,400,000 ms, which is one day.
     */
    suspend fun refreshLimitConfig(maxAgeMillis: Long = 24L * 60L * 60L * 1000L)

    /** 判断错误是否为知识库额度超限：通过反射读取 getCode()，错误码 3000012 即为超限。 */
    fun isQuotaError(error: Throwable): Boolean {
        // Any failure gives null here: no matching method, an exception thrown by the invoked
        // method, or a return value that is not an Int. A null code then makes the result false.
        val code =
            runCatching {
                // Class.methods lists public methods, including inherited ones, so a Kotlin `val
                // code: Int` property getter is matched too.
                val method = error.javaClass.methods.firstOrNull { it.name == "getCode" && it.parameterTypes.isEmpty() }
                method?.invoke(error) as? Int
            }.getOrNull()
        // Example: getCode() returning 3000012 gives true. A Long 3000012L fails the `as? Int`
        // cast and gives false.
        return code == 3_000_012
    }
}

/*
 * Keeps the per-member limit config in a state flow that starts from a local store and is
 * refreshed from the material API when stale. It uses that config to cap how many files can be
 * sent to chat, and also opens pickers, dialogs and router screens or forwards ids to the tracker.
 * saveFiles reads whatever config the flow holds when it is called, so a refresh beforehand makes
 * the cap current; until one succeeds, the cached or default values apply.
 */
package app.knowledge2

import android.content.Context
import android.content.ContextWrapper
import androidx.fragment.app.FragmentActivity
import app.common.ids.ResourceIds
import app.dialog.KnowledgeFolderPicker
import app.home.input2.TemplateLauncher
import app.knowledge4.KnowledgeFromPage
import app.knowledge4.KnowledgeMaterialGateway
import app.knowledge4.KnowledgePickerConfig
import app.knowledge4.PreviewType
import app.membership.FeedState
import app.membership.MemberRole
import app.membership.MembershipView
import app.membership.MembershipTier
import app.membership.Navigator2
import app.landemex.LogRegistry
import app.resource.api.MaterialApi
import app.resourceupload.ResourceUploadSheets
import app.setup.SetupSession
import app.tracking3.KnowledgeTracker
import app.ui.view.showTextToast
import app.ui.view.showToast
import com.cybetor.core.models.member.MemberType
import com.cybetor.core.models.resource.KnowledgeLimitConfigResponse
import com.cybetor.core.models.resource.ResourceInfo
import com.cybetor.core.models.resource.ResourceType
import com.cybetor.core.models.resource.SaveMaterialParams
import com.cybetor.core.models.resource.KnowledgeMaterialRequest
import com.cybetor.core.models.resource.configForMember
import com.altavik.feature.knowledge.ui.CloudSpaceFullSheet
import com.altavik.feature.knowledge.ui.download.KnowledgeDownloadDialog
import com.therouter.TheRouter
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.serialization.json.Json
import knowledge.picker.KnowledgePickerDialog
import knowledge.picker.SearchHistoryStore

//region [knowledge]service

class KnowledgeService(
    private val repository: MaterialApi,
    private val cache: KnowledgeLimitStore,
    private val searchHistoryStore: SearchHistoryStore,
) : KnowledgeMaterialGateway {

    /**
     * Seeded from the store so that collectors and getMaxFileCountForMember see the last saved
     * config before any network fetch finishes.
     */
    private val limitConfigState = MutableStateFlow(cache.read())
    override val materialFlow: StateFlow<KnowledgeLimitConfigResponse?> =
        limitConfigState.asStateFlow()

    /**
     * Reads cache.limit as the time of the last save; a value of zero or below means nothing was
     * saved and always forces a fetch. Example: with maxAgeMillis 3_600_000 and a save 3_600_000
     * ms ago, the difference equals the max age, so it fetches.
     */
    override suspend fun refreshLimitConfig(maxAgeMillis: Long) {
        val cachedAt = cache.limit
        val now = System.currentTimeMillis()
        val shouldFetch = cachedAt <= 0L || now - cachedAt >= maxAgeMillis
        if (shouldFetch) {
            fetchLimitConfig()
        }
    }

    override suspend fun requestMaterial(request: KnowledgeMaterialRequest) =
        repository.addKnowledgeMaterial(request)

    override fun pickKnowledge(
        host: FragmentActivity,
        config: KnowledgePickerConfig,
        onPicked: (List<*>?) -> Unit,
    ) {
        val metrics = host.resources.displayMetrics
        val dialogWidth = (metrics.widthPixels / 0.572f).toInt()
        KnowledgePickerDialog.show(
            fragmentManager = host.supportFragmentManager,
            repository = repository,
            searchHistoryStore = searchHistoryStore,
            maxSheetHeightPx = dialogWidth,
            config = config,
            onPicked = onPicked,
        )
    }

    override fun saveFiles(
        host: Context,
        resources: List<ResourceInfo>,
        fromPage: KnowledgeFromPage,
    ) {
        // Folders are dropped, so a selection made only of folders counts as empty and stops here
        // with a toast.
        val validResources = resources.filterNot { it.type == ResourceType.FOLDER }
        if (validResources.isEmpty()) {
            host.showToast(ResourceIds.no_valid_files)
            return
        }

        // Example: seven files for a free member whose config gives no max yields a limit of
        // min(50, 5) = 5, so the over-limit branch runs.
        val limit = buildFileCountLimit()
        if (validResources.size > limit.count) {
            // Free members get the upgrade sheet, and fall back to the toast only when that sheet
            // cannot be shown; other members always get the toast.
            if (!limit.isFreeMember || !openUpgradeDialog(host, limit.count)) {
                val message = host.getString(ResourceIds.file_count_exceeded, limit.count)
                host.showTextToast(message)
            }
        } else {
            // A lookup failure becomes null, and the null launcher is then treated like a failed
            // launch.
            val launcher = runCatching { TheRouter.get(TemplateLauncher::class.java) }.getOrNull()
            // Input sent from the preview page is built with popAndPush set.
            val fromPreview = fromPage == KnowledgeFromPage.PREVIEW
            val input = ResourceMessageBuilder.buildChatInput(validResources, fromPreview)
            val launched = launcher?.launchWithDefaultMode(host, input) ?: false
            if (!launched) {
                host.showToast(ResourceIds.chat_input_unavailable)
            }
        }
    }

    override fun showSaveToKnowledgeDialog(
        activity: FragmentActivity,
        params: SaveMaterialParams,
        onResult: (Boolean) -> Unit,
    ) {
        KnowledgeFolderPicker.saveToFolder(
            host = activity,
            params = params,
            repository = repository,
            onComplete = onResult,
        )
    }

    override fun openPreview(
        host: Context,
        resource: ResourceInfo,
        showCreateButton: Boolean,
        previewType: PreviewType,
        artifactId: String?,
        downloadable: Boolean,
        fromPageHasKeyboard: Boolean,
        downloadStatusKey: String,
        projectId: String?,
        officeId: String?,
        saveToKnowledgeFrom: String,
    ) {
        val resourceJson = json.encodeToString(ResourceInfo.serializer(), resource)
        TheRouter.build("/preview")
            .withString("resourceJson", resourceJson)
            .withBoolean("showCreateButton", showCreateButton)
            .withString("previewType", previewType.name)
            .withString("artifactId", artifactId.orEmpty())
            .withString("projectId", projectId.orEmpty())
            .withString("officeId", officeId.orEmpty())
            .withString("saveToKnowledgeFrom", saveToKnowledgeFrom)
            .withBoolean("downloadable", downloadable)
            .withBoolean("fromPageHasKeyboard", fromPageHasKeyboard)
            .withString("downloadStatusKey", downloadStatusKey)
            .navigation(host)
    }

    override fun updateMaterials(
        activity: FragmentActivity,
        materials: List<*>,
    ) {
        KnowledgeDownloadDialog.show(
            fragmentManager = activity.supportFragmentManager,
            resources = materials.filterIsInstance<ResourceInfo>(),
        )
    }

    override fun openStandaloneFolder(
        context: Context,
        folderId: String,
        sourceMode: String,
    ) {
        TheRouter.build("/knowledge_base")
            .withString("from", "chat")
            .withString("entry_from", "chat_page")
            .withString("folder_id", folderId)
            .withString("source_mode", sourceMode)
            .navigation(context)
    }

    /** The knowledge base home, opened from the chat with this id. */
    override fun openKnowledgeHome(chatId: String) {
        TheRouter.build("/knowledge_base")
            .withString("from", "chat")
            .withString("entry_from", "chat_page")
            .withString("chat_id", chatId)
            .navigation(null)
    }

    override fun openKnowledgeHome(host: Context) {
        TheRouter.build("/knowledge_base")
            .withString("from", "chat")
            .withString("entry_from", "chat_page")
            .navigation(host)
    }

    override fun openSource(fileId: String) {
        KnowledgeTracker.reportFilePreviewCreateProjectClick(fileId)
    }

    override fun deleteMaterial(fileId: String) {
        KnowledgeTracker.reportFilePreviewDownloadClick(fileId)
    }

    override fun openMaterial(fileId: String) {
        KnowledgeTracker.reportFilePreviewShow(fileId)
    }

    override fun trackEvent(eventId: String) {
        KnowledgeTracker.reportFilePreviewBackClick(eventId)
    }

    override fun isPickerVisible(host: FragmentActivity): Boolean {
        // Any lookup failure or missing status leaves status null, which takes the sheet path
        // below.
        val status = runCatching { TheRouter.get(FeedState::class.java)?.status }.getOrNull()
        if (status?.tier == MembershipTier.ULTRA) {
            host.showToast(ResourceIds.cloud_space_full)
            return true
        }
        // The sheet's action opens the storage wall with the tier that resolveEffectiveTier
        // derives from the current one.
        CloudSpaceFullSheet.show(host.supportFragmentManager) {
            showStorageWall(host, status)
        }
        return true
    }

    fun openUpgradeDialog(context: Context, limit: Int): Boolean {
        // Returns false whenever the sheet cannot be shown, which lets saveFiles fall back to its
        // toast.
        val fragmentActivity = context.findFragmentActivity() ?: return false
        val fm = fragmentActivity.supportFragmentManager
        // Skips a fragment manager that has saved its state or been destroyed, since it can no
        // longer take new fragments.
        if (fm.isStateSaved || fm.isDestroyed) return false
        val provider = TheRouter.get(ResourceUploadSheets::class.java) ?: return false
        provider.showUploadLimitProSheet(fm, limit, "")
        return true
    }

    fun showStorageWall(activity: FragmentActivity, status: MembershipView?) {
        val navigator = TheRouter.get(Navigator2::class.java) ?: return
        navigator.openWall(
            activity.supportFragmentManager,
            MemberRole.MEMBER,
            "drive_storage_wall",
            "",
            "cloud_drive",
            null,
            resolveEffectiveTier(status?.tier),
            null,
            true,
        )
    }

    /**
     * Maps PLUS and ULTRA to ULTRA, and FREE, BASIC or an unknown tier to PLUS.
     */
    fun resolveEffectiveTier(tier: MembershipTier?): MembershipTier = when (tier) {
        MembershipTier.PLUS, MembershipTier.ULTRA -> MembershipTier.ULTRA
        MembershipTier.FREE, MembershipTier.BASIC, null -> MembershipTier.PLUS
    }

    /**
     * Unwraps ContextWrapper layers until it reaches a FragmentActivity; a context that is neither
     * one ends the loop with null.
     */
    fun Context.findFragmentActivity(): FragmentActivity? {
        var current: Context? = this
        while (current != null && current !is FragmentActivity) {
            current = (current as? ContextWrapper)?.baseContext
        }
        return current as? FragmentActivity
    }

    fun buildFileCountLimit(): CreateProjectFileCountLimit {
        val setupConfig = runCatching { TheRouter.get(SetupSession::class.java) }
            .getOrNull()
            ?.setupConfig
        val setupLimit = setupConfig?.resource?.chatInputFileCountLimit
        // A setup limit of zero, a negative one or a missing one falls back to 50.
        val baseLimit = setupLimit?.takeIf { it > 0 } ?: DEFAULT_FILE_LIMIT
        val memberType = currentMemberType()
        val memberLimit = getMaxFileCountForMember(memberType)
        // The smaller of the two limits wins; when the member limit is null, the list holds only
        // the base limit. Example: base 50 and member 20 give 20.
        val finalLimit = listOfNotNull(baseLimit, memberLimit).minOrNull() ?: baseLimit
        // Only MemberType.FREE counts as free, so an UNKNOWN type never reaches the upgrade sheet.
        return CreateProjectFileCountLimit(finalLimit, isFreeMember = memberType == MemberType.FREE)
    }

    fun currentMemberType(): MemberType {
        val rawType = runCatching { TheRouter.get(FeedState::class.java) }
            .getOrNull()
            ?.status
            ?.rawType
        return parseMemberType(rawType)
    }

    fun getMaxFileCountForMember(memberType: MemberType): Int? {
        // Reads the flow's current value, so the result depends on whether the cached or fetched
        // config has arrived; a max of zero or below is ignored.
        val config = materialFlow.value?.configForMember(memberType)
        val maxFileCount = config?.maxFileCount?.takeIf { it > 0 }
        val base = maxFileCount
        return when (memberType) {
            // Free members without a positive configured max are capped at 5; every other type
            // returns null and leaves only the base limit in force.
            MemberType.FREE -> base ?: 5
            else -> base
        }
    }

    /**
     * Any string outside this list, null included, becomes UNKNOWN.
     */
    fun parseMemberType(rawType: String?): MemberType = when (rawType) {
        "free" -> MemberType.FREE
        "standard" -> MemberType.STANDARD
        "pro" -> MemberType.PRO
        "premium" -> MemberType.PREMIUM
        "ultra" -> MemberType.ULTRA
        "basic" -> MemberType.BASIC
        "plus_v2" -> MemberType.PLUS_V2
        "basic_v2" -> MemberType.BASIC_V2
        else -> MemberType.UNKNOWN
    }

    /**
     * On success the flow is updated first and the response is then saved with the current time,
     * which refreshLimitConfig reads as the age. On failure the flow keeps its previous value, and
     * the error is logged only when logging is enabled.
     */
    suspend fun fetchLimitConfig() {
        runCatching { repository.getSubjects() }
            .onSuccess { response ->
                limitConfigState.value = response
                cache.saveConfig(response, System.currentTimeMillis())
            }
            .onFailure { error ->
                if (LogRegistry.isEnabled || LogRegistry.debugEnabled) {
                    LogRegistry.loggers.forEach { logger ->
                        logger.w(TAG, "refreshLimitConfig failed", error)
                    }
                }
            }
    }

    data class CreateProjectFileCountLimit(
        val count: Int,
        val isFreeMember: Boolean,
    )

    companion object {
        private val json = Json {
            ignoreUnknownKeys = true
            isLenient = true
            coerceInputValues = true
        }

        private const val TAG = "KnowledgeService"
        private const val DEFAULT_FILE_LIMIT = 50
    }
}
//endregion

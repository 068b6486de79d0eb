package app.scheduledtasks2

import app.landemex.LogRegistry
import app.home.config.HomeConfigRepository
import app.kvstore.MmkvStore
import com.cybetor.core.models.chat.AgentType
import com.cybetor.core.models.model_selector.AgentModeSwitchConfig
import com.cybetor.core.network.api.ApiResponse
import com.cybetor.core.network.retrofit.ApiResult as FBApiResult
import com.altavik.feature.scheduled_tasks.data.CreationScheduleListData
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateData
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskPatchRequest
import com.altavik.feature.scheduled_tasks.data.ScheduleTaskUpsertRequest
import com.altavik.feature.scheduled_tasks.data.SchedulerRunsData
import com.altavik.feature.scheduled_tasks.data.ChannelBindingListData
import com.altavik.feature.scheduled_tasks.data.ChannelBotListData
import com.altavik.feature.scheduled_tasks.data.ScheduleRecTemplateItem
import com.altavik.feature.scheduled_tasks.data.SchedulerJobDetailData
import com.altavik.feature.scheduled_tasks.data.SchedulerRunNowData
import com.altavik.feature.scheduled_tasks.data.toJson
import com.therouter.TheRouter
import kotlinx.serialization.SerializationException
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 定时任务模块数据仓库。
 *
 * - 负责调用 [SchedulerApi] 获取任务列表 / 模型配置 / 执行记录 / 推荐模板。
 * - 对于模型配置、任务列表和执行记录，使用 account 的 SUID 作为作用域保存本地缓存，
 *   并提供读取缓存的方法。
 *
 * Scheduled task module data repository.
 *
 * Wraps [SchedulerApi] for:
 *  - Fetching the paged scheduler list (page size 20 by default).
 *  - Resolving the default agent model config (cached locally).
 *  - Delegating channel-binding and connected-bot queries to backend.
 *
 * ## User-scoped local cache (按用户隔离的本地缓存)
 * Scheduler list, scheduler runs and model config are cached per user (SUID)
 * and can be read back through the load methods.
 */
class ScheduledTaskRepository(
    private val api: SchedulerApi,
    private val json: Json,
) {

    /**
     * 创建一个新的定时任务。
     * Create a new scheduled task.
     */
    suspend fun createScheduleTask(request: ScheduleTaskUpsertRequest): ApiResult<Any> {
        return api.createScheduler(request.toJson()).parseResult("createScheduleTask")
    }

    /**
     * 获取已连接的 bot 列表
     */
    suspend fun getConnectedBots(): ApiResult<ChannelBotListData> {
        return api.listChannelBots().parseResult("getConnectedBots")
    }

    /**
     * 获取目标渠道的绑定关系
     */
    suspend fun getChannelBindings(username: String): ApiResult<ChannelBindingListData> {
        return api.listChannelBindings(username).parseResult("getChannelBindings")
    }

    /**
     * 获取定时任务列表，默认每页 20 条。
     * Fetches the remote scheduler list for the given [page].
     *
     * 第一页成功时写入当前用户的本地缓存。
     */
    suspend fun getScheduleList(page: Int, pageSize: Int = 20): ApiResult<CreationScheduleListData> {
        val result = api.listSchedulers(page, pageSize).parseResult("getScheduleList")
        // Only the first page is cached, and it replaces any earlier entry. Later pages are
        // returned but never stored, so the cache holds at most one page.
        if (page == 1 && result is ApiResult.Success) {
            val data = result.data as CreationScheduleListData
            MmkvStore.putString(scopeKey("scheduled_task_list"), json.encodeToString(data))
        }
        return result
    }

    /**
     * 从本地缓存加载任务列表，如果不存在则返回 null。
     *
     * 这里使用当前用户（SUID）作为作用域；缓存无法解析时会被删除。
     */
    fun loadCachedTaskList(): CreationScheduleListData? {
        val key = scopeKey("scheduled_task_list")
        // A blank stored value is treated like a missing one and yields null without being
        // removed.
        return MmkvStore.getString(key, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                try {
                    json.decodeFromString<CreationScheduleListData>(raw)
                } catch (e: SerializationException) {
                    // Unreadable cache is removed so later loads do not try to decode it again.
                    // Other exception types are not caught and reach the caller.
                    MmkvStore.remove(key)
                    null
                } catch (e: IllegalArgumentException) {
                    MmkvStore.remove(key)
                    null
                }
            }
    }

    /**
     * 查询单个任务详情。
     */
    suspend fun getScheduleDetail(id: String): ApiResult<SchedulerJobDetailData> {
        return api.getSchedulerJobDetail(id).parseResult("getScheduleDetail")
    }

    /**
     * 立即执行一次任务。
     */
    suspend fun runScheduleTaskNow(id: String): ApiResult<SchedulerRunNowData> {
        return api.runSchedulerNow(id).parseResult("runScheduleTaskNow")
    }

    /**
     * 修改定时任务
     */
    suspend fun updateScheduleTask(id: String, request: ScheduleTaskPatchRequest): ApiResult<Unit> {
        return api.updateScheduler(id, request.toJson()).parseUnitResult("updateScheduleTask")
    }

    /**
     * 删除一个任务。
     */
    suspend fun deleteScheduleTask(taskId: String): ApiResult<Unit> {
        return api.deleteScheduler(taskId).parseUnitResult("deleteScheduleTask")
    }


    /**
     * 获取推荐模板列表。
     */
    suspend fun getRecTemplates(): ApiResult<List<ScheduleRecTemplateItem>> {
        val result = api.getRecTemplates().parseResult("getRecTemplates")
        if (result is ApiResult.Success) {
            val data = result.data as ScheduleRecTemplateData
            // Callers receive distinctItems instead of the whole template wrapper.
            return ApiResult.Success(data.getDistinctItems())
        }
        return result
    }

    /**
     * 获取默认 generate agent mode model 配置。
     */
    fun resolveModelConfig(): ApiResult<AgentModeSwitchConfig> {
        // 优先使用服务提供的配置，并写入本地缓存.
        modelSwitchService?.getAgentModeConfig(AgentType.General.skillId)?.let { config ->
            MmkvStore.putString(scopeKey("scheduled_task_model_config"), json.encodeToString(config))
            // When the service returns a config, that config always wins and overwrites the cached
            // copy, so the cache holds the last one the service returned.
            return ApiResult.Success(config)
        }
        // The cache is used only when the service is absent or has no config for the General
        // skill.
        loadModelConfig()?.let { return ApiResult.Success(it) }

        // Failure is returned only when neither the service nor the cache provides a config.
        return ApiResult.Failure()
    }

    /**
     * 从本地缓存加载模型配置，如果不存在则返回 null。
     *
     * 这里使用当前用户（SUID）作为作用域；缓存无法解析时会被删除。
     */
    fun loadModelConfig(): AgentModeSwitchConfig? {
        val key = scopeKey("scheduled_task_model_config")
        return MmkvStore.getString(key, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                try {
                    json.decodeFromString<AgentModeSwitchConfig>(raw)
                } catch (e: SerializationException) {
                    MmkvStore.remove(key)
                    null
                } catch (e: IllegalArgumentException) {
                    MmkvStore.remove(key)
                    null
                }
            }
    }

    /**
     * 获取执行记录，offset 为 0 时写入当前用户的本地缓存。
     */
    suspend fun getSchedulerRuns(offset: Int, limit: Int): ApiResult<SchedulerRunsData> {
        val result = api.listSchedulerRuns(offset, limit).parseResult("getSchedulerRuns")
        // Only the first batch (offset 0) is cached, replacing any earlier entry.
        if (offset == 0 && result is ApiResult.Success) {
            val data = result.data as SchedulerRunsData
            MmkvStore.putString(scopeKey("scheduled_runs_list"), json.encodeToString(data))
        }
        return result
    }

    /**
     * 从本地缓存加载执行记录，如果不存在则返回 null。
     */
    fun loadCachedRuns(): SchedulerRunsData? {
        val key = scopeKey("scheduled_runs_list")
        return MmkvStore.getString(key, null)
            ?.takeIf { it.isNotBlank() }
            ?.let { raw ->
                try {
                    json.decodeFromString<SchedulerRunsData>(raw)
                } catch (e: SerializationException) {
                    MmkvStore.remove(key)
                    null
                } catch (e: IllegalArgumentException) {
                    MmkvStore.remove(key)
                    null
                }
            }
    }

    /**
     * The service is looked up from TheRouter on every access and may be null, so callers must
     * handle its absence.
     */
    val modelSwitchService: HomeConfigRepository?
        get() = TheRouter.get(HomeConfigRepository::class.java)

    /**
     * 解析当前登录用户的 SUID，失败时返回空串。
     */
    fun getUserId(): String {
        val raw = MmkvStore.getString(KEY_USER_INFO, null) ?: return ""
        return runCatching {
            // Missing stored info, malformed JSON, a non-object root, a missing or non-primitive
            // "SUID" or a JSON null all end up as "", because runCatching turns any thrown error
            // into the default.
            val root = json.parseToJsonElement(raw).jsonObject
            root["SUID"]?.jsonPrimitive?.contentOrNull.orEmpty()
        }.getOrDefault("")
    }

    /**
     * 将逻辑 key，如 "scheduled_task_list"，转换为带用户作用域的完整 key。
     * Scopes a logical [key] to the current user's SUID.
     */
    fun scopeKey(key: String): String {
        // An empty SUID means no scope: the bare key is used, so every signed-out session shares
        // one cache entry. With SUID "42", "scheduled_task_list" becomes "scheduled_task_list:42".
        val uid = getUserId()
        return if (uid.isBlank()) key else "$key:$uid"
    }

    companion object {
        /**
         * 持久化的用户登录信息 Json 的 key。
         */
        private const val KEY_USER_INFO = "account.user_info"
    }

    fun FBApiResult<*>.parseUnitResult(label: String): ApiResult<Unit> {
        return when (this) {
            is FBApiResult.Success -> {
                // Unlike parseResult, the payload is ignored here; only the success flag decides
                // the outcome, which suits update and delete calls that return no data.
                val data = data as ApiResponse<*>
                if (data.isSuccess) {
                    ApiResult.Success(Unit)
                } else {
                    // Messages are sent to registered loggers only when logging is enabled or
                    // forced on, and only if at least one logger exists.
                    if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label failed: ${data.errorMessage}", null) }
                    }
                    ApiResult.Failure(message = data.errorMessage, code = data.code)
                }
            }

            is FBApiResult.ApiError -> {
                if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label api error: ${message}", exception) }
                }
                ApiResult.Failure(
                    message = message,
                    code = code,
                    throwable = exception,
                )
            }

            is FBApiResult.NetworkError -> {
                if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label network error", exception) }
                }
                // Network failures carry no message and are marked with network = true, so callers
                // can tell them apart from server-side errors.
                ApiResult.Failure(
                    message = null,
                    network = true,
                    throwable = exception,
                )
            }

            is FBApiResult.UnexpectedError -> {
                if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label unexpected error", throwable) }
                }
                ApiResult.Failure(message = null, throwable = throwable)
            }
        }
    }

    fun <T> FBApiResult<*>.parseResult(label: String): ApiResult<T> {
        return when (this) {
            is FBApiResult.Success -> {
                // A successful transport result is still checked against the envelope's own
                // success flag before it counts as success.
                val data = data as ApiResponse<*>
                val responseData = data.data
                // A successful response with null data is treated as a failure, so callers can
                // rely on Success always carrying a non-null payload.
                if (data.isSuccess && responseData != null) {
                    @Suppress("UNCHECKED_CAST")
                    ApiResult.Success(responseData as T)
                } else {
                    if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                        LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label failed: ${data.errorMessage}", null) }
                    }
                    ApiResult.Failure(message = data.errorMessage, code = data.code)
                }
            }

            is FBApiResult.ApiError -> {
                if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label api error: ${message}", exception) }
                }
                ApiResult.Failure(
                    message = message,
                    code = code,
                    throwable = exception,
                )
            }

            is FBApiResult.NetworkError -> {
                if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label network error", exception) }
                }
                ApiResult.Failure(
                    message = null,
                    network = true,
                    throwable = exception,
                )
            }

            is FBApiResult.UnexpectedError -> {
                if ((LogRegistry.isEnabled || LogRegistry.alwaysLog) && LogRegistry.loggers().isNotEmpty()) {
                    LogRegistry.loggers().forEach { it.w("ScheduledTaskRepository", "$label unexpected error", throwable) }
                }
                ApiResult.Failure(message = null, throwable = throwable)
            }
        }
    }
}

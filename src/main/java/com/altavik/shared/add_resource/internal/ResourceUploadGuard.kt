/*
 * Decides which picked files may be uploaded, using the current member type, per-tier limits from
 * the knowledge gateway's materialFlow and a chat input count limit from the setup session.
 * filterFiles first applies the free-tier count cap, otherwise the chat input cap, then checks the
 * size of each remaining file and stops at the first failure. Providers are looked up through
 * TheRouter on every call, and a missing provider or config usually lets a check pass. UI is
 * posted to a main-thread handler and checks FragmentManager state again before anything is shown.
 * lastWarningTime is shared across calls to space out size warnings.
 */
package com.altavik.shared.add_resource.internal

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.fragment.app.FragmentManager
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.cybetor.core.models.add_resource.UploadFileInfo
import com.cybetor.core.models.member.MemberType
import com.cybetor.core.models.resource.UploadConfig
import com.cybetor.core.models.resource.configForMember
import com.zallerio.lib.toolkit.App
import com.therouter.TheRouter
import app.common.ids.AppLocaleManager
import app.common.ids.ResourceIds
import app.knowledge4.KnowledgeMaterialGateway
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.membership.FeedState
import app.membership.MemberRole
import app.membership.Navigator2
import app.membership.MembershipTier
import app.setup.SetupSession
import app.ui.view.showTextToast
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * 资源上传限制守卫。
 *
 * 用法（任何持有 FragmentManager 的上下文均可调用）：
 *
 * ```kotlin
 * // 检查文件列表是否满足数量与大小限制
 * val verdict = ResourceUploadGuard.filterFiles(fragmentManager, config, existingCount, newFiles)
 * if (verdict == null) return   // 已被拦截
 * val acceptedFiles = verdict.allowed
 * if (verdict.showProSheet) { ... 可选的额外处理 ... }
 * ```
 */
internal object ResourceUploadGuard {

    // ── 公开数据类 ────────────────────────────────────────────────────────────

    data class Verdict(
        /** 通过检查的文件列表（可能是完整列表、截断列表或空列表） */
        val allowed: List<UploadFileInfo>,
        /** 免费用户文件数超出限制时为 true */
        val showProSheet: Boolean,
    )

    // ── 核心 API ──────────────────────────────────────────────────────────────

    /**
     * 过滤待上传文件列表。
     *
     * 自动完成：
     * - 免费用户文件数超限时截断列表；截断后为空时弹出 [MultiFileUploadProSheet]
     * - 其他情况下 Chat 输入文件总量超限时弹出 Toast
     * - 逐一检查文件大小，任一超限时弹出对应 Toast / 升级对话框
     *
     * @return [Verdict]，或 `null`（已被拦截，应在调用侧直接 return）
     */
    fun filterFiles(
        fragmentManager: FragmentManager,
        config: ResourceUploadConfig,
        existingChatMaterialCount: Int,
        files: List<UploadFileInfo>,
    ): Verdict? {
        /**
         * Null unless the user is free, over the free cap, and the next tier allows more. Example:
         * cap 5, 3 existing and 4 new gives 2, so two files are kept and showProSheet is set; with
         * 5 existing it gives 0, the list is empty and the sheet is posted instead.
         */
        val limitedCount = freeTierOverflowCount(existingChatMaterialCount, files.size)
        val candidates: List<UploadFileInfo>
        val showProSheet: Boolean
        if (limitedCount != null) {
            candidates = if (files.size > limitedCount) files.take(limitedCount) else files
            if (candidates.isEmpty()) {
                postMultiFileSheet(fragmentManager, config)
                return null
            }
            showProSheet = true
        } else {
            // The chat input cap applies only when the free-tier branch did not, and it counts
            // existing plus all new files, so the whole batch is rejected rather than cut short.
            if (!checkChatInputLimit(existingChatMaterialCount + files.size)) {
                return null
            }
            candidates = files
            showProSheet = false
        }
        /**
         * One oversized file rejects the whole batch, and the loop stops there, so each call warns
         * about at most one file.
         */
        for (file in candidates) {
            if (!checkFileSize(fragmentManager, config, file)) return null
        }
        return Verdict(allowed = candidates, showProSheet = showProSheet)
    }

    /**
     * 单文件大小检查。
     *
     * - 通过 → 返回 `true`
     * - 超限 → 弹出 Toast；下一档会员上限更高时再延迟弹出升级对话框，返回 `false`
     */
    private fun checkFileSize(
        fragmentManager: FragmentManager,
        config: ResourceUploadConfig,
        file: UploadFileInfo,
    ): Boolean {
        // A file with a web URL has no local size to check and always passes.
        if (file.webUrl.isNotEmpty()) return true
        val uploadConfig = getCurrentUploadConfig() ?: return true
        // The extension comes from displayName, falling back to localPath, and is lowercased, e.g.
        // "Report.PDF" gives "pdf"; a name with no dot gives an empty type.
        val fileType = file.displayName.substringAfterLast('.', "")
            .ifEmpty { file.localPath.substringAfterLast('.', "") }
            .lowercase()
        val maxBytes = uploadConfig.maxFileSizeMap[fileType] ?: uploadConfig.maxFileSizeDefault
        if (file.sizeInBytes <= maxBytes) return true

        // The upgrade path is used only when the next tier allows more for the same type;
        // otherwise only the plain size toast is shown.
        val nextTierConfig = getNextTierUploadConfig()
        val nextTierMax = nextTierConfig?.maxFileSizeMap?.get(fileType)
            ?: nextTierConfig?.maxFileSizeDefault

        if (nextTierMax != null && nextTierMax > maxBytes) {
            val now = SystemClock.elapsedRealtime()
            // Within 1.5 s of the last warning nothing is shown, though the file is still
            // rejected. The upgrade dialog follows 1.5 s after the toast and is skipped if the
            // FragmentManager has saved its state by then.
            if (now - lastWarningTime >= 1500L) {
                lastWarningTime = now
                App.app.showTextToast(buildMaxOutMessage(fileType, maxBytes))
                mainHandler.postDelayed(
                    {
                        if (!fragmentManager.isStateSaved) {
                            showUploadDialog(fragmentManager, config)
                        }
                    },
                    1500L,
                )
            }
        } else {
            // Example: maxBytes 104857600 is shown as "100MB" in the fileSizeLimit template.
            App.app.showTextToast(formatLimitMessage(formatFileSize(maxBytes)))
        }
        return false
    }

    // ── 私有辅助 ──────────────────────────────────────────────────────────────

    /** 后台刷新 MaterialFlow 缓存（调用 refreshLimitConfig）。 */
    fun refreshKnowledgeConfig() {
        // Runs and is forgotten on the IO scope; runCatching keeps a failing refresh from throwing
        // out of the coroutine.
        val gateway = getKnowledgeConfigProvider() ?: return
        scope.launch {
            runCatching { gateway.refreshLimitConfig() }
        }
    }

    // ── 状态 ──────────────────────────────────────────────────────────────────

    private var lastWarningTime = 0L
    /**
     * All UI work is posted here, so callers on any thread end up showing sheets on the main
     * thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * Lives for the whole process and is never cancelled; SupervisorJob keeps one failed child
     * from cancelling the others.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val sizePattern = Regex("%(?:1\\$)?[ds]")

    // ── 配置读取 ──────────────────────────────────────────────────────────────

    private fun getContext(): Context = App.app.also { AppLocaleManager.applyStoredOrDefaultLocale(it, null) }

    /**
     * Looked up on every call, so the member status is read fresh each time.
     */
    private fun getMemberInfoProvider(): FeedState? = TheRouter.get(FeedState::class.java)

    private fun getSetupConfigProvider(): SetupSession? = TheRouter.get(SetupSession::class.java)

    private fun getKnowledgeConfigProvider(): KnowledgeMaterialGateway? =
        TheRouter.get(KnowledgeMaterialGateway::class.java)

    /**
     * A missing or unknown type string maps to UNKNOWN, which is not FREE and has no next tier, so
     * the free-tier rules and the size upgrade path do not apply to it.
     */
    private fun currentMemberType(): MemberType {
        val status = getMemberInfoProvider()?.status
        return status?.rawType.toMemberType()
    }

    /** 返回当前会员等级对应的 [UploadConfig]，未能获取时返回 null。 */
    private fun getCurrentUploadConfig(): UploadConfig? =
        getKnowledgeConfigProvider()?.materialFlow?.value
            ?.configForMember(currentMemberType())

    /**
     * 返回下一档会员的 [UploadConfig]。
     * - 免费用户 → 基础版
     * - 基础版   → Plus 版
     * - Plus 版  → Ultra 版
     * - 其他等级或未能获取时返回 null
     */
    private fun getNextTierUploadConfig(): UploadConfig? {
        val nextType = nextTierFor(currentMemberType()) ?: return null
        return getKnowledgeConfigProvider()?.materialFlow?.value
            ?.configForMember(nextType)
    }

    /** 当前会员等级的下一档升级目标；无法映射时返回 null。 */
    private fun nextTierFor(type: MemberType): MemberType? = when (type) {
        MemberType.FREE -> MemberType.BASIC_V2
        MemberType.BASIC_V2 -> MemberType.PLUS_V2
        MemberType.PLUS_V2 -> MemberType.ULTRA
        else -> null
    }

    /** 将原始 member_type 字符串映射为 [MemberType]。 */
    private fun String?.toMemberType(): MemberType = when (this) {
        "free" -> MemberType.FREE
        "pro" -> MemberType.PRO
        "plus_v2" -> MemberType.PLUS_V2
        "premium" -> MemberType.PREMIUM
        "ultra" -> MemberType.ULTRA
        "basic" -> MemberType.BASIC
        "standard" -> MemberType.STANDARD
        "basic_v2" -> MemberType.BASIC_V2
        else -> MemberType.UNKNOWN
    }

    // ── 文件限制逻辑 ──────────────────────────────────────────────────────────

    /**
     * 免费用户超限时，返回"本次还能添加的文件数"（≥ 0）。
     *
     * @param currentCount 当前已有 Chat 材料数
     * @param newCount     本次新增文件数
     *
     * @return
     *  - `null` → 非免费用户、未超出免费上限，或下一档上限不更高
     *  - `n≥0`  → 最多还能添加 n 个文件
     */
    private fun freeTierOverflowCount(
        currentCount: Int,
        newCount: Int,
    ): Int? {
        // Example: cap 5, next-tier cap 20, 4 existing and 3 new exceeds 5, so the result is 5 - 4
        // = 1; with 6 existing, maxOf keeps it at 0.
        if (currentMemberType() != MemberType.FREE) return null
        val uploadConfig = getCurrentUploadConfig() ?: return null
        if (currentCount + newCount <= uploadConfig.maxFileCount) return null
        val nextTier = getNextTierUploadConfig()
        // The list is cut only when upgrading would actually raise the count cap; otherwise the
        // overflow is allowed through.
        if (nextTier != null && nextTier.maxFileCount > uploadConfig.maxFileCount) {
            return maxOf(0, uploadConfig.maxFileCount - currentCount)
        }
        return null
    }

    /** 在主线程弹出多文件升级 sheet，避免阻塞当前调用栈。 */
    fun postMultiFileSheet(
        fragmentManager: FragmentManager,
        config: ResourceUploadConfig,
    ) {
        // Posting runs the sheet after the current call stack returns; the tag lookup skips
        // showing when a sheet with that tag is already present.
        mainHandler.post {
            if (!fragmentManager.isStateSaved &&
                !fragmentManager.isDestroyed &&
                fragmentManager.findFragmentByTag("MultiFileUploadProSheet") == null
            ) {
                MultiFileUploadProSheet.show(
                    fragmentManager = fragmentManager,
                    countLimit = getCurrentUploadConfig()?.maxFileCount ?: 0,
                    onUpgrade = { showUploadDialog(fragmentManager, config, MembershipTier.PLUS) },
                )
            }
        }
    }

    /**
     * 返回 Chat 输入当前还能添加的文件数（只读，不触发 Toast / 弹窗）。
     * 会员权益计数未知时返回 null；免费用户返回 [Int.MAX_VALUE]。
     */
    fun remainingChatInputQuota(config: ResourceUploadConfig): Int? {
        // A negative count means the benefit count is unknown.
        if (config.memberBenefitCurrentCount < 0) return null
        // Free users are not limited by this quota; their cap is enforced through
        // freeTierOverflowCount instead.
        if (currentMemberType() == MemberType.FREE) return Int.MAX_VALUE
        val chatInputLimit = getSetupConfigProvider()?.setupConfig?.resource
            ?.chatInputFileCountLimit
            ?: return null
        // Example: limit 10 with 12 counted gives 0, not -2.
        return maxOf(0, chatInputLimit - config.memberBenefitCurrentCount)
    }

    /**
     * 检查免费用户再添加一个文件是否超限。
     *
     * @return `true`  → 已超限（已弹出升级 sheet，调用侧应直接 return）
     *         `false` → 未超限或权益计数未知，调用侧继续正常上传
     */
    fun tryConsumeBenefit(
        fragmentManager: FragmentManager,
        config: ResourceUploadConfig,
    ): Boolean {
        if (config.memberBenefitCurrentCount < 0) return false
        // The refresh runs asynchronously, so the check below still uses the config that is
        // already cached.
        refreshKnowledgeConfig() // fire-and-forget：刷新 limitConfig
        // Asks whether one more file on top of the counted benefits would cross the free cap.
        val overflow = freeTierOverflowCount(config.memberBenefitCurrentCount, 1)
        return if (overflow != null) {
            postMultiFileSheet(fragmentManager, config)
            true
        } else {
            false
        }
    }

    /**
     * Chat 材料总数不得超过云端配置的 [chatInputFileCountLimit]，
     * 若超出则弹出 Toast（不触发升级弹窗），返回 `false`。
     */
    private fun checkChatInputLimit(totalCount: Int): Boolean {
        // With no setup config or limit, the count is not restricted here.
        val limit = getSetupConfigProvider()?.setupConfig?.resource
            ?.chatInputFileCountLimit
            ?: return true
        if (totalCount <= limit) return true
        App.app.showTextToast(getContext().getString(ResourceIds.chatFileCountLimit, limit))
        return false
    }

    private fun showUploadDialog(
        fragmentManager: FragmentManager,
        config: ResourceUploadConfig,
        targetTier: MembershipTier? = null,
    ) {
        // Checked again because this also runs from delayed posts and sheet callbacks, after the
        // host may have saved its state.
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // An explicit tier wins, as the multi-file sheet passes PLUS; otherwise the next member
        // type maps to a tier, and PLUS is used when there is none.
        val upgradeTier = targetTier ?: when (nextTierFor(currentMemberType())) {
            MemberType.BASIC_V2 -> MembershipTier.BASIC
            MemberType.PLUS_V2 -> MembershipTier.PLUS
            MemberType.ULTRA -> MembershipTier.ULTRA
            else -> MembershipTier.PLUS
        }
        TheRouter.get(Navigator2::class.java)?.openWall(
            fragmentManager,
            MemberRole.MEMBER,
            "file_upload_restriction",
            config.officeId,
            null,
            null,
            upgradeTier,
            null,
            true,
        )
    }

    // ── 格式化工具 ────────────────────────────────────────────────────────────

    /** 格式化文件大小字符串，例如 "100MB"、"2GB"。 */
    private fun formatFileSize(bytes: Long): String {
        // Zero or negative limits print as "0B".
        if (bytes <= 0L) return "0B"
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        var value = bytes.toDouble()
        var index = 0
        // Divides by 1024 until the value is below 1024 or the unit is TB; toLong truncates, so
        // 1536 bytes gives "1KB" and 3221225472 gives "3GB".
        while (value >= 1024.0 && index < units.lastIndex) {
            value /= 1024.0
            index++
        }
        return "${value.toLong()}${units[index]}"
    }

    /** 格式化文件大小限制 Toast 文案，将模板中的 %s / %d / %1$s / %1$d 占位符替换为大小字符串。 */
    private fun formatLimitMessage(sizeStr: String): String {
        val template = getContext().getString(ResourceIds.fileSizeLimit)
        // Every matching placeholder in the template is replaced, not just the first.
        return template.replace(sizePattern, sizeStr)
    }

    /**
     * 构建空间已满的超限提示文案：
     * 用 space_max_out_config 模板填入 file_type 和 space，模板缺失时返回空串。
     */
    private fun buildMaxOutMessage(fileType: String, maxFileBytes: Long): String =
        getKnowledgeConfigProvider()?.materialFlow?.value?.spaceMaxOutConfig
            ?.replace("{{file_type}}", fileType)
            ?.replace("{{space}}", formatFileSize(maxFileBytes))
            .orEmpty()
}

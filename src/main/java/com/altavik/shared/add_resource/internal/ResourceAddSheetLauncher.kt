/*
 * Shows the resource-add bottom sheet and the upload-limit pro sheet, and skips either one when
 * the FragmentManager is saved or destroyed or a sheet already holds its tag. showAddBottomSheet
 * runs removeStaleSheet, canShowSheet and ResourceUploadGuard.tryConsumeBenefit in that order,
 * then wires the caller's callbacks into a new ResourceAddBottomSheet. The upload callback is
 * wrapped so that picked files pass through ResourceUploadGuard.filterFiles before they reach the
 * caller. When the filter asks for it, the multi-file pro sheet is posted after the allowed files
 * are delivered, and that sheet's action opens the membership wall through the router.
 */
package com.altavik.shared.add_resource.internal

import androidx.fragment.app.FragmentManager
import com.cybetor.core.models.add_resource.ResourceTrackFrom
import com.cybetor.core.models.add_resource.ResourceUploadConfig
import com.therouter.TheRouter
import app.landemex.LogRegistry
import app.membership.MemberRole
import app.membership.Navigator2
import app.membership.MembershipTier
import app.resourceupload.ResourceUploadSheets
import com.cybetor.core.models.add_resource.UploadFileInfo

class ResourceAddSheetLauncher : ResourceUploadSheets {
    companion object {
        fun showUploadRestriction(manager: FragmentManager, officeId: String) {
            // Returns without opening the wall when the manager can no longer take fragment
            // transactions, and nothing is logged.
            if (manager.isStateSaved || manager.isDestroyed) return

            TheRouter.get(Navigator2::class.java)?.openWall(
                manager,
                MemberRole.MEMBER,
                "file_upload_restriction",
                officeId,
                null,
                null,
                MembershipTier.PLUS,
                null,
                true,
            )
        }

        fun onFilesPicked(
            manager: FragmentManager,
            config: ResourceUploadConfig,
            originalCallback: (List<Any>) -> Unit,
            files: List<Any>,
        ) {
            // Only UploadFileInfo elements are passed to the filter, so picked items of any other
            // type are dropped here.
            val decision = ResourceUploadGuard.filterFiles(
                fragmentManager = manager,
                config = config,
                existingChatMaterialCount = config.memberBenefitCurrentCount,
                files = files.filterIsInstance<UploadFileInfo>(),
            ) ?: return
            // The allowed files are delivered before the pro sheet is posted, so the caller still
            // gets the permitted subset when some files were rejected.
            originalCallback(decision.allowed)
            if (decision.showProSheet) {
                ResourceUploadGuard.postMultiFileSheet(manager, config)
            }
        }
    }

    override fun showAddBottomSheet(
        fragmentManager: FragmentManager,
        config: ResourceUploadConfig,
        trackFrom: ResourceTrackFrom,
        onUpload: (List<Any>) -> Unit,
        onFilesSelected: ((List<Any>) -> Unit)?,
        onVoiceNoteSelected: ((Boolean) -> Unit)?,
        onVoiceNoteFallback: ((Any?) -> Unit)?,
        onNoteCallback: ((Any?) -> Unit)?,
        onMenuSelectedCallback: ((Any?) -> Unit)?,
        onQuickSkillCallback: ((Any?) -> Unit)?,
        onFallbackCallback: ((Any?) -> Unit)?,
    ) {
        // Returns early when a visible sheet already holds the tag, or when a fragment of another
        // type holds it.
        if (!removeStaleSheet(fragmentManager)) return
        if (!canShowSheet(fragmentManager)) return
        // A true result means the guard has handled the request itself, and no sheet is shown.
        if (ResourceUploadGuard.tryConsumeBenefit(fragmentManager, config)) return

        val filteredCallback = wrapUploadCallback(fragmentManager, config, onUpload)
        val sheet = ResourceAddBottomSheet()
        sheet.setConfig(config)
        sheet.setTrackFrom(trackFrom)
        sheet.setOnFilesCallback(filteredCallback)
        sheet.setOnKnowledgeSelected(onFilesSelected)
        sheet.setOnVoiceNoteSelected(onVoiceNoteSelected)
        sheet.setOnVoiceNoteFallback(onVoiceNoteFallback)
        sheet.setOnCloseCallback(onNoteCallback)
        sheet.setOnMenuSelectedCallback(onMenuSelectedCallback)
        sheet.setOnQuickSkillCallback(onQuickSkillCallback)
        sheet.setOnFallbackCallback(onFallbackCallback)
        sheet.show(fragmentManager, "ResourceAddBottomSheet")
    }

    override fun showUploadLimitProSheet(
        fragmentManager: FragmentManager,
        maxMinutes: Int,
        officeId: String,
    ) {
        // A zero or negative minute limit shows nothing.
        if (maxMinutes <= 0) return
        if (fragmentManager.isStateSaved || fragmentManager.isDestroyed) return
        // The tag check keeps a second pro sheet from stacking on one that is already registered.
        if (fragmentManager.findFragmentByTag("MultiFileUploadProSheet") != null) return
        MultiFileUploadProSheet.show(fragmentManager, maxMinutes) {
            showUploadRestriction(fragmentManager, officeId)
        }
    }

    fun canShowSheet(manager: FragmentManager): Boolean {
        if (!manager.isStateSaved && !manager.isDestroyed) return true
        // The warning is written only when logging is enabled or forced and at least one logger is
        // registered, and the return value is the same either way.
        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.w(
                    "ResourceServiceImpl",
                    "skip ResourceAddBottomSheet show because FragmentManager state is saved or destroyed",
                    null,
                )
            }
        }
        return false
    }

    /**
     * Returns true when the tag is free or a hidden sheet was cleared. Returns false when the
     * manager can't take transactions, the sheet under the tag is visible, or the tag holds a
     * fragment of another type.
     */
    fun removeStaleSheet(manager: FragmentManager): Boolean {
        if (!canShowSheet(manager)) return false

        val existing = manager.findFragmentByTag("ResourceAddBottomSheet") ?: return true
        val sheet = existing as? ResourceAddBottomSheet ?: return false
        if (sheet.isVisible) return false

        if ((LogRegistry.isEnabled() || LogRegistry.forceEnabled) && LogRegistry.loggers().isNotEmpty()) {
            LogRegistry.loggers().forEach { logger ->
                logger.w("ResourceServiceImpl", "remove stale ResourceAddBottomSheet before show", null)
            }
        }
        // The sheet is dismissed and also removed explicitly with state loss allowed.
        sheet.dismissAllowingStateLoss()
        manager.beginTransaction()
            .remove(sheet)
            .commitAllowingStateLoss()
        // The pending removal is run now, so the tag is free before showAddBottomSheet adds the
        // new sheet under the same tag.
        manager.executePendingTransactions()
        return true
    }

    fun wrapUploadCallback(
        manager: FragmentManager,
        config: ResourceUploadConfig,
        originalCallback: (List<Any>) -> Unit,
    ): (List<Any>) -> Unit {
        // A negative count turns filtering off and hands back the caller's callback unchanged,
        // while zero or more turns filtering on.
        if (config.memberBenefitCurrentCount < 0) return originalCallback
        // The refresh runs once when the wrapper is built, not on each pick.
        ResourceUploadGuard.refreshKnowledgeConfig()
        return { files -> onFilesPicked(manager, config, originalCallback, files) }
    }
}

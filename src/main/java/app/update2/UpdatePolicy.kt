/*
 * Stateless decision rules for the update flow. They combine UpdateInfo with flags such as the
 * ones UpdateStorage persists.
 */
package app.update2

import com.cybetor.core.models.update.UpdateInfo

internal object UpdatePolicy {

    /**
     * Returns true for a new version whose downloaded APK MD5 matches. It also returns true when
     * no update is needed but the push system dialog was shown and showWhenNoNeedUpdate is set.
     * Background state, a market jump or error info always give false.
     */
    fun shouldShowUpdateDialog(
        updateInfo: UpdateInfo,
        isAppForeground: Boolean,
        isPushSystemDialogDisplayed: Boolean,
        showWhenNoNeedUpdate: Boolean,
        downloadedApkMd5: String,
        canDisplayDownloadedApkDialog: Boolean,
    ): Boolean {
        if (!isAppForeground || updateInfo.jumpToMarket) {
            return false
        }
        if (updateInfo.isError()) {
            return false
        }
        // A new version whose downloaded APK is missing, stale or not yet allowed to display is
        // rejected here, before the true branch below.
        if (!updateInfo.isNoNeedUpdate() &&
            !isMd5Matching(updateInfo, downloadedApkMd5, canDisplayDownloadedApkDialog)
        ) {
            return false
        }
        if (!updateInfo.isNoNeedUpdate()) {
            // 有新版本
            return true
        }
        if (isPushSystemDialogDisplayed && showWhenNoNeedUpdate) {
            return true
        }
        return false
    }

    fun shouldInstallDownloadedApk(
        updateInfo: UpdateInfo,
        pushSystemDialogDisplayed: Boolean,
        downloadedApkMd5: String,
        canDisplayDownloadedApkDialog: Boolean,
    ): Boolean {
        // Only forced updates with no market jump, and no push dialog already shown, reach the MD5
        // check.
        if (pushSystemDialogDisplayed || !updateInfo.isForceUpdate() || updateInfo.jumpToMarket) {
            return false
        }
        return isMd5Matching(updateInfo, downloadedApkMd5, canDisplayDownloadedApkDialog)
    }

    fun isMd5Matching(
        updateInfo: UpdateInfo,
        downloadedApkMd5: String,
        canDisplayDownloadedApkDialog: Boolean,
    ): Boolean {
        // A blank expected MD5 never matches, so two blank values do not count as equal.
        return !updateInfo.md5.isBlank() &&
            downloadedApkMd5 == updateInfo.md5 &&
            canDisplayDownloadedApkDialog
    }
}

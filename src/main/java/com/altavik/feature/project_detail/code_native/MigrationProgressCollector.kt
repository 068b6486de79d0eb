package com.altavik.feature.project_detail.code_native

import android.view.View
import design.StatusText
import kotlinx.coroutines.flow.FlowCollector
import app.ralvedor.LandeMexLegacyMigrationState

/**
 * Shows the migration progress view only while the migration state blocks sending,
 * and sets the progress text.
 */
class MigrationProgressCollector(
    private val activity: LandeMexProjectDetailActivity
) : FlowCollector<LandeMexLegacyMigrationState?> {
    override suspend fun emit(state: LandeMexLegacyMigrationState?) {
        // A null state counts as not blocked, so the progress view is hidden.
        val isProgressInstance = state?.isSendBlocked ?: false
        activity.binding.migrationProgress.visibility = if (isProgressInstance) View.VISIBLE else View.GONE
        // The text is set on every emission, even while the view is gone.
        activity.binding.progressText.text = StatusText.Progress.getText(activity)
    }
}

/*
 * Builds router intents for the skill file list screen and the skill detail screen, and turns
 * their activity results into actions. createSkillIntent relies on toRouteExtras for trimming and
 * validation. createMySkillDetailIntent trims its own inputs and logs once before and once after
 * writing the extras. Both result parsers read the same "result_action" extra but map it to
 * different types. A non-OK result or a null intent gives a none or default value.
 */
package app.holder

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.core.content.IntentCompat
import app.landemex.LogRegistry
import app.skill2.SkillAction
import app.skill2.SkillFileListOpenRequest
import app.skill2.SkillMyDetailResult
import app.skill2.SkillNavigator
import app.skill2.SkillResultType
import com.cybetor.core.models.skill.SkillDetail
import com.therouter.TheRouter

class SkillNavigatorService : SkillNavigator {
    override fun parseResult(resultCode: Int, data: Intent?): SkillAction {
        // Any result other than RESULT_OK, a missing intent, or an unknown action string maps to
        // NoneAction.
        if (resultCode != Activity.RESULT_OK || data == null) return SkillAction.NoneAction.INSTANCE
        return when (data.getStringExtra("result_action")) {
            "add_skill" -> SkillAction.AddSkillAction.INSTANCE
            "try_skill" -> SkillAction.TrySkillAction.INSTANCE
            else -> SkillAction.NoneAction.INSTANCE
        }
    }

    override fun createSkillIntent(context: Context, request: SkillFileListOpenRequest): Intent? {
        // A request whose trimmed id or file URL is blank gets no intent, so callers must handle
        // null.
        val extras = request.toRouteExtras() ?: return null
        // Each extras field is written under its own key; for example, skillId goes under
        // "skill_id".
        return TheRouter.build("/skill_file_list")
            .createIntent(context)
            .putExtra("skill_id", extras.skillId)
            .putExtra("skill_file_url", extras.skillFileUrl)
            .putExtra("skill_name", extras.skillName)
            .putExtra("from_chat", extras.fromChat)
            .putExtra("show_try_button", extras.showTryButton)
            .putExtra("preview_only", extras.previewOnly)
            .putExtra("artifact_origin", extras.artifactOrigin)
            .putExtra("download_status_key", extras.downloadStatusKey)
    }

    override fun parseTrySkillResult(resultCode: Int, data: Intent?): SkillMyDetailResult {
        if (resultCode != Activity.RESULT_OK || data == null) {
            // A canceled result or a missing intent gives a result object built with its default
            // arguments.
            return SkillMyDetailResult()
        }
        // IntentCompat reads the parcelable with a class check, so a missing extra or one of
        // another type gives null.
        val updatedSkill = IntentCompat.getParcelableExtra(data, "updated_skill", SkillDetail::class.java)
        val action = data.getStringExtra("result_action")
        // An explicit action wins. Without one, the "deleted" flag comes before an updated skill,
        // so deleted=true together with an updated skill still yields Deleted.
        val resultType = when (action) {
            "use_skill" -> SkillResultType.Use
            "update_skill" -> SkillResultType.Updated
            "add_skill" -> SkillResultType.Added
            "delete_skill" -> SkillResultType.Deleted
            else -> when {
                data.getBooleanExtra("deleted", false) -> SkillResultType.Deleted
                updatedSkill != null -> SkillResultType.Updated
                else -> SkillResultType.None
            }
        }
        // The updated skill is returned whatever the action, even for Use or Added.
        return SkillMyDetailResult(action = resultType, updatedSkill = updatedSkill)
    }

    override fun createMySkillDetailIntent(
        context: Context,
        skill: SkillDetail,
        fromChat: Boolean,
        projectId: String,
        entrySource: String,
    ): Intent? {
        // A blank skill id returns null before any logging or routing takes place.
        if (skill.skillId.isBlank()) return null
        val normalizedProjectId = projectId.trim()
        // An entry source made only of spaces becomes "unknown". A blank project id stays empty
        // and is logged as project_id_present=false.
        val normalizedEntrySource = entrySource.trim().ifBlank { "unknown" }
        // Logging runs only when prebuilt logs or debug mode is on and at least one logger is
        // registered. Every registered logger receives the same line.
        if ((LogRegistry.isPreBuiltInLogEnabled || LogRegistry.isDebug) && LogRegistry.loggers.isNotEmpty()) {
            LogRegistry.loggers.forEach {
                it.d(
                    "SkillNavigatorService",
                    "event=skill_detail_intent_create_request skill_id=${skill.skillId} origin_file_id=${skill.originFileId} is_added=${skill.isAdded} project_id=$normalizedProjectId project_id_present=${normalizedProjectId.isNotBlank()} from_chat=$fromChat entry_source=$normalizedEntrySource",
                    null
                )
            }
        }
        // Because of the safe calls, a null intent skips both the extras and the second log line,
        // and the method returns null.
        return TheRouter.build("/skill_my_detail")
            .createIntent(context)
            ?.putExtra("skill_detail", skill)
            ?.putExtra("from_chat", fromChat)
            ?.putExtra("project_id", normalizedProjectId)
            ?.putExtra("entry_source", normalizedEntrySource)
            ?.also {
                // This second event confirms that the extras were written. It uses the same gate
                // as the first event.
                if ((LogRegistry.isPreBuiltInLogEnabled || LogRegistry.isDebug) && LogRegistry.loggers.isNotEmpty()) {
                    LogRegistry.loggers.forEach { logger ->
                        logger.d(
                            "SkillNavigatorService",
                            "event=skill_detail_intent_create_written skill_id=${skill.skillId} origin_file_id=${skill.originFileId} project_id=$normalizedProjectId project_id_present=${normalizedProjectId.isNotBlank()} from_chat=$fromChat entry_source=$normalizedEntrySource",
                            null
                        )
                    }
                }
            }
    }

    companion object
}

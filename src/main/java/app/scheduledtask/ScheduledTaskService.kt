/*
 * Acts as the SyncGateway for scheduled tasks, backed by ScheduledTaskRepository. Each entry point
 * trims the job id and rejects a blank one before doing any work. refreshArtifact loads the job
 * detail and converts it to ScheduledTaskTrackInfo, while fetchArtifact asks the repository to run
 * the job now. Repository failures are passed on with their message and code. isInstalled opens
 * the detail screen through TheRouter, and applyUpdate converts the tracking info back to a
 * CreationScheduleTaskItem for the run-task click event.
 */
package app.scheduledtask

import android.content.Context

import com.altavik.feature.scheduled_tasks.data.CreationScheduleTaskItem
import com.therouter.TheRouter

import app.scheduled.track.ScheduledTaskTracker

import app.scheduledtasks2.ApiResult
import app.scheduledtasks2.ScheduledTaskRepository

import app.sync.Result
import app.sync.ScheduledTaskTrackInfo
import app.sync.SyncGateway

/** 定时任务 artifact 的网关实现（聚合 scheduledtasks2 仓库 + TheRouter 路由 + ScheduledTaskTracker 埋点） */
class ScheduledTaskService(private val repository: ScheduledTaskRepository) : SyncGateway {

    override fun isInstalled(context: Context, jobId: String): Boolean {
        val normalized = jobId.trim()
        if (normalized.isBlank()) return false
        // The route receives the trimmed id, and true is returned once the activity has been
        // started. A blank id starts nothing and returns false.
        context.startActivity(
            TheRouter.build("/scheduled_task_detail")
                .withString("job_id", normalized)
                .createIntent(context),
        )
        return true
    }

    override suspend fun refreshArtifact(artifactId: String): Result<ScheduledTaskTrackInfo> {
        val normalized = artifactId.trim()
        if (normalized.isBlank()) return Result.Failure("jobId is blank")
        return when (val result = repository.getScheduleDetail(normalized)) {
            is ApiResult.Success -> {
                val info = result.data.job.toSummary()
                // A successful call whose job has a blank id still counts as a failure, with the
                // same message as a blank input.
                if (info.id.isBlank()) Result.Failure("jobId is blank") else Result.Success(info)
            }
            is ApiResult.Failure -> Result.Failure(result.message, result.code)
        }
    }

    override suspend fun fetchArtifact(artifactId: String): Result<Unit> {
        val normalized = artifactId.trim()
        if (normalized.isBlank()) return Result.Failure("jobId is blank")
        return when (val result = repository.runScheduleTaskNow(normalized)) {
            is ApiResult.Success -> Result.Success(Unit)
            is ApiResult.Failure -> Result.Failure(result.message, result.code)
        }
    }

    override fun applyUpdate(info: ScheduledTaskTrackInfo?, jobId: String, from: String) {
        // A null info gives a null item, and the tracker still receives the raw jobId and the
        // source.
        ScheduledTaskTracker.sendRunTaskClick(info?.toCreationItem(jobId), jobId, from)
    }

    fun CreationScheduleTaskItem.toSummary() = ScheduledTaskTrackInfo(
        id = id, model = model, channelType = channelType, bindingKey = bindingKey,
    )

    /** sync 模型 → ScheduledTask SDK 模型，逐字段拷贝 */
    fun ScheduledTaskTrackInfo.toCreationItem(jobId: String) = CreationScheduleTaskItem(
        id = id.ifBlank { jobId }, model = model, channelType = channelType, bindingKey = bindingKey,
    )
}

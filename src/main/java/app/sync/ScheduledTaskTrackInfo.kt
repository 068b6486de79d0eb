/*
 * Value record of a scheduled task's id, model, model-selection channel and binding key.
 */
package app.sync

data class ScheduledTaskTrackInfo(
    /**
     * 任务id.
     */
    val id: String,
    /**
     * 原始的model信息
     */
    val model: String,
    /**
     * 从哪个入口选择的 model
     */
    val channelType: String,
    val bindingKey: String,
)

/*
 * Times each upload. startTask stores the file details and start time under the task id.
 * finishTask removes that record, adds the end time, duration, file id and result, and sends it as
 * an analytics event. Both methods swallow every exception, so a tracking failure never reaches
 * the caller.
 */
package app.upload4

class UploadTimingTracker(private val nowMillis: () -> Long) {
    private val tasks = java.util.concurrent.ConcurrentHashMap<String, MutableMap<String, Any?>>()
    /**
     * SimpleDateFormat is not thread-safe, so each format call locks it. Times print in the
     * device's default time zone.
     */
    private val dateFormat = java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US)

    fun removeTask(taskId: String) {
        tasks.remove(taskId)
    }

    fun startTask(
        taskId: String,
        filePath: String?,
        fileName: String,
        fileType: String,
        fileSizeBytes: Long
    ) {
        try {
            val startMs = nowMillis()
            val file = filePath?.let { java.io.File(it) }
            val fileExists = file != null && file.exists()
            val sizeBytes = if (fileExists && fileSizeBytes <= 0 && file != null) {
                file.length()
            } else {
                fileSizeBytes
            }

            // Starting the same task id again overwrites the earlier record and its start time.
            tasks[taskId] = mutableMapOf(
                "file_name" to fileName,
                "file_extension" to fileType,
                "file_size_bytes" to sizeBytes,
                "file_exists" to fileExists,
                "start_timestamp" to startMs,
                "start_time" to synchronized(dateFormat) { dateFormat.format(java.util.Date(startMs)) }
            )
        } catch (ignored: Throwable) {
        }
    }

    fun finishTask(taskId: String, fileId: String, isSuccess: Boolean) {
        try {
            // Removing the record first turns a repeated finish for the same id into a no-op, so
            // only one event is sent.
            val taskData = tasks.remove(taskId) ?: return
            val endMs = nowMillis()
            val startMs = (taskData["start_timestamp"] as? Long) ?: endMs
            taskData["end_timestamp"] = endMs
            taskData["end_time"] = synchronized(dateFormat) { dateFormat.format(java.util.Date(endMs)) }
            // A start of 1000 and an end of 3500 give 2.5 seconds; a missing start falls back to
            // the end time, which gives 0.
            taskData["duration_seconds"] = (endMs - startMs) / 1000.0
            taskData["file_id"] = fileId
            taskData["is_success"] = isSuccess

            analytics3.AnalyticsFacade.track(
                eventName = "upload_time_analysis",
                type = analytics3.EventType.STATE,
                infoOrigin = "upload_time",
                infoEntity = "analysis",
                spec = taskData,
                reportToFirebase = true
            )
        } catch (ignored: Throwable) {
        }
    }
}

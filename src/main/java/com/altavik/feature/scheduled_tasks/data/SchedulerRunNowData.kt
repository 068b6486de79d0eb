/*
 * Wraps one run under a run key, defaulting to an empty run when absent.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.Serializable

@Serializable
data class SchedulerRunNowData(
    val run: SchedulerRunItem = SchedulerRunItem(),
)

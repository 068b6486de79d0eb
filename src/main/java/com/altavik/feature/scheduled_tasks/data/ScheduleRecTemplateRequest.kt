/*
 * Declares a serializable request type that carries no fields.
 */
package com.altavik.feature.scheduled_tasks.data

import kotlinx.serialization.Serializable

@Serializable
class ScheduleRecTemplateRequest

/*
 * Answers whether a project can be triggered by passing its id to the trigger checker, as a
 * function.
 */
package com.altavik.feature.project_detail.chatv2

import trigger.ProjectTriggerChecker

internal class CanTriggerProjectRef(
    private val checker: ProjectTriggerChecker,
) : (String) -> Boolean {
    override fun invoke(projectId: String): Boolean = checker.canTriggerForProject(projectId)
}

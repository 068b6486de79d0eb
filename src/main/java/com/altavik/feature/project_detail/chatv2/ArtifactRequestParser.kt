/*
 * Builds colon-joined keys for chat nodes and skill artifacts, e.g. ids "q1" and "n2" give
 * "q1:n2".
 */
package com.altavik.feature.project_detail.chatv2

import app.chat3.ChatV2Node

internal fun ChatV2Node.parseRequestKey(): String {
    return nodeRequestKey(this)
}

internal fun ChatEvents.SkillArtifactEvent.artifactKey(): String =
    "$skillId:$artifactId"

private fun nodeRequestKey(node: ChatV2Node): String = "${node.questionId}:${node.nodeKey}"

/*
 * Declares two compile-time string constants that name artifact origin values.
 */
package com.cybetor.core.models.artifact

const val ARTIFACT_ORIGIN_CHAT_V2_USER_INPUT_REFERENCE = "chat_v2_user_input_reference"

const val ARTIFACT_ORIGIN_PROJECT_CHAT_DOC = "project_chatdoc"

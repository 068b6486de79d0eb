/*
 * String constants for the behavior field of the detail arguments.
 */
package com.cybetor.core.models.chat

object ChatV2MultiImageDetailBehavior {
    const val RETURN_INSTRUCTION = "return_instruction"
    const val CREATE_PROJECT = "create_project"
}

/*
 * Wraps the activity's rating-selected handler as a function value, passing the prompt and the
 * integer argument straight through.
 */
package com.altavik.feature.project_detail.chatv2

class AppRatingSelectedRef(private val receiver: ProjectDetailActivity): (ChatEvents.AppRatingPrompt, Int) -> Unit {
    override fun invoke(p1: ChatEvents.AppRatingPrompt, p2: Int) = receiver.onAppRatingPromptRatingSelected(p1, p2)
}

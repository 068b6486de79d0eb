/*
 * Singleton function value that checks a long-press text action through
 * ArtifactUtilsKt.isValidAnswerLongPressAction; it binds no receiver, so one instance serves every
 * caller.
 */
package app.timeline

import kotlin.jvm.internal.FunctionReferenceImpl

object LongPressActionValidator : FunctionReferenceImpl(
    1,
    ArtifactUtilsKt::class.java,
    "isValidAnswerLongPressAction",
    "isValidAnswerLongPressAction(Lcom/altavik/feature/project_detail/common/timeline/ProjectDetailMessageTextAction;)Z",
    1,
), Function1<ProjectDetailMessageTextAction, Boolean> {
    /**
     * Returns the utility's verdict unchanged.
     */
    override fun invoke(it: ProjectDetailMessageTextAction): Boolean = ArtifactUtilsKt.isValidAnswerLongPressAction(it)
}

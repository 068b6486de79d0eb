/*
 * Singleton one-argument function that runs an InputReference through
 * ReferenceEnricher.enrichProjectDetailSkillReferenceFromHomeConfig and returns that call's
 * result; with no bound receiver, one instance serves all callers.
 */
package app.timeline

import app.chat.input.InputReference
import kotlin.jvm.internal.FunctionReferenceImpl

object SkillReferenceEnricher : FunctionReferenceImpl(
    1,
    ReferenceEnricher::class.java,
    "enrichProjectDetailSkillReferenceFromHomeConfig",
    "enrichProjectDetailSkillReferenceFromHomeConfig(Lcom/altavik/shared/input/AltavikInputReference;)Lcom/altavik/shared/input/AltavikInputReference;",
    1,
), Function1<InputReference, InputReference> {
    /**
     * Input and output are both InputReference, so it can be chained or mapped over a list of
     * references.
     */
    override fun invoke(ref: InputReference): InputReference =
        ReferenceEnricher.enrichProjectDetailSkillReferenceFromHomeConfig(ref)
}

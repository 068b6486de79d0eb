/*
 * Adapts openPrimarySkillModelSelector on a HomeInputFragment receiver into a two-argument
 * Function2; the first argument must be a non-null ModelSelector, while the second may be null or
 * an LlmModelInput, and any other type throws ClassCastException.
 */
package com.altavik.feature.home_input

import app.chat.input.LlmModelInput
import app.chat.input.ModelSelector
import kotlin.jvm.internal.FunctionReferenceImpl

private class PrimarySkillModelSelectorRef(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    HomeInputFragment::class.java,
    "openPrimarySkillModelSelector",
    "openPrimarySkillModelSelector(Lcom/altavik/shared/input/AltavikInputModelSelector;Lcom/altavik/shared/input/AltavikInputLlmModel;)V",
    0,
), Function2<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (receiver as HomeInputFragment).openPrimarySkillModelSelector(
            p1 as ModelSelector,
            p2 as LlmModelInput?,
        )
    }
}

/*
 * Adapts onPrimarySkillModelSelected on a HomeInputViewModel receiver into a one-argument
 * Function1; invoke casts the argument to a non-null AgentModeSwitchResult, so null or any other
 * type throws, and returns Unit.
 */
package com.altavik.feature.home_input

import com.cybetor.core.models.model_selector.AgentModeSwitchResult
import kotlin.jvm.internal.FunctionReferenceImpl

private class PrimarySkillModelSelectedRef(receiver: Any) : FunctionReferenceImpl(
    1,
    receiver,
    HomeInputViewModel::class.java,
    "onPrimarySkillModelSelected",
    "onPrimarySkillModelSelected(Lcom/cybetor/core/models/model_selector/AgentModeSwitchResult;)V",
    0,
), Function1<Any?, Any?> {
    override fun invoke(p1: Any?) {
        (receiver as HomeInputViewModel).onPrimarySkillModelSelected(
            p1 as AgentModeSwitchResult,
        )
    }
}

package com.altavik.feature.home_input

import app.chat.input.InputOption
import app.chat.input.AltavikInputOptionGroup
import kotlin.jvm.internal.FunctionReferenceImpl

private class PrimarySkillOptionSheetRef(receiver: Any) : FunctionReferenceImpl(
    2,
    receiver,
    HomeInputFragment::class.java,
    "openPrimarySkillOptionSheet",
    "openPrimarySkillOptionSheet(Lcom/altavik/shared/input/AltavikInputOptionGroup;Lcom/altavik/shared/input/AltavikInputOption;)V",
    0,
), Function2<Any?, Any?, Any?> {
    /**
     * The group must be a non-null AltavikInputOptionGroup; the option may be null. Any other
     * argument type throws ClassCastException.
     */
    override fun invoke(p1: Any?, p2: Any?): Any? {
        return (receiver as HomeInputFragment).openPrimarySkillOptionSheet(
            p1 as AltavikInputOptionGroup,
            p2 as InputOption?,
        )
    }
}

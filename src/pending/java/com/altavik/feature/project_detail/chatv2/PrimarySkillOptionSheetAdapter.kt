/*
 * Lets a two-argument callback of an option group and an optional option reach
 * ProjectDetailActivity. The call is routed through the activity's static-style
 * onSkillGroupSelection helper rather than a member call on the receiver.
 */
package com.altavik.feature.project_detail.chatv2

import kotlin.jvm.internal.FunctionReferenceImpl
import app.chat.input.InputOption
import app.chat.input.AltavikInputOptionGroup

class PrimarySkillOptionSheetAdapter(receiver: Any?) :
    FunctionReferenceImpl(
        2,
        receiver,
        ProjectDetailActivity::class.java,
        "openPrimarySkillOptionSheet",
        "openPrimarySkillOptionSheet(Lcom/altavik/shared/input/AltavikInputOptionGroup;Lcom/altavik/shared/input/AltavikInputOption;)V",
        0,
    ),
    Function2<AltavikInputOptionGroup, InputOption?, Any?> {
    /**
     * Passes the activity as the first argument to onSkillGroupSelection. The group must be
     * non-null, while a null option is passed on as is.
     */
    fun onPrimarySkillOptionSheet(group: AltavikInputOptionGroup, option: InputOption?) {
        ProjectDetailActivity.onSkillGroupSelection(receiver as ProjectDetailActivity, group, option)
    }

    /**
     * The arguments are already typed, so no cast is made on them. Only the receiver is cast,
     * inside onPrimarySkillOptionSheet.
     */
    override fun invoke(group: AltavikInputOptionGroup, option: InputOption?) {
        onPrimarySkillOptionSheet(group, option)
    }
}

/*
 * Forwards an option group and an option to the activity's openPrimarySkillOptionSheet, in that
 * order; the option may be null and is passed on as is.
 */
package com.altavik.feature.project_detail.code_native

import app.chat.input.InputOption as AltavikInputOption
import app.chat.input.AltavikInputOptionGroup

class OpenPrimarySkillOptionSheetRef(private val activity: LandeMexProjectDetailActivity) : (AltavikInputOptionGroup, AltavikInputOption?) -> Unit {
    override fun invoke(p1: AltavikInputOptionGroup, p2: AltavikInputOption?) = activity.openPrimarySkillOptionSheet(p1, p2)
}

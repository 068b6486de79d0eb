/*
 * Callback that hands each input reference it receives to the fragment's insertTopSkillReference,
 * keeping no other state.
 */
package com.altavik.feature.home_input

import app.chat.input.InputReference as AltavikInputReference

private class InsertSkillRef(
    private val fragment: HomeInputFragment
) : Function1<AltavikInputReference, Unit> {
    override fun invoke(reference: AltavikInputReference) = fragment.insertTopSkillReference(reference)
}

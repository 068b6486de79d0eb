/*
 * Callback that reports a removed input reference to the fragment by passing it unchanged to
 * onInputReferenceRemoved.
 */
package com.altavik.feature.home_input

import app.chat.input.InputReference as AltavikInputReference

    private class ReferenceRemovedRef(
        private val fragment: HomeInputFragment
    ) : (AltavikInputReference) -> Unit {
        override fun invoke(reference: AltavikInputReference) = fragment.onInputReferenceRemoved(reference)
    }

/*
 * Covers MinorModeReducer's pure state transitions. initialStateFor picks the first step from
 * MinorModeStatus, and an unbound guardian phone forces BindPhone. Moving forward pushes the
 * current step onto backStack without duplicating it. confirmPin and pinMismatch handle the
 * two-stage PIN entry.
 */
package io

import app.remote.MinorModeStatus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MinorModeReducerTest {
    @Test
    fun guardianPhoneIsBoundFirstThenStepsStackWithoutRepeats() {
        assertEquals(MinorModeStep.EnabledOverview, MinorModeReducer.initialStateFor(MinorModeStatus(true, true, "138****0000")).step)
        assertEquals(MinorModeStep.DisabledOverview, MinorModeReducer.initialStateFor(MinorModeStatus(false, true, null)).step)
        val bindPhone = MinorModeReducer.initialStateFor(MinorModeStatus(true, false, null))
        assertEquals(MinorModeStep.BindPhone, bindPhone.step)
        val bindCode = MinorModeReducer.moveToBindCode(bindPhone.copy(uiError = MinorModeError.InvalidPhone, errorMessage = "bad"))
        // Moving on also drops the uiError and errorMessage carried by the earlier state.
        assertEquals(MinorModeUiState(MinorModeStep.BindCode, bindPhone.serverStatus, backStack = listOf(MinorModeStep.BindPhone)), bindCode)
        assertEquals(bindCode.backStack, MinorModeReducer.moveToBindCode(bindCode).backStack)
    }

    @Test
    fun pinIsConfirmedFromCreateAndAMismatchKeepsTheStep() {
        val confirm = MinorModeReducer.confirmPin(MinorModeUiState(step = MinorModeStep.CreatePin), "1234")
        assertEquals(MinorModeUiState(step = MinorModeStep.ConfirmPin, pin = "1234", backStack = listOf(MinorModeStep.CreatePin)), confirm)
        // Starting from ResetPin pushes no step, unlike starting from CreatePin.
        assertEquals(emptyList<MinorModeStep>(), MinorModeReducer.confirmPin(MinorModeUiState(step = MinorModeStep.ResetPin), "1").backStack)
        val mismatch = MinorModeReducer.pinMismatch(confirm, "4321")
        assertEquals(MinorModeStep.ConfirmPin, mismatch.step)
        assertEquals(MinorModeError.PinMismatch, mismatch.uiError)
        // A mismatch sets only the PinMismatch error, and errorMessage stays null.
        assertNull(mismatch.errorMessage)
    }
}

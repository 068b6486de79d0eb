/*
 * Callback whose invoke hands its input to b_2.a and then returns the result of
 * ObservePushCommandsCoroutine.create(null), whatever the input was.
 */
package app.callbacks;

import android.support.v4.media.session.b_2;

import mx.l_2;

public final class ResetCallback implements l_2 {
    @Override
    public final Object invoke(Object inputData) {
        b_2.a(inputData);
        return LandeMexProjectDetailController.ObservePushCommandsCoroutine.create(null);
    }
}

/*
 * Permission calls in suspend style: each method ends with a Kotlin Continuation and returns
 * Object, and request, rationale and settings also take an Activity and a request code.
 */
package app.account;

import android.app.Activity;

import kotlin.coroutines.Continuation;

public interface PermissionRequester {
    Object requestPermission(Activity activity, int code, Continuation callback);

    Object checkStatus(Continuation callback);

    Object showRationale(Activity activity, int code, Continuation callback);

    Object loadResult(int code, Continuation callback);

    Object openSettings(Activity activity, int code, Continuation callback);
}

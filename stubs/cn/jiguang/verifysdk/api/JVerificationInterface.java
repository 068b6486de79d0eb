// Stand-in for the JiGuang one-key login SDK's JVerificationInterface (cn.jiguang.verifysdk, not
// served here): one-key login is not available in this build, so every request answers
// "not available" (code -1) and no token is ever given.
package cn.jiguang.verifysdk.api;

import android.content.Context;

public class JVerificationInterface {
    /** Code every request answers with: the SDK is not present. */
    public static final int CODE_NOT_AVAILABLE = -1;
    private static final String NOT_AVAILABLE = "JVerification is not available in this build";

    public static void setDebugMode(boolean debug) {
    }

    public static void setAuth(Context context, boolean auth) {
    }

    public static void init(Context context, RequestCallback<String> callback) {
        callback.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE);
    }

    public static boolean checkVerifyEnable(Context context) {
        return false;
    }

    public static void preLogin(Context context, int timeout, PreLoginListener listener) {
        listener.onResult(CODE_NOT_AVAILABLE, NOT_AVAILABLE, null);
    }

    public static void setCustomUIWithConfig(JVerifyUIConfig config) {
    }

    public static void loginAuth(Context context, boolean autoFinish, VerifyListener listener,
            AuthPageEventListener eventListener) {
        listener.onResult(CODE_NOT_AVAILABLE, null, null, null);
    }

    public static void dismissLoginAuthActivity() {
    }
}

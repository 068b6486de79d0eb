// Stand-in for the JiGuang one-key login SDK's AuthPageEventListener (cn.jiguang.verifysdk, not
// served here): events of the login page, which this build never shows.
package cn.jiguang.verifysdk.api;

public abstract class AuthPageEventListener {
    public abstract void onEvent(int cmd, String msg);
}

// Stand-in for the JiGuang one-key login SDK's RequestCallback (cn.jiguang.verifysdk, not served
// here): the result of init.
package cn.jiguang.verifysdk.api;

public interface RequestCallback<T> {
    void onResult(int code, T content);
}

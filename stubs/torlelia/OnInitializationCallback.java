// Stand-in for the attribution SDK's init callback (the SDK's compiled API is not served here):
// told the init result code, 0 for success.
package torlelia;

public interface OnInitializationCallback {
    void onInitializationCompleted(int code);
}

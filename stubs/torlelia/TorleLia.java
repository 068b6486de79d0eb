// Stand-in for the attribution SDK's facade (the SDK's compiled form is not served here; its
// engine is not in this build). Events are accepted and kept nowhere; init answers success; there
// is no distinct id, since nothing is registered with a server.
package torlelia;

import android.content.Context;
import android.net.Uri;

import model.LoginEventModel;
import model.OrderEventModel;
import model.PurchaseEventModel;
import model.RegisterEventModel;

public final class TorleLia {
    private static final TorleLia INSTANCE = new TorleLia();

    public static TorleLia getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, String appKey, TorleLiaConfig config, OnInitializationCallback callback) {
        if (callback != null) {
            callback.onInitializationCompleted(0);
        }
    }

    public void initializeWithAppKey(Context context, String appKey) {
    }

    public String getDistinctId() {
        return "";
    }

    public void login(String accountId) {
    }

    public void setChannel(String channel) {
    }

    public void openDeeplink(Uri uri) {
    }

    public void trackAppLogin(LoginEventModel model) {
    }

    public void trackAppRegister(RegisterEventModel model) {
    }

    public void trackOrder(OrderEventModel model) {
    }

    public void trackPurchase(PurchaseEventModel model) {
    }
}

// Stand-in for the attribution SDK's OAID plugin (the vendor id plugin is not served here): it
// keeps the OAID the app sets, and a request answers from that, or fails as unsupported.
package oaid;

import android.content.Context;

public final class OaidPlugin {
    private static final OaidPlugin INSTANCE = new OaidPlugin();

    /** The OAID last set; null until the app sets one. */
    public volatile String oaid;

    public static OaidPlugin getInstance() {
        return INSTANCE;
    }

    public void requestOaid(Context context, OaidCallback callback) {
        String value = oaid;
        if (value == null || value.isEmpty()) {
            callback.onFailed("unsupported: no OAID plugin on this device");
            return;
        }
        OaidInfo info = new OaidInfo();
        info.oaid = value;
        callback.onSuccess(info);
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }
}

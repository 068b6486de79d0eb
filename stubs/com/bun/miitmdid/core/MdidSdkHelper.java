// Stand-in for the MSA OAID SDK's MdidSdkHelper (com.bun.miitmdid, not served here): no OAID
// service exists in this build, so every id request answers "device not supported" (1008612)
// and the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    /** Version of this stand-in, not of any MSA SDK release. */
    public static final int SDK_VERSION_CODE = 0;
    /** InitSdk's answer: the device has no OAID service. */
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    /** True when a certificate text was given; there is no service to check it against. */
    public static boolean InitCert(Context context, String certPem) {
        return certPem != null && !certPem.trim().isEmpty();
    }

    public static void setGlobalTimeout(long timeoutMillis) {
    }

    public static int InitSdk(Context context, boolean isSDKLogOn, boolean isGetOAID, boolean isGetVAID,
            boolean isGetAAID, IIdentifierListener listener) {
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

/*
 * Fetches OAID, VAID and AAID through MdidSdkHelper and passes them to an AppIdsUpdater. The
 * constructor reads the CPU ABI by reflection, loads the named native library only when the ABI
 * does not contain "x86", and records this in isArchSupport. getDeviceIds installs a PEM
 * certificate read from assets (retried until it succeeds), sets a timeout, and starts the SDK
 * with this object as its listener. For the five listed failure codes it calls onSupport itself
 * with a fresh IdSupplierImpl, so the updater still gets a report. The start and end stamps are
 * static, so all instances share them.
 */
package com.fenvetra.tiangong.attribution;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;
import com.fenvetra.tiangong.logger.ALog;
import com.fenvetra.tiangong.logger.KLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class OAIDHelper implements IIdentifierListener {
    // 证书相关
    public static final String ASSET_FILE_NAME_CERT = "com.fenvetra.tiangong.cert.pem";
    public static final String TAG = "DemoHelper";

    /**
     * Compared with MdidSdkHelper.SDK_VERSION_CODE in the constructor; a mismatch is only logged,
     * and the SDK is still used.
     */
    public static final int HELPER_VERSION_CODE = 20230516;

    /**
     * Passed to InitSdk as its log switch on every call.
     */
    public boolean isSDKLogOn = true;

    /**
     * Both stamps hold System.nanoTime values, and every instance writes to the same pair.
     */
    public static long startTimeMillis;
    public static long endTimeMillis;

    /**
     * Set only when InitCert returns true; while it is false, each getDeviceIds call reloads the
     * PEM file and retries.
     */
    private boolean isCertInit = false;
    /**
     * Stays false if the ABI probe throws, and in that case onSupport never queries the supplier.
     */
    private boolean isArchSupport = false;
    private final AppIdsUpdater appIdsUpdater;

    public OAIDHelper(AppIdsUpdater appIdsUpdater, String loadName) {
        // Must run before the version check because only this call sets isArchSupport; on x86 the
        // && stops SDK_VERSION_CODE from being read.
        loadLibrary(loadName);
        if ( isArchSupport() && (MdidSdkHelper.SDK_VERSION_CODE != HELPER_VERSION_CODE)) {
            ALog.INSTANCE.d(TAG, "SDK version not match.");
        }
        this.appIdsUpdater = appIdsUpdater;
    }

    /**
     * 获取设备标识符（默认参数）
     */
    public void getDeviceIds(Context context) {
        getDeviceIds(context, true, true, true);
        // Overwrites the end stamp set inside the four-argument call, so a later getTimeConsume
        // also covers any synchronous dispatch done there.
        endTimeMillis = System.nanoTime();
    }

    /**
     * 获取设备标识符（自定义参数）
     */
    public void getDeviceIds(Context context, boolean isSupportedOAID, boolean isSupportedVAID, boolean isSupportedAAID) {
        if (!isCertInit) {
            try {
                // The start is stamped only when certificate init is attempted. Once it has
                // succeeded, later calls measure from the earlier start.
                startTimeMillis = System.nanoTime();
                // 证书相关
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, ASSET_FILE_NAME_CERT));
            } catch (Error e) {
                // Only Error is caught here. isCertInit stays false, so the next call tries again.
                e.printStackTrace();
            }
            if (!isCertInit) {
                ALog.INSTANCE.w(TAG, "getDeviceIds: cert init failed");
            }
        }

        // Set on every call and before InitSdk, so it governs this initialisation: 5000 ms.
        try {
            // SDK 全局超时时间（毫秒）
            MdidSdkHelper.setGlobalTimeout(5000);
        } catch (Error e) {
            e.printStackTrace();
        }

        // Stays 0 if InitSdk throws an Error. Code 0 matches none of the listed codes, so it falls
        // to the unknown-code branch and onSupport is not called.
        int errCode = 0;
        try {
            errCode = MdidSdkHelper.InitSdk(context, isSDKLogOn, isSupportedOAID, isSupportedVAID, isSupportedAAID, this);
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // The finally block stamps the end even when InitSdk throws, so the logged time always
            // covers certificate setup plus SDK init.
            endTimeMillis = System.nanoTime();
            ALog.INSTANCE.d(TAG, "Time Consume:" + getTimeConsume());
        }

        // Handed to onSupport for each of the five failure codes below, so the updater is notified
        // with whatever this default supplier reports.
        IdSupplierImpl _supplier = new IdSupplierImpl();
        if (errCode == 1008616) { // 证书未初始化或证书无效
            ALog.INSTANCE.w(TAG, "cert not init or check not pass");
            onSupport(_supplier);
        }
        else if (errCode == 1008612) { // 不支持的设备
            ALog.INSTANCE.w(TAG, "device not supported");
            onSupport(_supplier);
        }
        else if (errCode == 1008613) { // 获取配置文件失败
            ALog.INSTANCE.w(TAG, "failed to load config file");
            onSupport(_supplier);
        }
        else if (errCode == 1008611) { // 不支持的厂商
            ALog.INSTANCE.w(TAG, "manufacturer not supported");
            onSupport(_supplier);
        }
        else if (errCode == 1008615) { // 内部错误
            ALog.INSTANCE.w(TAG, "sdk call error");
            onSupport(_supplier);
        }
        else if (errCode == 1008614) // 结果延迟，将在回调中返回结果
            ALog.INSTANCE.i(TAG, "result delay (async)");
        else if (errCode == 1008610) {
            // For this code and the async-delay code above, nothing is dispatched here. The
            // updater hears back only through the listener passed to InitSdk.
            ALog.INSTANCE.i(TAG, "result ok (sync)");
        }
        else {
            // Unknown codes, including 0 after a thrown Error, are only logged, and the updater
            // gets no call.
            ALog.INSTANCE.w(TAG, "getDeviceIds: unknown code: " + errCode);
        }
    }

    @Override
    public void onSupport(IdSupplier ids) {
        // Both null checks return before endTimeMillis is stamped, so the previous end value
        // remains.
        if (ids == null) {
            ALog.INSTANCE.w(TAG, "onSupport: supplier is null");
            return;
        }

        if (appIdsUpdater == null) {
            ALog.INSTANCE.w(TAG, "onSupport: callbackListener is null");
            return;
        }

        boolean supported = false;
        boolean limited = false;
        String oaid = null;
        String vaid = null;
        String aaid = null;
        // On x86, or when the ABI probe failed, the supplier is not queried. The report then shows
        // false, false and null for all three ids.
        if (isArchSupport()) {
            supported = ids.isSupported();
            limited = ids.isLimited();
            oaid = ids.getOAID();
            vaid = ids.getVAID();
            aaid = ids.getAAID();
        }

        StringBuilder builder = new StringBuilder();
        builder.append("support: ").append(supported ? "true" : "false").append("\n");
        builder.append("limit: ").append(limited ? "true" : "false").append("\n");
        builder.append("Is arch Support: ").append(isArchSupport() ? "true" : "false").append("\n");
        builder.append("OAID: ").append(oaid).append("\n");
        builder.append("VAID: ").append(vaid).append("\n");
        builder.append("AAID: ").append(aaid).append("\n");
        String idsStr = builder.toString();
        ALog.INSTANCE.d(TAG, "onSupport: ids: \n" + idsStr);
        // onIdsValid gets the whole multi-line report first, then onOAID gets the raw OAID, which
        // may be null.
        appIdsUpdater.onIdsValid(idsStr);
        appIdsUpdater.onOAID(oaid);
        endTimeMillis = System.nanoTime();
    }

    /**
     * @param cert pem证书名称
     */
    public static String loadPemFromAssetFile(Context context, String cert){
        // Reads the file line by line and rejoins the lines with '\n', so a non-empty result
        // always ends in a newline and any '\r' is dropped. On IOException the method returns an
        // empty string, which getDeviceIds then passes to InitCert.
        try (InputStream is = context.getAssets().open(cert);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line).append('\n');
            }
            KLogger.INSTANCE.d("loadPemFromAssetFile end", TAG, null);
            return builder.toString();
        } catch (IOException e) {
            KLogger.INSTANCE.d("loadPemFromAssetFile failed e = "+ e.getMessage(), TAG, null);
            e.printStackTrace();
        }
        return "";
    }


    public long getTimeConsume(){
        // Subtracts two nanoTime stamps, so the unit is nanoseconds. Because the fields are
        // static, the result reflects the latest writes from any instance.
        return endTimeMillis - startTimeMillis;
    }

    public String loadLibrary(String loadName) {
        try {
            final String get = "get";
            // SystemProperties is a hidden platform class, so it is reached by reflection. The
            // static get ignores the class object passed as receiver to invoke.
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method method = systemProperties.getMethod(get, String.class, String.class);
            String value = (String) method.invoke(systemProperties, "ro.product.cpu.abi", "");
            // Any ABI string containing "x86", such as x86_64, skips the native load; every other
            // ABI loads loadName.
            if (value.contains("x86")) {
                isArchSupport = false;
            }
            else {
                isArchSupport = true;
                System.loadLibrary(loadName);
            }
        } catch (Throwable e) {
        }

        // If the reflective probe throws, the flag stays false and this branch is taken whatever
        // the real ABI is. A throw from System.loadLibrary comes after the flag is set true, so
        // the flag stays true.
        if (!isArchSupport) {
            return "Arch: x86\n";
        }
        return "Arch: Not x86";
    }

    public boolean isArchSupport() {
        return isArchSupport;
    }

    /**
     * Called from onSupport only after its null checks pass, with onIdsValid before onOAID.
     */
    public interface AppIdsUpdater {
        void onIdsValid(String ids);
        void onOAID(String oaid);
    }

}

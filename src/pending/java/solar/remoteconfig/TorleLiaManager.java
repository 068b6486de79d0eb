package solar.remoteconfig;

import android.content.Context;

import analytics2.TorleLia;

import engine.util.Logger;
import engine.util.ValueChecks;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import remoteconfig.db.SeDbManager;

import response.cache.CacheResponse;

/**
 * 远程配置初始化入口，从 TorleLia 读取 app key 与缓存配置。
 * Entry for remote config initialization; reads the app key and the cached configuration from TorleLia.
 *
 */
public final class TorleLiaManager {

    public abstract static class Holder {
        public static final TorleLiaManager instance = new TorleLiaManager();

        public static TorleLiaManager getInstance() {
            return Holder.instance;
        }
    }

    public static TorleLiaManager getInstance() {
        return Holder.getInstance();
    }

    /**
     * A single named thread, so queued startup work runs one task at a time, in submission order,
     * off the caller's thread.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor(
            runnable -> new Thread(runnable, "SE_RC_INITIALIZE"));

    public Context appContext;

    public CacheResponse sdkConfig;

    public JSONObject remoteParams;

    public JSONObject deviceInfo;
    public JSONObject appInfo;
    public JSONObject userInfo;
    public JSONObject extraInfo;

    public String appKey;
    /**
     * 默认为 false，调用 init 方法后为 true。
     * Default value is false, and after calling the init method, it becomes true.
     */
    public boolean initialized = false;

    public boolean initStarted = false;

    public String getAppKey() {
        return appKey;
    }

    public JSONObject getRemoteParams() {
        return remoteParams;
    }

    public JSONObject getDeviceInfo() {
        return deviceInfo;
    }

    public JSONObject getAppInfo() {
        return appInfo;
    }

    public JSONObject getUserInfo() {
        return userInfo;
    }

    public CacheResponse getSdkConfig() {
        return sdkConfig;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * Only the first call does any work. initStarted is checked and set under the instance lock,
     * and later calls log a warning and return.
     */
    public synchronized void init() {
        if (initStarted) {
            Logger.warn("TorleLiaTimer", "repeat call init");
            return;
        }
        initStarted = true;
        initialized = true;

        appContext  = TorleLia.getInstance().getContext();
        // The database is initialised and its configs loaded before startUp is queued at the end.
        // The refresh step then works against an open database.
        SeDbManager.getInstance().init(appContext);
        SeDbManager.getInstance().findAllRemoteConfigs();

        appKey = TorleLia.getInstance().getAppKey();
        sdkConfig = TorleLia.getInstance().getSdkConfig();
        // When TorleLia returns no sdk config, the device info, remote params and app info stay
        // null.
        if (ValueChecks.isNotNull(sdkConfig)) {
            deviceInfo = sdkConfig.getDeviceInfo();
            remoteParams = sdkConfig.getRemoteParams();
            appInfo = sdkConfig.getAppInfo();
        }

        // Queued last, so the executor thread sees the app key and sdk config already assigned
        // above.
        executor.execute(() -> RemoteConfigReceiver.getInstance().startUp());
    }
}

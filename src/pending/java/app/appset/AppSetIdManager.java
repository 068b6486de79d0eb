/*
 * Keeps the App Set ID in a process-wide singleton, serving it from memory or SharedPreferences
 * and filling both through AppSetIdUtil. init checks SdkCore's canReportIds first, returns early
 * when an id is already cached or the context is null, and otherwise marks the key pending in the
 * config store before starting the asynchronous fetch. Each early return and both callback methods
 * call markResolved on the same key so that the config store can stop waiting.
 */
package app.appset;

import android.content.Context;
import android.text.TextUtils;

import analytics2.SdkCore;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;

public class AppSetIdManager {
    private static final String TAG = "AppSetIdManager";
    private static final String KEY = "appset_id";
    
    // 双重校验锁所需的volatile变量
    public static volatile AppSetIdManager instance;
    
    /**
     * Volatile because init's success callback writes it on the AppSetIdUtil executor thread while
     * getAppSetId may read it from other threads.
     */
    public volatile String appSetId;
    
    public static AppSetIdManager getInstance() {
        if (instance == null) {
            synchronized (AppSetIdManager.class) {
                if (instance == null) {
                    instance = new AppSetIdManager();
                }
            }
        }
        return instance;
    }
    
    /**
     * While the field is empty, each call reads SharedPreferences with an empty default and stores
     * the result in the field, even when that result is empty.
     */
    public String getAppSetId() {
        // 隐私合规校验：如果当前环境被屏蔽（如GDPR/儿童模式未授权），
        // 返回空字符串并且不读取缓存。
        if (!SdkCore.getInstance().canReportIds()) {
            return "";
        }

        if (!TextUtils.isEmpty(appSetId)) {
            return appSetId;
        }
        appSetId = SharedPreferenceManager.getInstance().getString(KEY, "");
        return appSetId;
    }
    
    public boolean isSupported() {
        return AppSetIdUtil.isSupported();
    }
    
    /**
     * 初始化时获取AppSetID并写入缓存
     * @param context Context对象
     */
    public void init(Context context) {
        // 隐私合规拦截：如果当前环境被屏蔽（如GDPR/儿童模式未授权），
        // 不调用GMS接口。
        if (!SdkCore.getInstance().canReportIds()) {
            Logger.d(TAG, "init failed: AppSetID access blocked due to privacy compliance (GDPR/COPPA/KidsApp).");
            // 即使未调用，也必须触发环境解锁
            SdkCore.getInstance().getConfigStore().markResolved(KEY);
            return;
        }

        // Goes through getAppSetId, so an id found only in SharedPreferences is also loaded into
        // memory here.
        String cacheAppsetId = getAppSetId();
        Logger.d(TAG, "cacheAppsetId:" + cacheAppsetId);
        if (!TextUtils.isEmpty(cacheAppsetId)) {
            // 如果缓存有值，说明历史上已经请求成功过
            SdkCore.getInstance().getConfigStore().markResolved(KEY);
            return;
        }
        // Context为空时直接结束
        if (context == null) {
            Logger.d(TAG, "init failed: context is null.");
            // 即使未调用，也必须触发环境解锁
            SdkCore.getInstance().getConfigStore().markResolved(KEY);
            return;
        }
        
        // 拉取AppSetID前，通知配置中心进入依赖等待阻塞状态
        Logger.d(TAG, "init start get AppSetID.");
        // Must come before fetchAppSetId, because its failure paths can call onFailure
        // synchronously inside that call, and their markResolved would then run before this
        // markPending.
        SdkCore.getInstance().getConfigStore().markPending(KEY, 1000L);
        
        AppSetIdUtil.fetchAppSetId(context, new AppSetIdUtil.Callback() {
            @Override
            public void onSuccess(AppSetIdUtil.AppSetIdInfo appSetIdInfo) {
                Logger.d(TAG, "init onSuccess appSetIdInfo:" + (appSetIdInfo == null ? "null" : appSetIdInfo.appSetId + " " + appSetIdInfo.durationMs + "ms " + appSetIdInfo.scope));
                if (appSetIdInfo == null) {
                    SdkCore.getInstance().getConfigStore().markResolved(KEY);
                    return;
                }
                
                // An empty id still replaces the field but is not persisted, so the next
                // getAppSetId falls back to SharedPreferences.
                String appsetId = appSetIdInfo.appSetId;
                // 试探成功后存入内存
                AppSetIdManager.this.appSetId = appsetId;
                
                // 试探成功后，务必将获取到的 AppSetID 存入本地 SP
                if (!TextUtils.isEmpty(appSetId)) {
                    // Reads the field just assigned rather than the local, so the value persisted
                    // is the one held in memory.
                    SharedPreferenceManager.getInstance().putString(KEY, appSetId);
                }

                // 获取 AppSetID 成功，触发解锁
                SdkCore.getInstance().getConfigStore().markResolved(KEY);
            }
            
            @Override
            public void onFailure(String errMsg) {
                Logger.d(TAG, "init onFailure errMsg:" + errMsg);
                // 获取 AppSetID 失败，触发解锁
                SdkCore.getInstance().getConfigStore().markResolved(KEY);
            }
        });
    }
}

/*
 * Lazily loads the distinct ID from SharedPreferences, generating and saving a new one when none
 * is stored. Until the SDK reports init done, getDistinctId returns an empty string without
 * loading anything.
 */
package analytics2;

import android.text.TextUtils;

import java.util.UUID;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;

/**
 * 仅做 distinctID 管理：
 * - distinctID 生成与持久化
 * - distinctID 类型
 */
public class DistinctIdManager {


    /**
     * Null or empty until loadDistinctId has run.
     */
    public String distinctId;

    /**
     * 1001 when the ID is the Android ID, 1002 when it is a random UUID plus a timestamp, and -1
     * when a saved ID has no saved type.
     */
    public int distinctIdType;


    public String getDistinctId() {

        if (!TextUtils.isEmpty(distinctId)) {
            return distinctId;
        }

        if (TorleLia.getInstance().isInitDone()) {
            Logger.d("DistinctIDManager", "getDistinctID() distinctID is empty, init() invoked");
            loadDistinctId();
            return distinctId;
        }

        Logger.d("DistinctIDManager", "getDistinctID() distinctID is empty, but sdk init not success");
        return "";

    }

    public int getDistinctIdType() {
        return distinctIdType;
    }

    /**
     * Saved values take priority; generating and saving happen only when the saved ID is empty, so
     * the ID stays the same across restarts.
     */
    public void loadDistinctId() {
        distinctId = SharedPreferenceManager.getInstance().getString5("distinct_id", "");
        distinctIdType = SharedPreferenceManager.getInstance().getInt2("distinct_id_type", -1);


        if (TextUtils.isEmpty(distinctId)) { //如果distinctID为空，则去生成
            generateDistinctId();
            SharedPreferenceManager.getInstance().putString2("distinct_id", distinctId == null ? "" : distinctId);
            SharedPreferenceManager.getInstance().putInt2("distinct_id_type", distinctIdType);
        }
    }

    /**
     * With no Android ID, the ID becomes the 36-character UUID text followed directly by the
     * current time in milliseconds; otherwise the Android ID itself is used.
     */
    public final void generateDistinctId() {
        String id = TorleLia.getInstance().getIdManager().getAndroidId(TorleLia.getInstance().getContext());
        if (TextUtils.isEmpty(id)) {
            //未获取到androidId 则使用uuid+时间戳随机
            distinctIdType = 1002;
            id = UUID.randomUUID().toString() + System.currentTimeMillis();
        } else {
            distinctIdType = 1001;
        }
        distinctId = id;
    }
}

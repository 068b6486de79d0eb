/*
 * Groups static helpers used around remote-config experiments: turning a response JSON into
 * ExperimentParam objects, tracking app-version changes in shared preferences, deduplicating
 * lists, and sending error records through LogReporter. Parsing is lenient, so absent fields fall
 * back to optString/optInt defaults and an entry that throws JSONException is skipped instead of
 * aborting the list. The parsed list feeds RemoteConfigDataUtils, which keeps only entries whose
 * from equals 2 when it builds request history.
 */
package experiment;

import experiment.model.ApiErrorInfo;
import experiment.model.ExperimentParam;

import analytics2.LogReporter;
import analytics2.TorleLia;

import engine.util.DeviceInfo;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import solar.remoteconfig.TorleLiaManager;

public abstract class ExperimentUtils {

    /**
     * 解析包含参数实验的远程配置结果
     *
     * @param json 完整的json数据
     * @return 实验列表
     */
    public static List<ExperimentParam> parseExperimentParams(JSONObject json) {
        // Never returns null: a null json, or a "params" key that is missing or not an array,
        // yields this empty list.
        List<ExperimentParam> paramExperimentList = new ArrayList<>();
        if (ValueChecks.isNull(json)) {
            return paramExperimentList;
        }
        JSONArray paramArray = json.optJSONArray("params");
        if (ValueChecks.isNull(paramArray)) {
            return paramExperimentList;
        }
        for (int i = 0; i < paramArray.length(); i++) {
            // A fresh object per element, added only after every field is read, so an element
            // dropped by the catch leaves nothing partial in the list.
            ExperimentParam paramExperiments = new ExperimentParam();
            try {
                JSONObject paramObj = (JSONObject) paramArray.get(i);
                if (ValueChecks.isNull(paramObj)) {
                    continue;
                }
                // The opt getters return an empty string for missing strings and 0 for missing
                // ints, so an entry holding only "name" still parses, with type, from and status
                // all 0.
                paramExperiments.subjectName = paramObj.optString("subject_name");
                paramExperiments.subjectValue = paramObj.optString("subject_value");
                paramExperiments.name = paramObj.optString("name");
                paramExperiments.type = paramObj.optInt("type");
                // source is fixed at 2 for every param parsed here, while from is read from the
                // JSON.
                paramExperiments.source = 2;
                paramExperiments.value = paramObj.optString("value");
                paramExperiments.from = paramObj.optInt("from");
                paramExperiments.groupId = paramObj.optString("group_id");
                paramExperiments.entityId = paramObj.optString("entity_id");
                paramExperiments.status = paramObj.optInt("status");

                paramExperimentList.add(paramExperiments);
            } catch (JSONException e) {
                Logger.formatError("SE.%s", e.toString());
            }
        }
        return paramExperimentList;
    }

    /**
     * 比较已保存的版本标记，不一致时写入新标记
     *
     * @return 写入了新标记时为true
     */
    public static boolean isAppVersionChanged() {
        // Name and numeric version code are both stored as strings, so the current code is
        // compared via String.valueOf; a change in either one counts as a change.
        String savedVersionName = SharedPreferenceManager.getInstance().getString("version_name", "");
        String savedVersionCode = SharedPreferenceManager.getInstance().getString("version_code", "");
        if (savedVersionName.equals(DeviceInfo.getAppVersion(TorleLia.getInstance().getContext()))
                && savedVersionCode.equals(String.valueOf(DeviceInfo.getAppVersionCode(TorleLia.getInstance().getContext())))) {
            return false;
        }
        // The current version is written back before returning true, so an immediate second call
        // returns false.
        SharedPreferenceManager.getInstance().putString("version_name", DeviceInfo.getAppVersion(TorleLia.getInstance().getContext()));
        SharedPreferenceManager.getInstance().putString("version_code", String.valueOf(DeviceInfo.getAppVersionCode(TorleLia.getInstance().getContext())));
        return true;
    }

    /**
     * 返回为列表去除重复之后的列表
     *
     * @param list   已有列表
     * @param <Type> 列表类型
     * @return 去重后的列表
     */
    public static <Type> List<Type> removeDuplicates(List<Type> list) {

        // A null or empty input returns null rather than an empty list, so callers must handle
        // both outcomes.
        if (ValueChecks.isNull(list) || list.isEmpty()) {
            return null;
        }
        // LinkedHashSet keeps first-occurrence order, e.g. [a, b, a, c] becomes [a, b, c]. The
        // input is cleared and refilled, so it must be mutable, and the returned reference is the
        // input list itself.
        Set<Type> set = new LinkedHashSet<>(list);
        list.clear();
        list.addAll(set);
        return list;
    }

    public static void reportApiError(ApiErrorInfo errorInfo) {
        if (ValueChecks.isNull(errorInfo))
            return;
        // 20027 serves both as the reporter's creation code and as the record_type field.
        LogReporter logReporter = LogReporter.create(20027);
        logReporter.putString("user_appkey", errorInfo.appKey);
        logReporter.putInt("record_type", 20027);
        logReporter.putString("request_type", errorInfo.requestType);
        logReporter.putString("user_domain", errorInfo.userDomain);
        logReporter.putInt("code", errorInfo.code);
        logReporter.putString("error_message", errorInfo.errorMessage);
        logReporter.putInt("retry_count", errorInfo.retryCount);
        logReporter.putLong("build_request_body_duration", errorInfo.buildRequestBodyDuration);
        logReporter.putLong("api_request_duration", errorInfo.apiRequestDuration);
        logReporter.putLong("data_process_duration", errorInfo.dataProcessDuration);
        logReporter.putLong("api_total_duration", errorInfo.apiTotalDuration);
        logReporter.putString("param_key", errorInfo.paramKey);
        // value is sent as its toString() text, and the key is omitted when value is null.
        if (ValueChecks.isNotNull(errorInfo.value))
            logReporter.putString("value", errorInfo.value.toString());
        logReporter.report();
    }

    public static void reportError(String recordMsg, String userDomain, String paramKey) {
        LogReporter logReporter = LogReporter.create(20003);
        // The app key is read from TorleLiaManager at call time rather than passed in.
        logReporter.putString("user_appkey", TorleLiaManager.getInstance().getAppKey());
        logReporter.putString("record_msg", recordMsg);
        logReporter.putString("user_domain", userDomain);
        logReporter.putString("param_key", paramKey);
        logReporter.report();
    }
}

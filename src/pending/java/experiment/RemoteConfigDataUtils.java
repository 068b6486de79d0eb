/*
 * Builds the JSON body for a remote-config request from SDK state, device info, identifiers gated
 * by canReportIds(), custom ID objects from TorleLiaManager, and a history of previously received
 * experiments. composeBody gathers the values in a fixed order inside one try block.
 * buildExperimentHistory turns stored ExperimentParam entries into entity/group pairs. The stored
 * "reciever_result" string is re-parsed with ExperimentUtils.parseExperimentParams on every call.
 */
package experiment;

import android.content.Context;
import android.text.TextUtils;

import analytics2.TorleLia;

import engine.util.DeviceInfo;
import engine.util.Logger;
import engine.util.NetworkUtils;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;

import experiment.model.ExperimentParam;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import oaid.OaidManager;

import solar.remoteconfig.TorleLiaManager;

public abstract class RemoteConfigDataUtils {

    public static JSONObject composeBody() {
        JSONObject requestBody = new JSONObject();
        // Both distinct-ID values are read before the try block, so a failure here propagates to
        // the caller instead of being caught and logged.
        String distinctId = TorleLia.getInstance().getDeviceIdProvider().getDistinctId();
        int distinctIdType = TorleLia.getInstance().getDeviceIdProvider().getDistinctIdType();
        try {
            requestBody.put("_appkey", TorleLiaManager.getInstance().getAppKey());
            requestBody.put("_source_type", "sdk");
            requestBody.put("_account_id", TorleLia.getInstance().getAccountId());
            requestBody.put("_visitor_id", TorleLia.getInstance().getVisitorId());
            requestBody.put("_session_id", TorleLia.getInstance().getSessionId());
            // _distinct_id is trimmed and omitted when empty, but _distinct_id_type is always
            // sent.
            if (ValueChecks.isNotEmpty(distinctId)) {
                requestBody.put("_distinct_id", distinctId.trim());
            }
            requestBody.put("_distinct_id_type", distinctIdType);
            requestBody.put("_combination_id", SharedPreferenceManager.getInstance().getString("combination_id", ""));
            requestBody.put("_uuid", TorleLia.getInstance().getUuid());

            Context context = TorleLia.getInstance().getContext();

            // The device identifiers in this block are added only when canReportIds() is true, and
            // each only when non-empty; every field after the block is sent regardless.
            boolean canReportIds = TorleLia.getInstance().canReportIds();
            if (canReportIds) {
                //广告ID
                String adServiceId = TorleLia.getInstance().getAdInfo().getAdId();
                if (!TextUtils.isEmpty(adServiceId)) {
                    requestBody.put("", adServiceId);
                }
                //OAID
                String oaid = OaidManager.getInstance().getOaidOrCache();
                if (!TextUtils.isEmpty(oaid))
                    requestBody.put("_oaid", oaid);
                //androidID
                String androidID = TorleLia.getInstance().getIdManager().getAndroidId(context);
                if (!TextUtils.isEmpty(androidID)) {
                    requestBody.put("_android_id", androidID);
                }
            }
            //ua
            requestBody.put("_ua", TorleLia.getInstance().getIdManager().getUserAgent());
            //language
            requestBody.put("_language", DeviceInfo.getLanguage());
            //manufacturer
            requestBody.put("_manufacturer", DeviceInfo.getManufacturer());
            //platform
            requestBody.put("_platform", 1);
            //os_type
            requestBody.put("_os_type", DeviceInfo.getOsType());
            //os_version
            requestBody.put("_os_version", DeviceInfo.getOsVersion());
            //device_model
            requestBody.put("_device_model", DeviceInfo.getDeviceModel());
            //screen_height
            requestBody.put("_screen_height", DeviceInfo.getScreenHeight(context));
            //screen_width
            requestBody.put("_screen_width", DeviceInfo.getScreenWidth(context));
            //_device_type:1 phone 2 pad
            requestBody.put("_device_type", DeviceInfo.isTablet(context) ? 2 : 1);
            //network_type
            requestBody.put("_network_type", NetworkUtils.getNetworkType(context));
            //app_version
            requestBody.put("_app_version", DeviceInfo.getAppVersion(context));
            //app_version_code
            requestBody.put("_app_version_code", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            //package_name
            requestBody.put("_package_name", DeviceInfo.getPackageName(context));
            //app_name
            requestBody.put("_app_name", DeviceInfo.getAppName(context));
            //channel
            String channelData = TorleLia.getInstance().getChannel();
            // When no channel was set through the SDK, a manifest meta-data value read through the
            // context is sent instead.
            requestBody.put("_channel", ValueChecks.isEmpty(channelData) ? DeviceInfo.getMetaData(context, "UMENG_CHANNEL") : channelData);
            //自定义ID
            JSONObject customId = TorleLiaManager.getInstance().getDeviceInfo();
            // The three custom-ID objects are omitted when null.
            if (ValueChecks.isNotNull(customId))
                requestBody.put("_custom_id", customId);
            //事件自定义ID
            JSONObject eventCustomId = TorleLiaManager.getInstance().getRemoteParams();
            if (ValueChecks.isNotNull(eventCustomId))
                requestBody.put("_event_custom_id", eventCustomId);
            //用户自定义ID
            JSONObject userCustomId = TorleLiaManager.getInstance().getAppInfo();
            if (ValueChecks.isNotNull(userCustomId))
                requestBody.put("_user_custom_id", userCustomId);
            //事件属性与用户属性
            requestBody.put("event_properties", TorleLiaManager.getInstance().getUserInfo());
            requestBody.put("user_properties", TorleLiaManager.getInstance().getExtraInfo());
            //实验历史
            String recieverResultString = SharedPreferenceManager.getInstance().getString("reciever_result", "");
            if (ValueChecks.isNotEmpty(recieverResultString)) {
                List<ExperimentParam> experiments = ExperimentUtils.parseExperimentParams(new JSONObject(recieverResultString));
                JSONArray experimentHistory = buildExperimentHistory(experiments);
                // An empty history array is left out of the body entirely.
                if (experimentHistory.length() > 0)
                    requestBody.put("experiment_history", experimentHistory);
            }
        } catch (Exception e) {
            Logger.logError("RemoteConfigDataUtils", "composeBody", e);
        }
        return requestBody;
    }

    /**
     * Keeps non-null params whose from is 2 and emits {entity_id, group_id} for each in list
     * order; all other fields are dropped.
     */
    public static JSONArray buildExperimentHistory(List<ExperimentParam> experiments) throws JSONException {
        JSONArray experimentArray = new JSONArray();
        // The list itself must be non-null; an empty list yields an empty array.
        if (!experiments.isEmpty()) {
            for (ExperimentParam experiment : experiments) {
                if (ValueChecks.isNull(experiment))
                    continue;
                if (experiment.from != 2)
                    continue;
                JSONObject experimentObj = new JSONObject();
                experimentObj.put("entity_id", experiment.entityId);
                experimentObj.put("group_id", experiment.groupId);
                experimentArray.put(experimentObj);
            }
        }
        return experimentArray;
    }
}

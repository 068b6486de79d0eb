package engine.util;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import analytics2.FirstDayManager;
import analytics2.HmacSecurityUtils;
import analytics2.TorleLia;
import analytics2.TorleLiaEvent;

import app.appset.AppSetIdManager;
import app.settings.InstallReferrerSettings;
import net.dalvenia.Ipv6Manager;
import oaid.OaidManager;
import json.JsonUtils;
import response.cache.CacheResponse;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *
 * 数据组装工具类
 */
public abstract class TrackerUtils {
    private static final String TAG = "TrackerUtils";
    public static final List<String> propertyKeys = new ArrayList<String>() {{
        add("_pay_amount");
        add("_currency_type");
        add("_ad_type");
        add("_ad_position_type");
        add("_ad_position");
        add("_is_reporting_to_bytedancesdk");
        add("_result");
        add("_duration");
        add("_ectype_name");
        add("_level");
        add("_get_exp");
        add("_method");
        add("_before_upgrade");
        add("_after_upgrade");
        add("_coin_type");
        add("_coin_num");
        add("_coin_left");
        add("_stage_number");
        add("_ad_show_time");
    }};

    /**
     * config app_end event
     *
     * @param event
     */
    public static void configAppEndEvent(TorleLiaEvent event) {
        try {
            String accountId = TorleLia.getInstance().getAccountId();
            if (event.hasProperty("_account_id")) {
                if (TextUtils.isEmpty(accountId)) {
                    event.removeProperty("_account_id");
                } else {
                    event.putProperty("_account_id", accountId);
                }
            } else if (!TextUtils.isEmpty(accountId)) {
                event.putProperty("_account_id", accountId);
            }

            if (TorleLia.getInstance().canReportIds()) {
                putIds(event);
                putIdsLimitState(event);
            } else {
                removeIds(event);
                removeIdsLimitState(event);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "configAppEndEvent error", e);
        }
    }

    /**
     * config common property
     *
     * @param event
     */
    public static void configCommonProperty(Context context, TorleLiaEvent event) {
        try {
            event.putProperty("_type", "event");
            event.putProperty("_ts", event.getTimestamp());
            event.putProperty("_event_id", event.getEventId());
            event.putProperty("_event_type", event.getSequence());
            event.putProperty("_appkey", TorleLia.getInstance().getAppId());

            event.putProperty("_source_type", "sdk");
            String accountId = TorleLia.getInstance().getAccountId();
            if (!TextUtils.isEmpty(accountId)) {
                event.putProperty("_account_id", accountId);
            }
            String visitorId = TorleLia.getInstance().getVisitorId().replace("\\u0001", "");
            if (!TextUtils.isEmpty(visitorId)) {
                event.putProperty("_visitor_id", visitorId);
            }
            event.putProperty("_session_id", TorleLia.getInstance().getSessionId());
            event.putProperty("_uuid", TorleLia.getInstance().getUuid());

            if (TorleLia.getInstance().canReportIds()) {
                putIds(event);
            }

            if (EngineUtils.isSupported() && !TextUtils.isEmpty("_imei")) {
                String imei = TorleLia.getInstance().getIdManager().getImei(context);
                if (ValueChecks.isNotEmpty(imei)) {
                    event.putProperty("_imei", imei);
                }
            }

            if (EngineUtils.isSupported() && !TextUtils.isEmpty("_imei2")) {
                String imei2 = TorleLia.getInstance().getIdManager().getImei2(context);
                if (ValueChecks.isNotEmpty(imei2)) {
                    event.putProperty("_imei2", imei2);
                }
            }

            String ua = TorleLia.getInstance().getIdManager().getUserAgent();
            if (!TextUtils.isEmpty(ua)) {
                event.putProperty("_ua", ua);
            }

            String distinctId = TorleLia.getInstance().getDeviceIdProvider().getDistinctId();
            if (!TextUtils.isEmpty(distinctId)) {
                event.putProperty("_distinct_id", distinctId);
                event.putProperty("_distinct_id_type", TorleLia.getInstance().getDeviceIdProvider().getDistinctIdType());
            }

            event.putProperty("_build_id", String.valueOf(Build.ID));
            event.putProperty("_out", System.currentTimeMillis());
            event.putProperty("_upt", TorleLia.getInstance().getBootTime());
            event.putProperty("_package_type", 1);

            String checkId = event.getFirstEventCheckId();
            if (!TextUtils.isEmpty(checkId)) {
                event.putProperty("_first_event_check_id", checkId);
            }

            if (!TextUtils.isEmpty("_ipv6")) {
                String ipv6 = Ipv6Manager.getInstance().getCachedIpv6();
                if (!TextUtils.isEmpty(ipv6)) {
                    event.putProperty("_ipv6", ipv6);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "configCommonProperty error", e);
        }
    }

    /**
     * config custom property
     *
     * @param event
     */
    public static void configCustomProperty(TorleLiaEvent event) {
        try {
            String fbAppId = TorleLia.getInstance().getSdkConfig().getFacebookAppId();
            if (TextUtils.equals(event.getName(), "_appInstall") && !TextUtils.isEmpty(fbAppId)) {
                event.putCustomProperty("torlelia_fb_appid", fbAppId);
            }

            if (TorleLia.getInstance().canReportIds()) {
                putIdsLimitState(event);
            }

            event.putCustomProperty("torleLia_process_name", TorleLia.getInstance().getProcessName());
            //1 in the main process,0 in sub progress
            event.putCustomProperty("torleLia_main_process", TorleLia.getInstance().isMainProcessFlag() ? 1 : 0);
        } catch (Exception e) {
            Logger.logError(TAG, "configCustomProperty Exception : ", e);
        }
    }

    /**
     * config event
     *
     * @param event
     */
    public static void configEvent(Context context, TorleLiaEvent event) {
        try {
            configEventAndLog(context, event);
            configCustomAttributes(event);
        } catch (Exception e) {
            Logger.logError(TAG, "configEvent error", e);
        }
    }

    /**
     * config event and log
     */
    public static void configEventAndLog(Context context, TorleLiaEvent event) {
        try {
            configCommonProperty(context, event);
            configEventProperty(context, event);
            configCustomProperty(event);
        } catch (Exception e) {
            Logger.logError(TAG, "configEventAndLog error", e);
        }
    }

    /**
     * config event property
     *
     * @param event
     */
    public static void configEventProperty(Context context, TorleLiaEvent event) {
        try {
            event.putEventProperty("_language", DeviceInfo.getLanguage());
            event.putEventProperty("_locale", DeviceInfo.getLocale());
            event.putEventProperty("_time_zone", DeviceInfo.getTimeZone());
            event.putEventProperty("_manufacturer", DeviceInfo.getManufacturer());
            event.putEventProperty("_platform", 1);
            event.putEventProperty("_os_version", DeviceInfo.getOsVersion());
            event.putEventProperty("_screen_height", DeviceInfo.getScreenHeight(context));
            event.putEventProperty("_screen_width", DeviceInfo.getScreenWidth(context));
            event.putEventProperty("_density", DeviceInfo.getDensity(context));
            event.putEventProperty("_device_model", DeviceInfo.getDeviceModel());
            event.putEventProperty("_device_type", DeviceInfo.isVirtualDevice(context) ? 2 : 1);
            event.putEventProperty("_network_type", NetworkUtils.getNetworkType(context));
            event.putEventProperty("_app_version", DeviceInfo.getAppVersionName(context));
            event.putEventProperty("_app_version_code", String.valueOf(DeviceInfo.getAppVersionCode(context)));
            event.putEventProperty("_package_name", DeviceInfo.getPackageName(context));
            event.putEventProperty("_app_name", DeviceInfo.getAppName(context));
            event.putEventProperty("_lib", 1);
            event.putEventProperty("_lib_version", "1.3.1.3");
            event.putEventProperty("_os_type", DeviceInfo.getOsType());

            JSONObject extraInfo = TorleLia.getInstance().getExtraInfo();
            if (extraInfo != null && extraInfo.length() > 0) {
                event.putEventProperty("_channel_attribution_id_list", extraInfo);
            }

            //将安装referrer保存到event中
            putInstallReferrer(event);
            //config strategy_id group_id_list
            String strategyId = SharedPreferenceManager.getInstance().getString5("strategy_id", "");
            if (!TextUtils.isEmpty(strategyId)) {
                event.putEventProperty("_strategy_id", strategyId);
            }
            String combinationId = SharedPreferenceManager.getInstance().getString5("combination_id", "");
            if (!TextUtils.isEmpty(combinationId)) {
                event.putEventProperty("_combination_id", combinationId);
            }
            String groupIdList = SharedPreferenceManager.getInstance().getString5("group_id_list", "");
            if (!TextUtils.isEmpty(groupIdList)) {
                JSONArray groupIdArray = JsonUtils.toJsonArray(groupIdList);
                if (ValueChecks.hasElements(groupIdArray)) {
                    event.putEventProperty("_group_id_list", groupIdArray);
                }
            }
            String experimentGroupIdList = SharedPreferenceManager.getInstance().getString5("experiments_group_id_list", "");
            if (!ValueChecks.isEmpty(experimentGroupIdList)) {
                JSONArray experimentArray = JsonUtils.toJsonArray(experimentGroupIdList);
                if (experimentArray != null) {
                    event.putEventProperty("_experiment_group_id_list", experimentArray);
                }
            }
            //首次见的事件标记
            event.putEventProperty("_is_first_time", FirstDayManager.getInstance().consumeFlag(event.getName()));
            //检查安装日
            event.putEventProperty("_is_first_day", FirstDayManager.getInstance().checkFirstDay());

            //自定义名单
            CacheResponse cacheResponse = TorleLia.getInstance().getConfigStatus();
            if (cacheResponse != null) {
                JSONObject userData = cacheResponse.getUserData();
                if (userData != null) {
                    event.putEventProperty("_custom_id", userData);
                }
                JSONObject cacheData = cacheResponse.getCacheData();
                if (cacheData != null) {
                    event.putEventProperty("_event_custom_id", cacheData);
                }
                JSONObject extraData = cacheResponse.getExtraData();
                if (extraData != null) {
                    event.putEventProperty("_user_custom_id", extraData);
                }
            }

            if (!TextUtils.isEmpty("")) {
                event.putEventProperty("", TorleLia.getInstance().isGdprArea());
            }
            if (!TextUtils.isEmpty("")) {
                event.putEventProperty("", TorleLia.getInstance().getSdkConfig().getPrivacyFlag());
            }
            if (!TextUtils.isEmpty("")) {
                event.putEventProperty("", TorleLia.getInstance().getSdkConfig().getPrivacyFlag());
            }
            if (!TextUtils.isEmpty("")) {
                event.putEventProperty("", TorleLia.getInstance().isCoppaEnabled());
            }
            if (!TextUtils.isEmpty("")) {
                event.putEventProperty("", TorleLia.getInstance().isKidsApp());
            }
        } catch (Exception e) {
            Logger.logError(TAG, "configEventProperty error", e);
        }
    }

    /**
     * config app_end
     *
     * @param event
     */
    public static void configEndEvent(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        if (TorleLia.getInstance().canReportIds()) {
            return;
        }
        removeIds(event);
        removeIdsLimitState(event);
    }

    /**
     * analytics log
     */
    public static void configLog(Context context, TorleLiaEvent event) {
        try {
            configEventAndLog(context, event);
        } catch (Exception e) {
            Logger.logError(TAG, "configLog error", e);
        }
    }

    public static void flushData(TorleLiaEvent event) {
        TorleLia.getInstance().getDeepLinkHandler();
    }

    /**
     * config custom attributes
     *
     * @param event
     */
    public static void configCustomAttributes(TorleLiaEvent event) {
        JSONObject object = TorleLia.getInstance().getUserPropertyStore().toJson();
        if (object != null) {
            EngineUtils.mergeJson(EngineUtils.PropertyType.CUSTOM_PROPERTY, event, object);
        }
    }

    /**
     * config user_set
     *
     * @param event
     */
    public static void configUserSet(Context context, TorleLiaEvent event) {
        try {
            configCommonProperty(context, event);
            configCustomProperty(event);
        } catch (Exception e) {
            Logger.logError(TAG, "configUserSet error", e);
        }
    }

    public static String getEventBaseProperty(TorleLiaEvent event, String key) {
        try {
            if (event.getProperties().has(key)) {
                return (String) event.getProperties().get(key);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getEventBaseProperty error", e);
        }
        return "";
    }

    public static String getEventProperty(TorleLiaEvent event, String key) {
        try {
            if (event.getEventData().has(key)) {
                return (String) event.getEventData().get(key);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getEventProperty error", e);
        }
        return "";
    }

    public static String getEventCustomProperty(TorleLiaEvent event, String key) {
        try {
            if (event.getCustomProperties().has(key)) {
                return (String) event.getCustomProperties().get(key);
            }
        } catch (Exception e) {
            Logger.logError(TAG, "getEventProperty error", e);
        }
        return "";
    }

    public static String getSign(TorleLiaEvent event) {
        try {
            StringBuilder builder = new StringBuilder();
            String eventName;
            String eventId;
            String distinctId;
            String sessionId;
            String visitorId;
            String accountId;
            long ts;
            String appKey;
            synchronized (event.getPropertyLock()) {
                JSONObject object = event.getProperties();
                eventName = object.optString("_event_name");
                eventId = object.optString("_event_id");
                distinctId = object.optString("_distinct_id");
                sessionId = object.optString("_session_id");
                visitorId = object.optString("_visitor_id");
                accountId = object.optString("_account_id");
                ts = object.optLong("_ts");
                appKey = object.optString("_appkey");
            }
            if (ValueChecks.isNotEmpty(accountId)) {
                builder.append("_account_id").append("=").append(accountId).append("&");
            }
            if (ValueChecks.isNotEmpty(appKey)) {
                builder.append("_appkey").append("=").append(appKey).append("&");
            }
            if (ValueChecks.isNotEmpty(distinctId)) {
                builder.append("_distinct_id").append("=").append(distinctId).append("&");
            }
            if (ValueChecks.isNotEmpty(eventId)) {
                builder.append("_event_id").append("=").append(eventId).append("&");
            }
            if (ValueChecks.isNotEmpty(eventName)) {
                builder.append("_event_name").append("=").append(eventName).append("&");
            }
            if (ValueChecks.isNotEmpty(sessionId)) {
                builder.append("_session_id").append("=").append(sessionId).append("&");
            }
            builder.append("_ts").append("=").append(ts).append("&");
            if (ValueChecks.isNotEmpty(visitorId)) {
                builder.append("_visitor_id").append("=").append(visitorId);
            }
            String sign = HmacSecurityUtils.hmacMd5Hex(builder.toString(), HmacSecurityUtils.getSecretKey());

            return sign;
        } catch (Exception e) {
            Logger.logError(TAG, "getSign error", e);
        }
        return "";
    }

    /**
     * 读取并保存ID类数据到Event的properties
     *
     * @param event TorleLiaEvent
     */
    public static void putIds(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty("")) {
                String advertisingId = TorleLia.getInstance().getAdInfo().getAdvertisingId();
                if (!TextUtils.isEmpty(advertisingId)) {
                    event.putProperty("", advertisingId);
                }
            }
            if (!TextUtils.isEmpty("_android_id")) {
                String androidId = TorleLia.getInstance().getIdManager().getAndroidId(TorleLia.getInstance().getContext());
                if (!TextUtils.isEmpty(androidId)) {
                    event.putProperty("_android_id", androidId);
                }
            }
            if (!TextUtils.isEmpty("_oaid")) {
                String oaid = OaidManager.getInstance().getOaidOrCache();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("_oaid", oaid);
                }
            }
            if (!TextUtils.isEmpty("")) {
                String oaid = AdIdProvider.getInstance().getId();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("", oaid);
                }
            }
            if (!TextUtils.isEmpty("_appset_id")) {
                String vaid = AppSetIdManager.getInstance().getAppSetId();
                if (!TextUtils.isEmpty(vaid)) {
                    event.putProperty("_appset_id", vaid);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "putIDs error", e);
        }
    }

    public static void putIdsLimitState(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                String googleAdIdState = TorleLia.getInstance().getAdInfo().getLimitState();
                if (!TextUtils.isEmpty(googleAdIdState)) {
                    event.putCustomProperty("", googleAdIdState);
                }
            }
            if (!TextUtils.isEmpty("oaidLimitTorleLiaState") && !TextUtils.isEmpty("_oaid")) {
                String oaidState = OaidManager.getInstance().loadOaidLimitState();
                if (!TextUtils.isEmpty(oaidState)) {
                    event.putCustomProperty("oaidLimitTorleLiaState", oaidState);
                }
            }
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("")) {
                String oaidState = AdIdProvider.getInstance().getLimitState();
                if (!TextUtils.isEmpty(oaidState)) {
                    event.putCustomProperty("", oaidState);
                }
            }
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty("", TorleLia.getInstance().getAdInfo().getTrackingState());
            }
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty("", InstallReferrerSettings.getInstance().getInstallId());
            }
        } catch (Exception e) {
            Logger.logError(TAG, "putIDsLimitState error", e);
        }
    }

    public static void removeIdsLimitState(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty("")) {
            event.removeCustomProperty("");
        }

        if (!TextUtils.isEmpty("oaidLimitTorleLiaState")) {
            event.removeCustomProperty("oaidLimitTorleLiaState");
        }

        if (!TextUtils.isEmpty("")) {
            event.removeCustomProperty("");
        }
    }

    public static void removeIds(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        if (!TextUtils.isEmpty("")) {
            event.removeProperty("");
        }
        if (!TextUtils.isEmpty("_android_id")) {
            event.removeProperty("_android_id");
        }
        if (!TextUtils.isEmpty("_oaid")) {
            event.removeProperty("_oaid");
        }
        if (!TextUtils.isEmpty("")) {
            event.removeProperty("");
        }
        if (!TextUtils.isEmpty("_appset_id")) {
            event.removeProperty("_appset_id");
        }
    }

    /**
     * 将安装referrer保存到event中
     *
     * @param event TorleLiaEvent
     */
    public static void putInstallReferrer(TorleLiaEvent event) {
        try {
            InstallReferrerSettings installReferrerSettings = InstallReferrerSettings.getInstance();
            String value = installReferrerSettings.getReferrerSource();
            long firstInstallTime = installReferrerSettings.getFirstInstallTime();
            long installTimestamp = installReferrerSettings.getInstallTimestamp();
            long lastSyncTime = installReferrerSettings.getLastSyncTime();
            long expireTime = installReferrerSettings.getExpireTime();
            String referrerCampaign = installReferrerSettings.getReferrerCampaign();
            boolean isReferrerTracked = installReferrerSettings.isReferrerTracked();
            if (!TextUtils.isEmpty(value)) {
                event.putEventProperty("_install_referrer", value);
            }
            if (firstInstallTime > 0L) {
                event.putEventProperty("_referrer_click_timestamp_seconds", firstInstallTime);
            }
            if (installTimestamp > 0L) {
                event.putEventProperty("_referrer_click_timestamp_server_seconds", installTimestamp);
            }
            if (lastSyncTime > 0L) {
                event.putEventProperty("_install_begin_timestamp_seconds", lastSyncTime);
            }
            if (expireTime > 0L) {
                event.putEventProperty("_install_begin_timestamp_server_seconds", expireTime);
            }
            if (!TextUtils.isEmpty(referrerCampaign)) {
                event.putEventProperty("_install_version", referrerCampaign);
            }
            if (!TextUtils.isEmpty(referrerCampaign) || !TextUtils.isEmpty(value)) {
                event.putEventProperty("_google_play_instant", isReferrerTracked);
            }
        } catch (Exception exception) {
            Logger.logError(TAG, "updateGoogleInstallReferrer Exception : ", exception);
        }

        try {
            InstallReferrerSettings installReferrerSettings = InstallReferrerSettings.getInstance();
            if (!TextUtils.isEmpty("")) {
                JSONObject installPayload = installReferrerSettings.getInstallPayload();
                if (installPayload != null) {
                    event.putEventProperty("", installPayload);
                }
            }
        } catch (Exception exception) {
            Logger.logError(TAG, "updateMetaInstallReferrer Exception : ", exception);
        }
    }


    /**
     * 更新一些需要及时更新的属性值
     *
     * @param event
     */
    public static void updateEvent(TorleLiaEvent event) {
        if (event == null) return;
        updatePropertyEvent(event);
        putInstallReferrerIfAbsent(event);
        updateFacebookAppId(event);
    }

    /**
     * 检查Property property if absent facebook_app_id
     */
    public static void updateFacebookAppId(TorleLiaEvent event) {
        try {
            if (TextUtils.equals(event.getName(), "_appInstall") && !TextUtils.isEmpty("torlelia_fb_appid")) {
                if (!event.hasCustomProperty("torlelia_fb_appid") && TextUtils.isEmpty(getEventCustomProperty(event, "torlelia_fb_appid"))) {
                    String fbAppId = TorleLia.getInstance().getSdkConfig().getFacebookAppId();
                    if (!TextUtils.isEmpty(fbAppId)) {
                        event.putCustomProperty("torlelia_fb_appid", fbAppId);
                    }
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "updateEvent error", e);
        }
    }

    public static void putIdsIfAbsent(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty("") && TextUtils.isEmpty(getEventBaseProperty(event, ""))) {
                String advertisingId = TorleLia.getInstance().getAdInfo().getAdvertisingId();
                if (!TextUtils.isEmpty(advertisingId)) {
                    event.putProperty("", advertisingId);
                }
            }
            if (!TextUtils.isEmpty("_android_id") && TextUtils.isEmpty(getEventBaseProperty(event, "_android_id"))) {
                String androidId = TorleLia.getInstance().getIdManager().getAndroidId(TorleLia.getInstance().getContext());
                if (!TextUtils.isEmpty(androidId)) {
                    event.putProperty("_android_id", androidId);
                }
            }
            if (!TextUtils.isEmpty("_oaid") && TextUtils.isEmpty(getEventBaseProperty(event, "_oaid"))) {
                String oaid = OaidManager.getInstance().getOaidOrCache();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("_oaid", oaid);
                }
            }
            if (!TextUtils.isEmpty("") && TextUtils.isEmpty(getEventBaseProperty(event, ""))) {
                String oaid = AdIdProvider.getInstance().getId();
                if (!TextUtils.isEmpty(oaid)) {
                    event.putProperty("", oaid);
                }
            }
            if (!TextUtils.isEmpty("_appset_id") && TextUtils.isEmpty(getEventBaseProperty(event, "_appset_id"))) {
                String vaid = AppSetIdManager.getInstance().getAppSetId();
                if (!TextUtils.isEmpty(vaid)) {
                    event.putProperty("_appset_id", vaid);
                }
            }
        } catch (Exception e) {
            Logger.logError(TAG, "putIDs error", e);
        }
    }

    public static void putIdsLimitStateIfAbsent(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        try {
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("") && TextUtils.isEmpty(getEventCustomProperty(event, ""))) {
                String googleAdIdState = TorleLia.getInstance().getAdInfo().getLimitState();
                if (!TextUtils.isEmpty(googleAdIdState)) {
                    event.putCustomProperty("", googleAdIdState);
                }
            }
            if (!TextUtils.isEmpty("oaidLimitTorleLiaState") && !TextUtils.isEmpty("_oaid") && TextUtils.isEmpty(getEventCustomProperty(event, "oaidLimitTorleLiaState"))) {
                String oaidState = OaidManager.getInstance().loadOaidLimitState();
                if (!TextUtils.isEmpty(oaidState)) {
                    event.putCustomProperty("oaidLimitTorleLiaState", oaidState);
                }
            }
            if (!TextUtils.isEmpty("") && !TextUtils.isEmpty("") && TextUtils.isEmpty(getEventCustomProperty(event, ""))) {
                String oaidState = AdIdProvider.getInstance().getLimitState();
                if (!TextUtils.isEmpty(oaidState)) {
                    event.putCustomProperty("", oaidState);
                }
            }
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty("", TorleLia.getInstance().getAdInfo().getTrackingState());
            }
            if (!TextUtils.isEmpty("")) {
                event.putCustomProperty("", InstallReferrerSettings.getInstance().getInstallId());
            }
        } catch (Exception e) {
            Logger.logError(TAG, "putIDsLimitState error", e);
        }
    }

    public static void updatePropertyEvent(TorleLiaEvent event) {
        try {
            String visitorId = getEventBaseProperty(event, "_visitor_id");
            String newVisitorId = TorleLia.getInstance().getVisitorId();
            if (!TextUtils.isEmpty(newVisitorId) && !TextUtils.equals(newVisitorId, visitorId)) {
                event.putProperty("_visitor_id", newVisitorId);
            }
            if (TextUtils.isEmpty(getEventBaseProperty(event, "_distinct_id"))) {
                String distinctId = TorleLia.getInstance().getDeviceIdProvider().getDistinctId();
                if (!TextUtils.isEmpty(distinctId)) {
                    event.putProperty("_distinct_id", distinctId);
                    event.putProperty("_distinct_id_type", TorleLia.getInstance().getDeviceIdProvider().getDistinctIdType());
                }
            }
            if (TextUtils.isEmpty(getEventBaseProperty(event, "_ua"))) {
                String ua = TorleLia.getInstance().getIdManager().getUserAgent();
                if (!TextUtils.isEmpty(ua)) {
                    event.putProperty("_ua", ua);
                }
            }
            if (TorleLia.getInstance().canReportIds()) {
                putIdsIfAbsent(event);
                putIdsLimitStateIfAbsent(event);
            }
            if (EngineUtils.isSupported()) {
                if (TorleLia.getInstance().hasConsent()) {
                    if (!TextUtils.isEmpty("_ipv6") && TextUtils.isEmpty(getEventBaseProperty(event, "_ipv6"))) {
                        String ipv6 = Ipv6Manager.getInstance().getCachedIpv6();
                        if (!TextUtils.isEmpty(ipv6)) {
                            event.putProperty("_ipv6", ipv6);
                        }
                    }
                } else {
                    if (!TextUtils.isEmpty(getEventBaseProperty(event, "_ipv6"))) {
                        Logger.log("SE.%s", "ipv6 updatePropertyEvent remove IPV6_ADDRESS :_ipv6");
                        event.getProperties().remove("_ipv6");
                    }
                }
            }

        } catch (Exception e) {
            Logger.logError(TAG, "updateEvent error", e);
        }
    }

    /**
     * 检查Event eventData if absent install referrer
     */
    public static void putInstallReferrerIfAbsent(TorleLiaEvent event) {
        if (!TextUtils.isEmpty(getEventProperty(event, "_install_referrer"))) {
            return;
        }
        String value = InstallReferrerSettings.getInstance().getReferrerSource();
        if (!TextUtils.isEmpty(value)) {
            event.putEventProperty("_install_referrer", value);
        }
    }

}

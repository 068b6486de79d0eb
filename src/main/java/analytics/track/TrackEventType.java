/*
 * Defines the analytics event types, each tied to the name string sent with an event, and maps an
 * incoming name back to a type. fromTrackEventName tests the name against a fixed set of constants
 * in order and returns the first match. It groups seven user-operation names under the user-set
 * type and falls back to the custom-event type for everything else, null included. The mapping is
 * many-to-one: USER_SET and CUSTOM_EVENT carry the same name string, so a name alone cannot tell
 * them apart.
 */
package analytics.track;

import android.text.TextUtils;

/**
 * 事件类型
 */
public enum TrackEventType {

    //     $AppStart: App的启动
    TRACK_EVENT_TYPE_APPLICATION_START("_appStart"),
    //    $AppEnd: App的退出
    TRACK_EVENT_TYPE_APPLICATION_QUIT("_appEnd"),
    //    $AppInstall: App的安装
    TRACK_EVENT_TYPE_APPLICATION_INSTALL("_appInstall"),
    //    $AppAttr 属性
    TRACK_EVENT_TYPE_APP_ATTR("_appAttr"),
    //    $AppImp :广告的曝光
    TRACK_EVENT_TYPE_APPLICATION_IMPRESSION("_appImp"),
    //    $AppReg: 广告的注册
    TRACK_EVENT_TYPE_APPLICATION_REGISTER("_appReg"),
    //    $AppLogin：广告的登录
    TRACK_EVENT_TYPE_APPLICATION_LOGIN("_appLogin"),
    //    $AppOrder: 订单
    TRACK_EVENT_TYPE_APPLICATION_ORDER("_appOrder"),
    //    $AppClick: 广告的点击
    TRACK_EVENT_TYPE_AD_CLICK("_appClick"),
    //    $AppPur : 广告的转化
    TRACK_EVENT_TYPE_APPLICATION_PURCHASE("_appPur"),
    //    $AppViewScreen 的切换
    TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN("_appViewScreen"),
    //    $AppClick : APP内页面的点击
    TRACK_EVENT_TYPE_APPLICATION_CLICK("_applicationClick"),
    //    $AppReEngagement : 再次互动
    TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT("_appReEngagement"),
    //    userSet : 用户属性
    TRACK_EVENT_TYPE_USER_SET("custom_event"),
    //    _delete: 删除
    TRACK_EVENT_TYPE_DELETE("_delete"),
    //    timer_event: 计时事件
    TRACK_EVENT_TYPE_TIMER_EVENT("timer_event"),
    //    abTestingShunt:abtest的分流
    TRACK_EVENT_TYPE_ABTESTING_SHUNT("_abtesting_shunt"),
    //    custom_event:自定义事件
    TRACK_EVENT_TYPE_CUSTOM_EVENT("custom_event"),
    //    $AppCrash:Crash信息收集
    TRACK_EVENT_TYPE_APP_CRASH("_appCrash"),

    //    sesdk_recordLog:sdk内部日志事件(日志接口)
    TRACK_EVENT_TYPE_SDK_RECORD("sesdk_recordLog"),

    TRACK_EVENT_TYPE_APP_AD_SHOW_START("_appAdShowStart"),//广告展示开始

    TRACK_EVENT_TYPE_APP_AD_SHOW_END("_appAdShowEnd"),//广告展示结束

    /**
     * 游戏升级进入到新关卡
     */
    TRACK_EVENT_TYPE_APP_UPDATE_LEVEL("_appUpdateLevel"),

    /**
     * 开始试玩
     */
    TRACK_EVENT_TYPE_APP_START_PLAY("_appStartPlay"),

    /**
     * 试玩结束
     */
    TRACK_EVENT_TYPE_APP_END_PLAY("_appEndPlay"),

    /**
     * 获得金币 "_appGetCoins"
     */
    TRACK_EVENT_TYPE_APP_GET_COINS("_appGetCoins"),

    /**
     *  游戏初始化信息上报
     */
    TRACK_EVENT_TYPE_APP_GAME_INIT_INFO("_appGameInitInfo"),

    /**
     * 消费金币 "_appCostCoins"
     */
    TRACK_EVENT_TYPE_APP_COST_COINS("_appCostCoins"),

    /**
     * 广告位按钮点击事件
     */
    TRACK_EVENT_TYPE_APP_AD_BUTTON_CLICK("_appAdButtonClick"),

    /**
     * 达成关卡
     */
    TRACK_EVENT_TYPE_APP_ACHIEVE_LEVEL("_appAchieveLevel");

    /**
     * 事件名称
     */
    public final String trackEventName;

    /**
     * Each constant stores its name once when the enum is initialised; the field is final, so a
     * type's name never changes at runtime.
     */
    TrackEventType(String trackEventName) {
        this.trackEventName = trackEventName;
    }

    /**
     * Compares names with TextUtils.equals, which treats two nulls as equal and a null against a
     * non-null as unequal, so a null argument matches no constant and reaches the final fallback.
     * Only the types tested below can be returned by a name match; names such as "_appCrash",
     * "sesdk_recordLog" or "_abtesting_shunt" have no branch and come back as CUSTOM_EVENT. The
     * method never returns null.
     */
    public static TrackEventType fromTrackEventName(String trackEventName) {
        TrackEventType result = null;
        // Every constant tested in this chain has a distinct name, so at most one branch can match
        // and the order of branches does not change the result.
        if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_START.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_START;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_QUIT.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_QUIT;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_INSTALL.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_INSTALL;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APP_ATTR.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APP_ATTR;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_IMPRESSION.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_IMPRESSION;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_REGISTER.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_REGISTER;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_LOGIN.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_LOGIN;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_ORDER.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_ORDER;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_AD_CLICK.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_AD_CLICK;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_PURCHASE.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_PURCHASE;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APPLICATION_CLICK.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APPLICATION_CLICK;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_DELETE.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_DELETE;
        } else if (TextUtils.equals(trackEventName, TRACK_EVENT_TYPE_TIMER_EVENT.getTrackEventName())) {
            result = TRACK_EVENT_TYPE_TIMER_EVENT;
        } else if (TextUtils.equals(trackEventName, "userDeleteByAccountId")
                || TextUtils.equals(trackEventName, "userDeleteByVisitorId")
                || TextUtils.equals(trackEventName, "userAdd")
                || TextUtils.equals(trackEventName, "userAppend")
                || TextUtils.equals(trackEventName, "userUpdate")
                || TextUtils.equals(trackEventName, "userInit")
                || TextUtils.equals(trackEventName, "userUnset")) {
            // Any of the seven user-operation names, for example "userAppend", lands here. They
            // are literal strings rather than constants, so a new user operation must be added to
            // this list or it will resolve as CUSTOM_EVENT.
            result = TRACK_EVENT_TYPE_USER_SET;
        } else {
            // The catch-all: any unmatched name, including "custom_event" itself and null,
            // resolves here.
            result = TRACK_EVENT_TYPE_CUSTOM_EVENT;
        }

        return result;
    }

    /**
     * Returns the same value as the public trackEventName field; the lookup above reads each
     * constant's name through this getter.
     */
    public String getTrackEventName() {
        return trackEventName;
    }
}

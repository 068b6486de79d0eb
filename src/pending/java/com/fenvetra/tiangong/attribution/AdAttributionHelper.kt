/*
 * Sends the app's attribution events to AppsFlyer, GDT, Bytedance AppLog and ReYun Tracking, and
 * copies the ids those SDKs and the OAID lookup produce into SetupHelper. initialize fills the
 * tables that rename actions and parameter keys for GDT and Bytedance.
 * initializeAfterPrivacyAgreed prepares AppsFlyer and the OAID lookup, and initAfterEnterHome sets
 * up ReYun. reportADAction fans one action out to AppsFlyer, GDT and Bytedance, while ReYun events
 * go through their own report methods. Bytedance actions wait in a list until the AppsFlyer
 * conversion callback gives the media source, and ReYun actions wait until a background thread
 * marks ReYun ready five seconds after initAfterEnterHome.
 */
package com.fenvetra.tiangong.attribution

import android.app.Activity
import android.content.Context
import android.text.TextUtils

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.attribution.AppsFlyerRequestListener
import com.bytedance.applog.AppLog
import com.bytedance.applog.InitConfig
import com.huawei.agconnect.common.network.AccessNetworkManager
import com.huawei.hms.analytics.HiAnalytics
import com.idlefish.flutterboost.FlutterBoost
import com.qq.gdt.action.GDTAction
import com.reyun.tracking.sdk.Tracking
import com.reyun.tracking.utils.IDeepLinkListener
import com.fenvetra.tiangong.deviceinfo.SetupHelper
import com.fenvetra.tiangong.logger.ALog
import com.fenvetra.tiangong.logger.KLogger

import java.util.HashMap
import java.util.Objects

import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.json.JSONException
import org.json.JSONObject

/**
 * As the OAIDHelper.AppIdsUpdater, this object receives the OAID in onOAID once initAppsFlyer has
 * started the lookup.
 */
object AdAttributionHelper : OAIDHelper.AppIdsUpdater {

    //AppsFlyer update
    private var  mAppsFlyerMediaSource: String? = null
    /**
     * Compared with SetupHelper.channel; on this channel every Bytedance action is sent at once.
     */
    private const val AD_PLATFORM_BYTE = "byte"
    /**
     * A match on an action's own source sends that action to Bytedance; a match on the AppsFlyer
     * media source replays the held Bytedance actions.
     */
    private const val MEDIA_SOURCE_BYTE = "bytedance_int"
    /**
     * Renames action names, and also parameter keys, for GDT; it is empty until initialize runs,
     * so earlier reports go out under their raw names.
     */
    private var mGdtNameMap = HashMap<String, String>()
    /**
     * Both markers are used only inside the ReYun pending list: replay turns them into the
     * Tracking register or login call with the queued "userid" value, not an event of that name.
     */
    private const val ACITION_REYUN_REGISTER = "REYUN_REGISTER"   // reyun 注册事件特殊处理
    private const val ACITION_REYUN_LOGIN = "REYUN_LOGIN"   // reyun 登录事件特殊处理


    /**
     * Plays the same role as mGdtNameMap for Bytedance AppLog, with its own names; actions missing
     * from it keep their raw names.
     */
    private var mByteNameMap = HashMap<String, String>()


    /**
     * Stays null until onOAID receives a non-null id; the five-second fallback in initAppsFlyer
     * reads it.
     */
    private var oaid: String? = null

    /**
     * Keeps a reference to the helper started in initAppsFlyer.
     */
    private var oaidHelper: OAIDHelper? = null

    /**
     * Guarded by this object's monitor. While false, ReYun reports are queued; once true, they go
     * straight to Tracking. Only the thread in initAfterEnterHome sets it.
     */
    private var reyunInvoked: Boolean = false


    /**
     * Resets both name tables and hands the deep link listener to ReYun. Example: "af_register"
     * then goes to GDT as "REGISTER" and to Bytedance as "active_register", and "1d_retention"
     * becomes "START_APP" and "next_day_open".
     */
    fun initialize(deepLinkListener: IDeepLinkListener?){
        mGdtNameMap = HashMap()
        mGdtNameMap["start_app"] = "ACTIVATE_APP"
        mGdtNameMap["1d_retention"] = "START_APP"
        mGdtNameMap["af_content_view"] = "PAGE_VIEW"
        mGdtNameMap["af_register"] = "REGISTER"
        mGdtNameMap["af_content"] = "VIEW_CONTENT"



        mByteNameMap = HashMap()
        mByteNameMap["start_app"] = "active"
        mByteNameMap["af_content_view"] = "page_view"
        mByteNameMap["af_register"] = "active_register"
        mByteNameMap["1d_retention"] = "next_day_open"

        Tracking.setDeepLinkListener(deepLinkListener)
    }

    /**
     * Only prepares AppsFlyer and the OAID lookup from the current activity's application context;
     * the AppsFlyer start call is made later, when a start_app action is reported.
     */
    fun initializeAfterPrivacyAgreed() {

        val activity = FlutterBoost.instance().currentActivity()
        initAppsFlyer(activity.applicationContext)

    }

    /**
     * Does nothing without a current activity. ReYun is set up with the channel from SetupHelper,
     * and the Huawei analytics SDK only on the "huawei" channel.
     */
    fun initAfterEnterHome() {

        val activity = FlutterBoost.instance().currentActivity() ?: return
        Tracking.preInit(activity, "YOUR_REYUN_APP_KEY")

        Tracking.setDebugMode(false)
        Tracking.initWithKeyAndChannelId(activity.application, "YOUR_REYUN_APP_KEY", SetupHelper.channel)

        if (SetupHelper.channel == "huawei") {
            initHuaweiAnalyzeSDK(activity)
        }


        // Stores the ReYun device id in SetupHelper for the rest of the app.
        val reYunDevice = Tracking.getDeviceId()
        SetupHelper.reYunID = reYunDevice
        // After a five-second wait, the invoke event goes first. Then the flag is raised and the
        // queue drained under one lock, so no report can enter the queue between the two.
        Thread {
            Thread.sleep(5 * 1000L)
            reportInvokeEvent()
            synchronized(this) {
                // The flag is set before the drain because replay goes through the public report
                // methods; with it still false they would append to the list being iterated.
                reyunInvoked = true

                reportPendActionsToReYun()
            }
        }.start()

    }

    /**
     * Called only while holding this object's monitor with reyunInvoked true. Register and login
     * markers are replayed through their own calls with the queued user id; a marker without
     * "userid" is dropped. Every other entry is sent as a plain event, and the list is emptied
     * afterwards.
     */
    private fun reportPendActionsToReYun() {
        for (action in reyunActionPendingReportList) {
            val acitonName = action.action
            if (acitonName == ACITION_REYUN_REGISTER) {
                val r =  action.params?.get("userid")
                if (r != null) {
                    reportRegisterEventToReYun(r)
                }
            } else if (acitonName == ACITION_REYUN_LOGIN) {
                val r =  action.params?.get("userid")
                if (r != null) {
                    reportLoginEventToReYun(r)
                }
            } else {
                reportADActionToReYun(action.action, action.params)
            }
        }
        reyunActionPendingReportList.clear()
    }

    /**
     * Needs a current activity, otherwise the action is dropped for all three SDKs; ReYun is not
     * part of this fan-out. AppsFlyer, GDT and AppLog are each started or initialised only on a
     * start_app action, so that action comes before the others.
     */
    fun reportADAction(action: String, mediaSource: String, params: Map<String, String>?) {

        val activity = FlutterBoost.instance().currentActivity() ?: return

        reportADAction_AppsFlyer(activity, action, params)
        reportADAction_GDT(activity, action, mediaSource, params)
        reportADAction_Byte(activity, action, mediaSource, params)
    }

    /**
     * Before ReYun is marked ready, the event is queued with an empty source and replayed in order
     * by the thread in initAfterEnterHome.
     */
    fun reportADActionToReYun(action: String, params: Map<String, String>?) {
        synchronized(this) {
            if (reyunInvoked) {
                Tracking.setEvent(action, params)
            } else {
                reyunActionPendingReportList.add(
                    ADAction(action, params, "")
                )
            }
        }
    }

    /**
     * Until ReYun is ready, this is queued under the register marker with the user id stored as
     * "userid".
     */
    fun reportRegisterEventToReYun(userID: String) {
        synchronized(this) {
            if (reyunInvoked) {
                Tracking.setRegisterWithAccountID(userID)
            } else {
                reyunActionPendingReportList.add(
                    ADAction(ACITION_REYUN_REGISTER, hashMapOf("userid" to userID), "")
                )
            }
        }
    }

    /**
     * Queues the same way as reportRegisterEventToReYun, under the login marker; ReYun gets it
     * through setLoginSuccessBusiness.
     */
    fun reportLoginEventToReYun(userID: String) {
        synchronized(this) {
            if (reyunInvoked) {
                Tracking.setLoginSuccessBusiness(userID)
            } else {
                reyunActionPendingReportList.add(
                    ADAction(ACITION_REYUN_LOGIN, hashMapOf("userid" to userID), "")
                )
            }
        }
    }


    /**
     * Sent by the thread in initAfterEnterHome before the flag is raised, so it goes ahead of
     * every queued ReYun event.
     */
    private fun reportInvokeEvent() {
        Tracking.getDeviceId()
        Tracking.setEvent("invoke")
    }

    private fun reportADAction_AppsFlyer(context: Context, action: String, params: Map<String, String>?) {

        if (TextUtils.isEmpty(action)) {
            return
        }

        // start_app starts the AppsFlyer SDK and logs the event only after the start succeeds; its
        // params are not sent, and null is passed instead.
        if (action == "start_app") {
            AppsFlyerLib.getInstance().start(context, "YOUR_APPSFLYER_DEV_KEY", object : AppsFlyerRequestListener {
                override fun onSuccess() {
                    AppsFlyerLib.getInstance()
                        .logEvent(context, action, null, object : AppsFlyerRequestListener {
                            override fun onSuccess() {
                                KLogger.d("发送 start_app 事件成功", tag = "app_flyer")
                            }

                            override fun onError(i: Int, s: String) {
                                KLogger.d(
                                    " 发送 event failed to be sent: Error code: $i Error description: $s".trimIndent(),
                                    tag = "app_flyer"
                                )
                            }
                        })
                }

                override fun onError(i: Int, s: String) {
                    KLogger.d(
                        "Launch failed to be sent: Error code: $i Error description: $s".trimIndent(),
                        tag = "app_flyer"
                    )
                }
            })
        } else {
            // Other actions are logged with their params; the callbacks only write to the log.
            AppsFlyerLib.getInstance()
                .logEvent(context, action, params, object : AppsFlyerRequestListener {

                    override fun onSuccess() {
                        // The JSON is built only for the log line; a JSONException ends the
                        // callback before the success line is written.
                        if (null != params){
                            val jsonObject = JSONObject()
                            for ((key, value) in params) {
                                try {
                                    jsonObject.put(key, value)
                                } catch (e: JSONException) {
                                    e.printStackTrace()
                                    return
                                }
                            }
                            
                            KLogger.d("params = $jsonObject", tag = "apps_flyer")
                        }

                        KLogger.d("上报success aciton = $action", tag = "apps_flyer")
                    }

                    override fun onError(i: Int, s: String) {
                        KLogger.d(
                            " 发送event failed to be sent: Error code: $i Error description: $s".trimIndent(),
                            tag = "apps_flyer"
                        )
                    }

})

        }
    }

    /**
     * An action goes to Bytedance only when the channel is "byte" or its own source is
     * "bytedance_int". Otherwise it is held while the AppsFlyer media source is unknown, and
     * dropped once that source is set. Example: channel "huawei", source "", media source null:
     * the action is queued, then replayed if AppsFlyer later reports "bytedance_int".
     */
    private fun reportADAction_Byte(context: Context, action: String, actionSource: String, params: Map<String, String>?) {

        val adAction = ADAction(action, params, actionSource)
        val channel = SetupHelper.channel

        // Once AppsFlyer has reported "bytedance_int", held actions are flushed here before the
        // current action is handled, which keeps them in their original order.
        if (MEDIA_SOURCE_BYTE == mAppsFlyerMediaSource && context is Activity) {
            reportPendActionsToByte(context)
        }

        KLogger.d("reportADAction_BYTE", "actionSource = $actionSource" +
                "channel = ${SetupHelper.channel} action = $action mAppsFlyerMediaSource = $mAppsFlyerMediaSource")

        if (AD_PLATFORM_BYTE != channel && (MEDIA_SOURCE_BYTE != actionSource)) {
            if (mAppsFlyerMediaSource == null) {
                byteActionPendingReportList.add(adAction)
            }
            return
        }

        // The activity handed to AppLog is read again from FlutterBoost instead of being taken
        // from context.
        val activity = FlutterBoost.instance().currentActivity()

        reportADActionFunc_Byte(context, activity, adAction)
    }


    /**
     * Sends the held actions with their stored sources, in the order they were queued, then
     * empties the list.
     */
    private fun reportPendActionsToByte(activity: Activity) {
        for (action in byteActionPendingReportList) {
            reportADActionFunc_Byte(activity, activity, action)
        }
        byteActionPendingReportList.clear()
    }

    /**
     * Turns one ADAction into one AppLog.onEventV3 call. Example: action "1d_retention", params
     * {"a":"1"}, source "bytedance_int" is sent as "next_day_open" with
     * {"a":"1","source":"bytedance_int"}.
     */
    internal fun reportADActionFunc_Byte(context: Context, activity: Activity, adAction: ADAction) {

        val adActionStr = adAction.action
        val params = adAction.params
        val mediaSource = adAction.mediaSource

        if (TextUtils.isEmpty(adActionStr)) {
            return
        }

        KLogger.d( "action = $adActionStr", tag = "reportADAction_BYTE")

        // A missing or empty table entry falls back to the raw action name.
        var action = mByteNameMap[adActionStr]

        action = if (TextUtils.isEmpty(action)) {
            adActionStr
        } else {
            action
        }

        // af_complete_registration is never sent to Bytedance.
        if (adActionStr == "af_complete_registration") {
            KLogger.d("af_complete_registration 丢弃", tag = "reportADAction_BYTE")
            return
        }

        // AppLog is initialised only here, on start_app, with encryption and compression on and
        // IMEI collection off.
        if (adActionStr == "start_app") {

            val initConfig = InitConfig("YOUR_APPLOG_APP_ID", SetupHelper.channel)
            initConfig.setUriConfig(0)
            initConfig.setImeiEnable(false)
            initConfig.setAutoTrackEnabled(true)
            initConfig.setLogEnable(false)
            AppLog.setEncryptAndCompress(true)
            AppLog.init(context, initConfig, activity)
        }

        try {
            val jsonObject = JSONObject()
            if (params != null) {
                for ((adActionParamsKey, adActionParamsValue) in params) {
                    var key = adActionParamsKey
                    val value = adActionParamsValue

                    KLogger.d("key = $adActionParamsKey value = $adActionParamsValue", tag = "reportADAction_BYTE")

                    // Parameter keys are looked up in the same action-name table, so a key such as
                    // "af_register" is renamed to "active_register".
                    val mapValue = mByteNameMap[key]
                    if (!TextUtils.isEmpty(mapValue)) {
                        key = mapValue ?: ""
                    }

                    jsonObject.put(key, value)
                }
            }

            // Put after the params, so it replaces any "source" key they carried.
            if (!TextUtils.isEmpty(mediaSource)) {
                jsonObject.put("source", mediaSource)
            }
            KLogger.d("log action json = $jsonObject", tag = "reportADAction_BYTE")
            AppLog.onEventV3(action, jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    /**
     * Follows the same steps as reportADActionFunc_Byte for GDT. Example: "1d_retention" with
     * source "x" is logged as "START_APP" with {"length_of_stay":"1","source":"x"} plus the
     * renamed params.
     */
    private fun reportADAction_GDT(context: Context, action: String, source: String, params: Map<String, String>?) {

        if (TextUtils.isEmpty(action)) {

            return
        }

        if (action == "af_complete_registration") {

            KLogger.d("af_complete_registration 丢弃", tag = "reportADAction_DGT")
            return
        }

        // GDTAction is initialised only here, when start_app is reported.
        if (action == "start_app") {
            KLogger.d( "call init", tag = "reportADAction_DGT")
            GDTAction.init(
                context, "YOUR_GDT_USER_ACTION_SET_ID",
                "YOUR_GDT_SECRET_KEY"
            )
        }

        KLogger.d( "action = $action", tag = "reportADAction_DGT")

        var mapValue = mGdtNameMap[action]
        mapValue = if (TextUtils.isEmpty(mapValue)) {
            action
        } else {
            mapValue
        }

        try {
            val jsonObject = JSONObject()
            if (params != null) {
                for ((adActionParamsKey, adActionParamsValue) in params) {
                    var key = adActionParamsKey
                    val value = adActionParamsValue

                    KLogger.d("key = $adActionParamsKey value = $adActionParamsValue", tag = "reportADAction_DGT")
                    var gdtValue = mGdtNameMap[key]
                    if (!TextUtils.isEmpty(gdtValue)) {
                        key = gdtValue ?: ""
                    }

                    jsonObject.put(key, value)
                }
            }
            // Added after the params, so it replaces any "length_of_stay" key they carried.
            if (action == "1d_retention") {
                jsonObject.put("length_of_stay", "1")
            }

            if (!TextUtils.isEmpty(source)) {
                jsonObject.put("source", source)
            }

            KLogger.d("log action json = $jsonObject", "reportADAction_DGT")
            GDTAction.logAction(mapValue, jsonObject)
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }


    /**
     * Registers the conversion listener and reads the AppsFlyer UID, then starts the OAID lookup,
     * whose result arrives in onOAID.
     */
    private fun initAppsFlyer(context: Context) {
        AppsFlyerLib.getInstance().setDebugLog(false)
        AppsFlyerLib.getInstance().init("YOUR_APPSFLYER_DEV_KEY", object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionDataMap: Map<String, Any>) {
                for (attrName in conversionDataMap.keys) {
                    KLogger.d( "appsflyer","Conversion attribute: " + attrName + " = " + conversionDataMap[attrName])
                }

                // requireNonNull throws if "af_status" is absent. "Organic" drops the held
                // Bytedance actions. A "bytedance_int" media source replays them, at once if an
                // activity is current, else on the next Bytedance report. Any other source
                // leaves the list as it is, and nothing more is added to it once the source is
                // set.
                if (Objects.requireNonNull(conversionDataMap["af_status"]).toString() == "Organic") {
                    ALog.print("appsflyer Organic")
                    mAppsFlyerMediaSource = "Organic"
                    byteActionPendingReportList.clear()
                    SetupHelper.mediaSource = mAppsFlyerMediaSource!!
                } else {
                    ALog.print("appsflyer not organic")
                    // A missing media_source is stored as "empty"; a present value must be a
                    // String, or the cast throws.
                    val mediaSource = (conversionDataMap["media_source"] ?: "empty") as String
                    mAppsFlyerMediaSource = mediaSource
                    SetupHelper.mediaSource = mAppsFlyerMediaSource!!

                    if (MEDIA_SOURCE_BYTE == mAppsFlyerMediaSource) {
                        // report pend byte action
                        val activity = FlutterBoost.instance().currentActivity()
                        if (activity != null) {
                            reportPendActionsToByte(activity)
                        }
                    }
                }
            }

            override fun onAppOpenAttribution(attributionData: Map<String, String>) {}

            override fun onAttributionFailure(errorMessage: String) {}

            override fun onConversionDataFail(errorMessage: String) {}
        }, context)

        // Only a non-null UID is written to SetupHelper.
        val appsFlyerUID = AppsFlyerLib.getInstance().getAppsFlyerUID(context)
        if (appsFlyerUID != null) {
            SetupHelper.appsFlyerUID = appsFlyerUID
        }

        // Kept in the oaidHelper field while the lookup runs.
        val oaidHelper = OAIDHelper(this, "msaoaidsec")
        this.oaidHelper = oaidHelper
        oaidHelper.getDeviceIds(context)

        // Fall back to "no_oaid" after 5 seconds if no OAID has arrived
        GlobalScope.launch {
            delay(5 * 1000L)
            // A later onOAID still overwrites this default with the real id.
            if (oaid == null) {
                ALog.print("设置 默认 no_oaid")
                SetupHelper.setOAID("no_oaid")
            }
        }
    }

    /**
     * Left empty; only onOAID acts on the helper's results.
     */
    override fun onIdsValid(ids: String?) {

    }

    /**
     * Passes the id to AppsFlyer as additional data, null included, and to SetupHelper, which gets
     * "no_oaid" for null. A null id leaves the field null, so the five-second fallback writes
     * "no_oaid" again.
     */
    override fun onOAID(oaid: String?) {
        this.oaid = oaid
        val afAdditionalData: MutableMap<String, Any?> = HashMap()
        afAdditionalData["oaid"] = oaid
        AppsFlyerLib.getInstance().setAdditionalData(afAdditionalData)

        if (oaid != null) {
            SetupHelper.setOAID(oaid)
        } else {
            SetupHelper.setOAID("no_oaid")
        }
    }

    /**
     * One queued report: the action name, its params, and a source that becomes the "source" field
     * for Bytedance; ReYun entries carry an empty source.
     */
    data class ADAction(var action: String, var params: Map<String, String>?, var mediaSource: String)


    /**
     * Filled by reportADAction_Byte and drained in the AppsFlyer conversion callback, or by
     * reportADAction_Byte when no activity was current then.
     */
    internal val byteActionPendingReportList =  mutableListOf<ADAction>()

    /**
     * Guarded by this object's monitor; holds ReYun reports made before reyunInvoked is set,
     * including register and login markers.
     */
    private val reyunActionPendingReportList =  mutableListOf<ADAction>()

    /**
     * Gets the HiAnalytics instance for this activity and enables network access through
     * AccessNetworkManager.
     */
    private fun initHuaweiAnalyzeSDK(activity: Activity) {
        HiAnalytics.getInstance(activity)
        AccessNetworkManager.getInstance().setAccessNetwork(true)
    }

}

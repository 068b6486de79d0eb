/*
 * Receives JPush callbacks. When a notification is tapped, it turns the notification's JSON extras
 * into a push_notice_click analytics event. On registration, it passes the registration ID to both
 * PushHelper and SetupHelper. The other callbacks only log or call the base class. Parsing or
 * logging failures are printed and not rethrown, so a bad payload ends with a log line and no
 * event.
 */
package com.fenvetra.tiangong.push

import android.content.Context
import android.text.TextUtils
import cn.jpush.android.api.CustomMessage
import cn.jpush.android.api.JPushMessage
import cn.jpush.android.api.NotificationMessage
import com.fenvetra.tiangong.analytics.AnalyticsHelper
import com.fenvetra.tiangong.deviceinfo.SetupHelper
import com.fenvetra.tiangong.logger.ALog
import org.json.JSONObject

class JPushMessageService : cn.jpush.android.service.JPushMessageService() {
    private val TAG = "PushMessageService"

    override fun onMessage(context: Context?, customMessage: CustomMessage?) {
        super.onMessage(context, customMessage)
    }

    override fun onNotifyMessageOpened(context: Context?, msg: NotificationMessage?) {
        super.onNotifyMessageOpened(context, msg)

        ALog.print("onNotifyMessageOpened msg = $msg")

        val notificationExtras = msg?.notificationExtras

        if (notificationExtras != null) {
            try {
                val push = JSONObject(notificationExtras)

                // A missing or unrecognised client_id falls through to 0 in the mapping below.
                val eventInfo = JSONObject()
                // Map the push source name to its analytics client id
                val clientId = when (push.optString("client_id", "__")) {
                    "search" -> 200004
                    "article" -> 200002
                    "ppt" -> 200003
                    "sso" -> 200000
                    "chat" -> 200001
                    "open" -> 200005
                    "reading" -> 200006
                    else -> 0
                }

                // Copies every extra except client_id, so only the numeric id goes out at top
                // level. For example, extras {"client_id":"ppt","url":"x"} give client_id 200003
                // and an event_info holding url, title, origin, event and entity.
                for (key in push.keys()) {
                    if (key != "client_id") {
                        eventInfo.put(key, push[key])
                    }
                }

                eventInfo.put("title", msg?.notificationTitle)

                try {
                    // The event starts from SetupHelper's base parameters, and event_info is added
                    // as a JSON string rather than as a nested object.
                    val eventParams = JSONObject(SetupHelper.getBaseParams())
                    eventInfo.put("origin", "push_notice")
                    eventInfo.put("event", "click")
                    eventInfo.put("entity", "notice")
                    eventParams.put("event", "push_notice_click")
                    eventParams.put("client_id", clientId)
                    eventParams.put("event_info", eventInfo.toString())
                    AnalyticsHelper.logEvent(eventParams, false)
                } catch (e: java.lang.Exception) {
                    ALog.print("e : $e")
                }
            } catch (e: java.lang.Exception) {
                ALog.print("e : $e")
                e.printStackTrace()
            }
        }

    }

    override fun onRegister(context: Context?, registrationId: String?) {
        super.onRegister(context, registrationId)
        ALog.d(TAG, "pushid [onRegister] $registrationId")

        // Null or empty IDs are skipped. The !! below relies on TextUtils.isEmpty treating null as
        // empty.
        if (!TextUtils.isEmpty(registrationId)) {
            PushHelper.setPushID(registrationId!!)
            SetupHelper.setPushID(registrationId)
        }

    }

    override fun onTagOperatorResult(context: Context?, jPushMessage: JPushMessage?) {
        super.onTagOperatorResult(context, jPushMessage)
        ALog.print("onTagOperatorResult jPushMessage = $jPushMessage")
    }
}

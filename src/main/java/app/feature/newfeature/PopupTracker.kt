/*
 * Sends analytics events for a home-screen popup: one when it is shown, one when its CTA is
 * clicked and one when it is closed. All three calls share the origin "home", the entity
 * "new_feature_popup" and a one-entry spec holding the popup ID. They differ only in event name
 * and type, SHOW for the display and CLICK for both clicks.
 */
package app.feature.newfeature

import analytics3.AnalyticsFacade
import analytics3.EventType

/**
 * 新功能弹窗行为埋点
 *
 * - 弹窗显示
 * - CTA 点击
 * - 关闭点击
 */
internal object PopupTracker {

    fun trackShow(popupId: String) {
        AnalyticsFacade.track(
            eventName = "home_new_feature_popup_show",
            type = EventType.SHOW,
            infoOrigin = "home",
            infoEntity = "new_feature_popup",
            spec = mapOf("popup_id" to popupId)
        )
    }

    fun trackCtaClick(popupId: String) {
        AnalyticsFacade.track(
            eventName = "home_new_feature_popup_cta_click",
            type = EventType.CLICK,
            infoOrigin = "home",
            infoEntity = "new_feature_popup",
            spec = mapOf("popup_id" to popupId)
        )
    }

    fun trackCloseClick(popupId: String) {
        AnalyticsFacade.track(
            eventName = "home_new_feature_popup_close_click",
            type = EventType.CLICK,
            infoOrigin = "home",
            infoEntity = "new_feature_popup",
            spec = mapOf("popup_id" to popupId)
        )
    }
}

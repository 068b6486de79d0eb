/*
 * Sends rating-related analytics events through AnalyticsFacade, with one call for each user
 * action on the rating popup and the chat rating banner. Popup events set trigger_path by passing
 * the raw tag code through RatingTagMapper.mapTagToCategory. The submit and banner-click events
 * also report the star count and a redirect flag from redirectFlag. The object holds no state, so
 * its methods can be called in any order.
 */
package app.projectdetail2

import analytics3.AnalyticsFacade
import analytics3.EventType
import apprating.RatingTagMapper

/**
 * 评分相关埋点
 */
object RatingAnalytics {

    /**
     * 埋点 - 弹框显示
     */
    fun trackPopupShow(tagCode: String) {
        // The tag code is mapped when the event is sent, so the show, star-click and submit events
        // for one tag share a trigger_path as long as the mapper returns the same category.
        AnalyticsFacade.track(
            eventName = "rating_popup_show",
            type = EventType.SHOW,
            infoOrigin = "rating",
            infoEntity = "popup",
            spec = mapOf("trigger_path" to RatingTagMapper.mapTagToCategory(tagCode))
        )
    }

    /**
     * 埋点 - 弹框星级点击
     */
    fun trackPopupStarClick(tagCode: String) {
        // The origin "rating" is the same as for the show event, so infoEntity is what tells the
        // star tap apart.
        AnalyticsFacade.track(
            eventName = "rating_popup_star_click",
            type = EventType.CLICK,
            infoOrigin = "rating",
            infoEntity = "popup_star",
            spec = mapOf("trigger_path" to RatingTagMapper.mapTagToCategory(tagCode))
        )
    }

    /**
     * 埋点 - 弹框提交评分
     */
    fun trackPopupSubmit(tagCode: String, star: Int) {
        // The star value is sent unchanged as count, and only redirect is derived from it.
        AnalyticsFacade.track(
            eventName = "rating_popup_submit_click",
            type = EventType.CLICK,
            infoOrigin = "rating",
            infoEntity = "popup_submit",
            spec = mapOf(
                "trigger_path" to RatingTagMapper.mapTagToCategory(tagCode),
                "count" to star,
                "redirect" to redirectFlag(star)
            )
        )
    }
    
    /**
     * 埋点 - 聊天评分条显示
     */
    fun trackBannerShow() {
        // The banner show event carries no parameters.
        AnalyticsFacade.track(
            eventName = "chat_rating_banner_show",
            type = EventType.SHOW,
            infoOrigin = "chat",
            infoEntity = "rating_banner"
        )
    }
    
    /**
     * 埋点 - 聊天评分条点击评分
     */
    fun trackBannerClick(starCount: Int) {
        // Uses the same count and redirect pair as popup submit, but without trigger_path.
        AnalyticsFacade.track(
            eventName = "chat_rating_banner_click",
            type = EventType.CLICK,
            infoOrigin = "chat",
            infoEntity = "rating_banner",
            spec = mapOf(
                "count" to starCount,
                "redirect" to redirectFlag(starCount)
            )
        )
    }

    /**
     * The input range is not checked, so 0 gives 0 and 10 gives 1.
     */
    private fun redirectFlag(star: Int): Int {
        // 4 or more stars gives 1. For example, 4 gives 1 and 3 gives 0.
        return if (star >= 4) 1 else 0
    }
}

/*
 * Gives the family view model one entry point per analytics event, each taking the page's tracking
 * context first. Every method except trackUnsupportedType hands its arguments, in the same order
 * and unchanged, to a single ArtifactEventTracker call. That call's name often differs from the
 * method's own name. trackUnsupportedType builds its event itself through AnalyticsFacade. The
 * object keeps no state, so its methods can be called in any order, and calling one twice sends
 * its event twice.
 */
package familycore

import analytics3.AnalyticsFacade
import analytics3.EventType
import app.artifact6.ArtifactWebsitePublishDisplay
import artifact.family.ArtifactEventTracker
import com.altavik.shared.artifact.internal.website.BadgeVisibility
import com.altavik.shared.artifact.internal.website.ShareScope
import com.cybetor.core.models.artifact.ArtifactTab

/** The family page's analytics events, as the view model names them; [ArtifactEventTracker] sends them. */
object ArtifactFamilyTracker {
    fun trackExposure(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackProjectChatdocArtifactFullShow(context)

    fun trackClose(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackProjectChatdocArtifactFullCloseClick(context)

    fun trackCopyCode(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackProjectChatdocArtifactFullCodeCopyClick(context)

    fun trackTabSwitch(context: ArtifactFamilyTrackingContext, tab: ArtifactTab) =
        ArtifactEventTracker.trackProjectChatdocArtifactFullTabClick(context, tab)

    /**
     * Reuses the artifact card's star-click event, so this page and the card report favorites
     * under one event; favorite is passed through as given.
     */
    fun trackFavorite(context: ArtifactFamilyTrackingContext, favorite: Boolean) = ArtifactEventTracker.trackArtifactCardStarClick(context, favorite)

    fun trackQuote(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackProjectChatdocArtifactFullQuoteClick(context)

    /**
     * Reaches the more-menu show event, not a click event. A click on an item inside that menu
     * goes through trackToolbarClick, which passes the item string along.
     */
    fun trackMoreClick(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackArtifactMoreMenuShow(context)

    fun trackToolbarClick(context: ArtifactFamilyTrackingContext, item: String) = ArtifactEventTracker.trackArtifactMoreMenuItemClick(context, item)

    fun trackReport(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackArtifactReportClick(context)

    /** A terminal page (error or unsupported) with the reason it shows nothing. */
    fun trackErrorShown(context: ArtifactFamilyTrackingContext, reason: String) =
        ArtifactEventTracker.trackProjectChatdocSidebarNoneShow(context, reason)

    /**
     * Builds a SHOW event named artifact_family_unsupported_show directly. The filter applies only
     * to the one-entry raw_file_type map, not to the context's parameters. With rawFileType "",
     * the event carries just context.toQueryParams(). With "docx", raw_file_type=docx is added,
     * and because Map plus lets the right side win, it replaces any raw_file_type the context
     * already held.
     */
    fun trackUnsupportedType(context: ArtifactFamilyTrackingContext, rawFileType: String) =
        AnalyticsFacade.track(
            "artifact_family_unsupported_show", EventType.SHOW, "artifact_family", "unsupported",
            context.toQueryParams() + mapOf("raw_file_type" to rawFileType).filterValues { it.isNotEmpty() }, false,
        )

    /**
     * trial goes through unchanged; trackSoftInterceptClick sends the matching click event with
     * the same kind of flag, so passing one value to both keeps a card's show and click events
     * alike.
     */
    fun trackSoftInterceptExposure(context: ArtifactFamilyTrackingContext, trial: Boolean) =
        ArtifactEventTracker.trackArtifactSoftInterceptCardShow(context, trial)

    fun trackSoftInterceptClick(context: ArtifactFamilyTrackingContext, trial: Boolean) =
        ArtifactEventTracker.trackArtifactSoftInterceptCardClick(context, trial)

    fun trackWebGuideExposure(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackWebGuideBannerShow(context)

    fun trackWebGuideDismiss(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackWebGuideBannerClose(context)

    fun trackWebGuideShareClick(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackWebGuideCopyLinkClick(context)

    fun trackWebGuideShareCopied(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackWebGuideCopyLinkSuccess(context)

    fun trackWebGuideShareFailed(context: ArtifactFamilyTrackingContext, reason: String) =
        ArtifactEventTracker.trackWebGuideCopyLinkFail(context, reason)

    fun trackWebGuideHelpClick(context: ArtifactFamilyTrackingContext) = ArtifactEventTracker.trackWebGuideOfficialLinkClick(context)

    /**
     * The publish events from here on carry an ArtifactWebsitePublishDisplay untouched;
     * WebsitePublishAction holds a value of the same type.
     */
    fun trackPublishBarExposure(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay) =
        ArtifactEventTracker.trackDetailWebsiteArtifactShow(context, display)

    fun trackPublishBarClick(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay) =
        ArtifactEventTracker.trackArtifactWebsitePublishOrUpdateClick(context, display)

    fun trackPublishEntryClick(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, action: String) =
        ArtifactEventTracker.trackDetailWebsiteActionClick(context, display, action)

    fun trackPublishPanelShow(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay) =
        ArtifactEventTracker.trackPublishConfigShareShow(context, display)

    fun trackPublishSubmit(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, action: String) =
        ArtifactEventTracker.trackPublishConfigButtonClick(context, display, action)

    /**
     * action, result and error go through as given; nothing here checks them or fills in an empty
     * error.
     */
    fun trackPublishResult(
        context: ArtifactFamilyTrackingContext,
        display: ArtifactWebsitePublishDisplay,
        action: String,
        result: String,
        error: String,
    ) = ArtifactEventTracker.trackPublishWebsiteStatus(context, display, action, result, error)

    fun trackPublishSuccess(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, action: String) =
        ArtifactEventTracker.trackPublishSuccessActionShow(context, display, action)

    fun trackAccessChange(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, access: ShareScope) =
        ArtifactEventTracker.trackPublishConfigSettingVisibilityClick(context, display, access)

    fun trackBadgeVisibilityChange(context: ArtifactFamilyTrackingContext, display: ArtifactWebsitePublishDisplay, visibility: BadgeVisibility) =
        ArtifactEventTracker.trackPublishConfigSettingBadgeClick(context, display, visibility)

    /**
     * membership is a plain string passed as is; trackBadgeClick adds button as an Int, which this
     * object does not interpret.
     */
    fun trackBadgeExposure(context: ArtifactFamilyTrackingContext, membership: String) = ArtifactEventTracker.trackWebsiteBadgeShow(context, membership)

    fun trackBadgeClick(context: ArtifactFamilyTrackingContext, membership: String, button: Int) =
        ArtifactEventTracker.trackWebsiteBadgeClick(context, membership, button)
}

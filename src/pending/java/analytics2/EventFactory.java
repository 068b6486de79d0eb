/*
 * Builds TorleLiaEvent objects for each tracked kind of event. The usual path stamps a fresh
 * identity through createEvent, applies configuration in prepareEvent, then adds properties
 * specific to the builder. Model-based builders return null for a null model, and builders wrapped
 * in try log any exception and return null rather than a half-built event. Restored database
 * events and SDK log events are assembled by hand. They get no report type, priority or dependency
 * proxy from configuration and are marked ready at once.
 */
package analytics2;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import java.util.UUID;

import org.json.JSONObject;

import analytics.track.TrackEventType;
import app.settings.InstallReferrerSettings;
import autotrack.ElementTags;
import engine.util.EventPropertyUtils;
import engine.util.Logger;
import engine.util.ValueChecks;
import model.AppClickEventModel;
import model.AppReEngagementEventModel;
import model.DependencyKey;
import model.LoginEventModel;
import model.OrderEventModel;
import model.PurchaseEventModel;
import model.RegisterEventModel;
import model.ViewScreenEventModel;
import oaid.OaidManager;
import referrer.ReferrerInfo;
import referrer.ReferrerManager;
import ui.JsonUtils;
import ui.ViewElementUtils;

/**
 * Static builders for TorleLiaEvent. Every builder except the database-restore and log variants
 * goes through createEvent, which stamps the identity fields and then calls prepareEvent.
 */
public abstract class EventFactory {
    public static final Object lock = new Object();

    /**
     * Sets the fields that come from configuration: report type, priority and the dependency
     * proxy. It runs on an event whose type and identity fields are already set.
     */
    public static void prepareEvent(TorleLiaEvent event) {
        DependConfigManager configManager = TorleLia.getInstance().getConfigStore();
        int type = configManager.getReportType(event);
        event.setEventReportType(type);
        // Priority follows the report type: type 1 gives priority 3, and any other value, such as
        // 0 or 2, gives priority 2.
        event.setPriority(type == 1 ? 3 : 2);
        DependencyProxy tracker = configManager.getEventDependenciesOf(event);
        event.setTracker(tracker);
        // This is only a snapshot of readiness at build time. TorleLiaTracker2.process checks
        // it again and registers listeners for dependencies that are still pending.
        event.setReady(tracker.isAllReady());
    }

    /**
     * Builds the install event from the OAID duration and attempt count, the SDK init duration,
     * the configured AppInstall properties, the install type and the stored install-referrer
     * values. Any exception is logged and null is returned, so callers must handle null.
     */
    public static TorleLiaEvent createAppInstallEvent() {
        try {
            TorleLiaTracker2 tracker = new TorleLiaTracker2();
            // Sequence 1 and status 1, like the app start event.
            TorleLiaEvent event = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL, 1, tracker, 1);

            // Records how long the OAID lookup took and how many attempts it used.
            event.putCustomProperty("get_oaid_duration", OaidManager.getCurrentDuration(OaidManager.getInstance()));
            event.putCustomProperty("oaid_retry_times", OaidManager.getInstance().loadAttemptTimes());
            String gaid = "";
            if (!TextUtils.isEmpty(gaid)) {
                event.putCustomProperty(gaid, TorleLia.getInstance().getOaidHelper().getGaidInfo());
            }
            String attributionKey = "";
            if (!TextUtils.isEmpty(attributionKey)) {
                event.putCustomProperty(attributionKey, TorleLia.getInstance().getOaidHelper().getAttributionInfo());
            }
            event.putCustomProperty("sdk_set_up_time", TorleLia.getInstance().getInitDuration());

            // Properties configured for AppInstall are merged in as custom properties. When
            // nothing is configured, the merge is skipped.
            EventProperty eventProperty = TorleLia.getInstance().getAttrStore().getEventProperty(DependencyKey.AppInstall);
            if (eventProperty != null) {
                JSONObject inb = eventProperty.getProperties();
                EventPropertyUtils.mergeJson(EventPropertyUtils.PropertyType.CUSTOM_PROPERTY, event, inb);
            }
            // type
            event.putCustomProperty("install_type", InstallTimeChecker.getInstallType());

            InstallReferrerSettings settings = InstallReferrerSettings.getInstance();

            // The getter names do not match the keys they fill. What is sent is the mapping below,
            // for example getFirstInstallTime goes to _referrer_click_timestamp_seconds and
            // getExpireTime to _install_begin_timestamp_server_seconds.
            String referrer = settings.getReferrerSource();
            long timestamp = settings.getFirstInstallTime();
            long serverSecond = settings.getInstallTimestamp();
            long beginTime = settings.getLastSyncTime();
            long serverBeginSecond = settings.getExpireTime();
            String installVersion = settings.getReferrerCampaign();
            boolean googlePlayInstant = settings.isReferrerTracked();

            if (!TextUtils.isEmpty(referrer)) {
                event.putEventProperty("_install_referrer", referrer);
            }
            // A zero or negative time counts as not recorded and is left out, so a settings store
            // that never saved a time adds none of these keys.
            if (timestamp > 0) {
                event.putEventProperty("_referrer_click_timestamp_seconds", timestamp);
            }
            if (serverSecond > 0) {
                event.putEventProperty("_referrer_click_timestamp_server_seconds", serverSecond);
            }
            if (beginTime > 0) {
                event.putEventProperty("_install_begin_timestamp_seconds", beginTime);
            }
            if (serverBeginSecond > 0) {
                event.putEventProperty("_install_begin_timestamp_server_seconds", serverBeginSecond);
            }
            if (!TextUtils.isEmpty(installVersion)) {
                event.putEventProperty("_install_version", installVersion);
            }

            // The boolean is sent only when a referrer or campaign string exists, so an install
            // without referrer data carries no referrer keys at all.
            if (!TextUtils.isEmpty(installVersion) || !TextUtils.isEmpty(referrer)) {
                event.putEventProperty("_google_play_instant", googlePlayInstant);
            }

            if (!TextUtils.isEmpty(gaid)) {
                JSONObject gaidInfo = settings.getInstallPayload();
                if (gaidInfo != null) {
                    event.putEventProperty(gaid, gaidInfo);
                }
            }

            Logger.debug("EventFactory", "createAppInstallEvent: " + event);
            return event;
        } catch (Exception e) {
            // Callers get null rather than a partial install event.
            Logger.error("EventFactory", "createAppInstallEvent error", e);
            return null;
        }
    }

    /**
     * Sequence -1 and status 1. There is no try here, so an exception from createEvent or
     * prepareEvent reaches the caller.
     */
    public static TorleLiaEvent createDeleteEvent() {
        TorleLiaTracker2 tracker = new TorleLiaTracker2();
        return createEvent(TrackEventType.TRACK_EVENT_TYPE_DELETE, -1, tracker, 1);
    }

    /**
     * Restore event from database
     * @param name event name
     * @param eventId event id
     * @param data event content
     * @return event instance
     */
    public static TorleLiaEvent createDatabaseRestoreEvent(String name, String eventId, JSONObject data) {
        try {
            TorleLiaTracker tracker = new TorleLiaTracker2();
            // This event is not built through createEvent. The stored id, session, sequence and
            // timestamp are used instead of new ones, and prepareEvent is skipped.
            TorleLiaEvent event = new TorleLiaEvent(TrackEventType.fromTrackEventName(name), tracker);

            // Both nested objects are required. If either one is missing, getJSONObject throws,
            // the catch logs it, and null is returned.
            JSONObject customProperties = data.getJSONObject("custom_properties");
            event.setCustomProperties(customProperties);
            JSONObject properties = data.getJSONObject("properties");
            event.setEventData(properties);

            // Removes the two nested objects from the caller's own data object, so the argument is
            // changed. The fields left at the top level become the event's properties.
            data.remove("custom_properties");
            data.remove("properties");
            event.setProperties(data);

            // A restored event is marked ready at once instead of waiting on dependencies, and it
            // gets the same fixed priority 2 as events of other report types.
            event.setReady(true);
            event.setStatus(1);
            event.setName(name);
            event.setEventId(eventId);
            event.setPriority(2);
            // _log_count is read from the nested properties, while the session id, the sequence
            // (stored under "_type") and the timestamp are read from the top level.
            int log_count = properties.optInt("_log_count", -1);
            event.setLogCount(log_count);
            String session_id = data.optString("_session_id", "");
            event.setSessionId(session_id);
            int sequence = data.optInt("_type", -1);
            event.setSequence(sequence);
            // Missing numbers fall back to -1, and a missing _ts falls back to the time of the
            // restore.
            long timestamp = data.optLong("_ts", System.currentTimeMillis());
            event.setTimestamp(timestamp);

            Logger.debug("EventFactory", "createTorleLiaDatabaseRestoreEvent: " + event);
            return event;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventUserSet error", e);
            return null;
        }
    }

    public static TorleLiaEvent createEvent(final TrackEventType eventType,
                                               int sequence,
                                               TorleLiaTracker2 tracker,
                                               int status) {
        TorleLiaEvent torleLiaEvent = new TorleLiaEvent(eventType, tracker);
        // event id
        String eventId = UUID.randomUUID().toString();
        torleLiaEvent.setEventId(eventId);
        torleLiaEvent.setSequence(sequence);
        torleLiaEvent.setTimestamp(System.currentTimeMillis());
        // The count is drawn once for each event built here. Restored events keep their stored
        // count instead.
        torleLiaEvent.setLogCount(DailyLogCounter.nextLogCount());
        String sessionId = TorleLia.getInstance().getSessionId();
        torleLiaEvent.setSessionId(sessionId);
        torleLiaEvent.setStatus(status);

        // prepareEvent runs last, on the fully stamped event, and nothing here catches its
        // exceptions.
        prepareEvent(torleLiaEvent);
        return torleLiaEvent;
    }

    public static TorleLiaEvent createAbTestingShuntEvent(String experimentId,
                                                             String experimentGroupId,
                                                             int status) {
        try {
            TorleLiaTracker2 tracker = new TorleLiaTracker2();
            TorleLiaEvent event = createEvent(TrackEventType.TRACK_EVENT_TYPE_ABTESTING_SHUNT, 2, tracker, 1);
            event.putEventProperty("_experiment_id", experimentId);
            event.putEventProperty("_experiment_group_id", experimentGroupId);
            // The status argument is only sent as an event property. The event's own status is
            // fixed at 1 above.
            event.putEventProperty("_experiment_status", status);

            Logger.debug("EventFactory", "createTorleLiaEventABtestShunt: " + event);
            return event;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventABtestShunt error", e);
            return null;
        }
    }

    public static TorleLiaEvent createAppClickEvent(final AppClickEventModel seAppClickModel,
                                               boolean isMainThread) {
        if (seAppClickModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventAppClick: seAppClickModel is null");
            return null;
        }

        try {
            View view = seAppClickModel.getView();
            if (view == null) {
                return null;
            }

            // Sequence 2 on the main thread and 3 otherwise. Only this builder and
            // createViewScreenEvent pick the sequence from the caller.
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_CLICK, isMainThread ? 2 : 3, new TorleLiaTracker2(), 1);
            // The model's properties are set as the whole custom-property object before any event
            // property is added.
            torleLiaEvent.setCustomProperties(seAppClickModel.getProperties());
            // An id stored on the view under ELEMENT_ID_TAG takes precedence. Only when it is
            // empty is an id computed from the view.
            String autoTrackElementId = (String) view.getTag(ElementTags.ELEMENT_ID_TAG);
            if (ValueChecks.isNotEmpty(autoTrackElementId)) {
                torleLiaEvent.putEventProperty("_element_id", autoTrackElementId);
            } else {
                // A failure while computing the id is swallowed, so the click is still reported,
                // just without _element_id.
                try {
                    String elementId = ViewElementUtils.getElementId(view);
                    if (!ValueChecks.isEmpty(elementId)) {
                        torleLiaEvent.putEventProperty("_element_id", elementId);
                    }
                } catch (Exception ignored) {
                }
            }
            // A single call returns both content and type, and each is sent only when non-empty.
            Pair<String, String> elementContentAndType = ViewElementUtils.getElementContentAndType(view);
            String elementContent = elementContentAndType.first;
            if (!ValueChecks.isEmpty(elementContent)) {
                torleLiaEvent.putEventProperty("_element_content", elementContent);
            }
            String elementType = elementContentAndType.second;
            if (!ValueChecks.isEmpty(elementType)) {
                torleLiaEvent.putEventProperty("_element_type", elementType);
            }

            Logger.debug("EventFactory", "createTorleLiaEventAppClick: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventAppClick error", e);
            return null;
        }
    }

    public static TorleLiaEvent createAppEndEvent() {
        try {
            TorleLiaTracker2 tracker = new TorleLiaTracker2();
            // Status 0 here, while every other createEvent call in this class passes 1.
            TorleLiaEvent event = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_QUIT, 1, tracker, 0);

            EventProperty eventProperty = TorleLia.getInstance().getAttrStore().getEventProperty(DependencyKey.AppEnd);
            if (eventProperty != null) {
                JSONObject inb = eventProperty.getProperties();
                EventPropertyUtils.mergeJson(EventPropertyUtils.PropertyType.CUSTOM_PROPERTY, event, inb);
            }

            Logger.debug("EventFactory", "createTorleLiaEventAppEnd: " + event);
            return event;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventAppEnd error", e);
            return null;
        }
    }

    public static TorleLiaEvent createAppReEngagementEvent(final AppReEngagementEventModel seAppReEngagementModel) {
        if (seAppReEngagementModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventAppReEngagement: seAppReEngagementModel is null");
            return null;
        }
        try {
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APP_RE_ENGAGEMENT, 3, new TorleLiaTracker2(), 1);
            torleLiaEvent.setCustomProperties(seAppReEngagementModel.getProperties());
            // Each link field is sent only when non-empty. Login, register, order and purchase
            // events instead always send their keys.
            if (ValueChecks.isNotEmpty(seAppReEngagementModel.sedpLink)) {
                torleLiaEvent.putEventProperty("_sedp_link", seAppReEngagementModel.sedpLink);
            }
            if (ValueChecks.isNotEmpty(seAppReEngagementModel.turlId)) {
                torleLiaEvent.putEventProperty("_turl_id", seAppReEngagementModel.turlId);
            }
            if (ValueChecks.isNotEmpty(seAppReEngagementModel.seFrom)) {
                torleLiaEvent.putEventProperty("_se_from", seAppReEngagementModel.seFrom);
            }
            if (ValueChecks.isNotEmpty(seAppReEngagementModel.deeplinkUrl)) {
                torleLiaEvent.putEventProperty("_deeplink_url", seAppReEngagementModel.deeplinkUrl);
            }
            Logger.debug("EventFactory", "createTorleLiaEventAppReEngagement: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventAppReEngagement error", e);
            return null;
        }

    }

    public static TorleLiaEvent createAppStartEvent() {
        try {
            TorleLiaTracker2 tracker = new TorleLiaTracker2();
            TorleLiaEvent event = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_START, 1, tracker, 1);

            EventProperty eventProperty = TorleLia.getInstance().getAttrStore().getEventProperty(DependencyKey.AppStart);
            if (eventProperty != null) {
                JSONObject inb = eventProperty.getProperties();
                EventPropertyUtils.mergeJson(EventPropertyUtils.PropertyType.CUSTOM_PROPERTY, event, inb);
            }

            Logger.debug("EventFactory", "createTorleLiaEventAppStart: " + event);
            return event;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventAppStart error", e);
            return null;
        }
    }

    public static TorleLiaEvent createCrashEvent(JSONObject crashInfo) {
        if (crashInfo == null) {
            Logger.debug("EventFactory", "createTorleLiaEventCrash: crashInfo is null");
            return null;
        }
        try {
            // Sequence 2, and the crash object as a whole is set as the event's custom properties.
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APP_CRASH, 2, new TorleLiaTracker2(), 1);
            torleLiaEvent.setCustomProperties(crashInfo);

            Logger.debug("EventFactory", "createTorleLiaEventCrash: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventCrash error", e);
            return null;
        }
    }

    public static TorleLiaEvent createLoginEvent(final LoginEventModel seLoginEventModel) {
        if (seLoginEventModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventLogin: seLoginEventModel is null");
            return null;
        }
        try {
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_LOGIN, 3, new TorleLiaTracker2(), 1);
            torleLiaEvent.setCustomProperties(seLoginEventModel.getProperties());
            String loginType = seLoginEventModel.getLoginType();
            // A null string is replaced by an empty string, so _login_type and _status are always
            // present.
            if (loginType == null) {
                loginType = "";
            }
            torleLiaEvent.putEventProperty("_login_type", loginType);
            String status = seLoginEventModel.getStatus();
            if (status == null) {
                status = "";
            }
            torleLiaEvent.putEventProperty("_status", status);

            Logger.debug("EventFactory", "createTorleLiaEventLogin: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventLogin error", e);
            return null;
        }
    }

    public static TorleLiaEvent createOrderEvent(final OrderEventModel seOrderEventModel) {
        if (seOrderEventModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventOrder: seOrderEventModel is null");
            return null;
        }
        try {
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_ORDER, 3, new TorleLiaTracker2(), 1);
            torleLiaEvent.setCustomProperties(seOrderEventModel.getProperties());
            String orderId = seOrderEventModel.getOrderId();
            if (orderId == null) {
                orderId = "";
            }
            torleLiaEvent.putEventProperty("_order_id", orderId);
            // The amount is sent as the model returns it, with no default.
            torleLiaEvent.putEventProperty("_pay_amount", seOrderEventModel.getPayAmount());
            String currencyType = seOrderEventModel.getCurrencyType();
            if (currencyType == null) {
                currencyType = "";
            }
            torleLiaEvent.putEventProperty("_currency_type", currencyType);
            String payType = seOrderEventModel.getPayType();
            if (payType == null) {
                payType = "";
            }
            torleLiaEvent.putEventProperty("_pay_type", payType);
            String status = seOrderEventModel.getStatus();
            if (status == null) {
                status = "";
            }
            torleLiaEvent.putEventProperty("_status", status);
            Logger.debug("EventFactory", "createTorleLiaEventOrder: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventOrder error", e);
            return null;
        }
    }

    public static TorleLiaEvent createPurchaseEvent(final PurchaseEventModel sePurchaseEventModel) {
        if (sePurchaseEventModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventPurchase: sePurchaseEventModel is null");
            return null;
        }
        try {
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_PURCHASE, 3, new TorleLiaTracker2(), 1);
            torleLiaEvent.setCustomProperties(sePurchaseEventModel.getProperties());
            String orderId = sePurchaseEventModel.getOrderId();
            if (orderId == null) {
                orderId = "";
            }
            torleLiaEvent.putEventProperty("_order_id", orderId);
            torleLiaEvent.putEventProperty("_pay_amount", sePurchaseEventModel.getPayAmount());
            String currencyType = sePurchaseEventModel.getCurrencyType();
            if (currencyType == null) {
                currencyType = "";
            }
            torleLiaEvent.putEventProperty("_currency_type", currencyType);
            String payType = sePurchaseEventModel.getPayType();
            if (payType == null) {
                payType = "";
            }
            torleLiaEvent.putEventProperty("_pay_type", payType);
            String productId = sePurchaseEventModel.getProductId();
            if (productId == null) {
                productId = "";
            }
            torleLiaEvent.putEventProperty("_product_id", productId);
            String productName = sePurchaseEventModel.getProductName();
            if (productName == null) {
                productName = "";
            }
            torleLiaEvent.putEventProperty("_product_name", productName);
            // Product count and pay status are sent as the model returns them, with no default.
            torleLiaEvent.putEventProperty("_product_num", sePurchaseEventModel.getProductNum());
            torleLiaEvent.putEventProperty("_pay_status", sePurchaseEventModel.getPayStatus());
            String failReason = sePurchaseEventModel.getFailReason();
            if (failReason == null) {
                failReason = "";
            }
            torleLiaEvent.putEventProperty("_fail_reason", failReason);

            Logger.debug("EventFactory", "createTorleLiaEventPurchase: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventPurchase error", e);
            return null;
        }
    }

    public static TorleLiaEvent createRegisterEvent(final RegisterEventModel seRegisterEventModel) {
        if (seRegisterEventModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventRegister: seRegisterEventModel is null");
            return null;
        }
        try {
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_REGISTER, 3, new TorleLiaTracker2(), 1);
            torleLiaEvent.setCustomProperties(seRegisterEventModel.getProperties());
            String regType = seRegisterEventModel.getRegType();
            if (regType == null) {
                regType = "";
            }
            torleLiaEvent.putEventProperty("_reg_type", regType);
            String status = seRegisterEventModel.getStatus();
            if (status == null) {
                status = "";
            }
            torleLiaEvent.putEventProperty("_status", status);

            Logger.debug("EventFactory", "createTorleLiaEventRegister: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventRegister error", e);
            return null;
        }
    }

    public static TorleLiaEvent createViewScreenEvent(final ViewScreenEventModel seViewScreenModel, boolean isMainThread) {
        if (seViewScreenModel == null) {
            Logger.debug("EventFactory", "createTorleLiaEventViewScreen: seViewScreenModel is null");
            return null;
        }
        try {
            Activity activity = seViewScreenModel.getActivity();
            if (activity == null) {
                // A model without an activity yields null rather than an event without page data.
                return null;
            }
            TorleLiaEvent torleLiaEvent = createEvent(TrackEventType.TRACK_EVENT_TYPE_APPLICATION_APP_VIEW_SCREEN, isMainThread ? 2 : 3, new TorleLiaTracker2(), 1);
            String pageTitle = JsonUtils.getPageTitle(activity);
            if (!ValueChecks.isEmpty(pageTitle)) {
                torleLiaEvent.putEventProperty("_page_title", pageTitle);
            }
            // The page name is the activity's canonical class name, for example
            // "com.example.MainActivity".
            String pageName = activity.getClass().getCanonicalName();
            if (!ValueChecks.isEmpty(pageName)) {
                torleLiaEvent.putEventProperty("_page_name", pageName);
            }

            ReferrerInfo info = ReferrerManager.getInstance().getReferrer();
            String currTitle = "";
            info.setTitle(currTitle);
            String referrerTitle = info.getTitle();
            if (!ValueChecks.isEmpty(referrerTitle)) {
                torleLiaEvent.putEventProperty("_referrer_title", referrerTitle);
            }
            // The current page title is written into the ReferrerInfo from ReferrerManager and
            // read back as _referrer_name, so a page without a title sends no referrer name.
            info.setName(pageTitle);
            String referrerName = info.getName();
            if (!ValueChecks.isEmpty(referrerName)) {
                torleLiaEvent.putEventProperty("_referrer_name", referrerName);
            }
            Logger.debug("EventFactory", "createTorleLiaEventViewScreen: " + torleLiaEvent);
            return torleLiaEvent;
        } catch (Exception e) {
            Logger.error("EventFactory", "createTorleLiaEventViewScreen error", e);
            return null;
        }
    }

    /**
     * Built by hand with a LogEventTracker. It has no log count, report type, priority or
     * dependency proxy, it is ready at once, and it carries the caller's storable flag.
     */
    public static TorleLiaEvent createLogEvent(boolean storable) {
        TorleLiaTracker tracker = new LogEventTracker();
        TorleLiaEvent torleLiaEvent = new TorleLiaEvent(TrackEventType.TRACK_EVENT_TYPE_SDK_RECORD, tracker);
        torleLiaEvent.setEventId(UUID.randomUUID().toString());
        torleLiaEvent.setSequence(-1);
        torleLiaEvent.setTimestamp(System.currentTimeMillis());
        torleLiaEvent.setSessionId(TorleLia.getInstance().getSessionId());
        torleLiaEvent.setStatus(1);
        torleLiaEvent.setReady(true);
        torleLiaEvent.setStorable(storable);

        Logger.debug("EventFactory", "createTorleLiaLogEvent: "+ torleLiaEvent);
        return torleLiaEvent;
    }
}

/*
 * Routes analytics events to bound partner reporters according to a strategy map carried in each
 * event, and holds events whose strategy depends on attribution until the attribution result is
 * known. initialize restores the persisted pending queue. It then calls checkAttribution, which
 * either parses a stored attribution and flushes at once, or registers a listener and starts a
 * 4-second timeout. The failure listener, the timeout and parseAttribution all write
 * attributionResult under the instance lock, and the failure and timeout paths flush only when
 * they move it off UNDEFINED. flushPendingEvents feeds each queued event back through
 * dispatchEvent, which reaches the reporters through executeStrategy and dispatchAdapters.
 */
package partner.torlelia;

import android.content.Context;
import android.util.Pair;

import torlelia.AdType;
import tracking.AttributionStore;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import analytics2.AttributionManager;
import core.SdkCore;

import engine.util.EmptyLogger;
import engine.util.Logger;

import app.analytics.AbstractEventReporter;
import app.analytics.EventReporter;

import org.json.JSONException;
import org.json.JSONObject;

public class PartnerManager {

    /**
     * Shared by every instance and filled by bindPartners. A lookup for an unbound type returns
     * null, which dispatchAdapters logs and skips.
     */
    public static final Map<PartnerType, EventReporter> partners = new HashMap<>();
    /**
     * Set only after initialize finishes without an exception; later calls to initialize then only
     * log.
     */
    public boolean initialized = false;
    public static PartnerManager instance;
    /**
     * Holds events held back by the Attributed strategy. Its monitor guards every change here and
     * is also the lock EventStorage.saveEventData takes while copying it.
     */
    public final List<JSONObject> pendingEvents = new LinkedList<>();
    /**
     * Starts as UNDEFINED. It is written under this object's lock by parseAttribution,
     * onAttributionFail and onTimeout, and read without that lock by executeStrategy, hence
     * volatile.
     */
    public volatile AttributionResult attributionResult = AttributionResult.UNDEFINED;
    /**
     * Set by initialize; queuing and flushing persist through it, so they need initialize to have
     * run first.
     */
    public WeakReference<Context> contextRef;

    /**
     * Lazily creates the single shared instance; synchronized so concurrent first calls still
     * create only one.
     */
    public static synchronized PartnerManager getInstance() {
        if (instance == null) {
            instance = new PartnerManager();
        }
        return instance;
    }

    /**
     * Registers a listener on the SDK's attribution manager. On success it goes back through
     * checkAttribution, which re-reads AttributionStore and, if an attribution is now stored,
     * parses it and flushes the queue.
     */
    public final void requestAttribution() {
        SdkCore.getInstance().getAttributionManager().addListener(new AttributionManager.AttributionListener() {

            @Override
            public void onAttributionSuccess(JSONObject attribution) {
                Logger.debug("TorleLiaPartnerManager", "onAttributionSuccess");
                checkAttribution();
            }

            @Override
            public void onAttributionFail(int errorCode) {
                // A failure counts as OTHER, so later Attributed events go only to TorleLia.
                boolean wasUndefined;
                // Reading and writing under one lock means a failure that arrives after the
                // timeout changes UNKNOWN_TIMEOUT to OTHER without flushing a second time.
                synchronized (PartnerManager.this) {
                    wasUndefined = attributionResult == AttributionResult.UNDEFINED;
                    attributionResult = AttributionResult.OTHER;
                }
                if (wasUndefined) {
                    flushPendingEvents();
                }
                Logger.debug("TorleLiaPartnerManager", "onAttributionFail, errorCode: " + errorCode);
            }
        });
    }

    public final void checkAttribution() {
        // A stored attribution skips the asynchronous request; without one, the listener and the
        // 4-second timeout race to settle the result.
        JSONObject cachedAttribution = AttributionStore.getInstance().getAttribution();
        if (cachedAttribution == null) {
            requestAttribution();
            scheduleTimeout();
        } else {
            parseAttribution(cachedAttribution);
            // Flushes even when parseAttribution leaves the result UNDEFINED because channel_id is
            // missing; Attributed events then go back into the queue during the flush.
            flushPendingEvents();
        }
    }

    /**
     * Turns the event's "properties_key" object into one typed call on the adapter. Absent fields
     * default to "" for strings, -1 for numbers and AdType.OTHER for the ad type, and a missing
     * "customProperties_key" becomes an empty object. Events without "properties_key" reach no
     * adapter method. A field of the wrong type makes getInt or getJSONObject throw; the exception
     * is logged and the call is dropped.
     */
    public final void dispatchAdapters(EventReporter adapter, EventType eventTypeName, JSONObject eventData) {
        try {
            if (adapter == null) {
                Logger.warn("TorleLiaPartnerManager", "dispatchAdapters, adapter is null");
                return;
            }
            Logger.debug("TorleLiaPartnerManager", "eventType: " + eventTypeName.toString() + " adapter: " + adapter);
            if (eventData.has("properties_key")) {
                JSONObject properties = eventData.getJSONObject("properties_key");
                JSONObject customProperties = eventData.has("customProperties_key") ? eventData.getJSONObject("customProperties_key") : new JSONObject();
                // The cases are EventType ordinals, so reordering the EventType constants changes
                // which handler an event reaches; ordinals above 8 fall to default and are
                // dropped.
                switch (eventTypeName.ordinal()) {
                    case 0:
                        AdType adType = properties.has("_ad_type") ? AdType.fromValue(properties.getInt("_ad_type")) : AdType.OTHER;
                        String adPositionType = properties.has("_ad_position_type") ? properties.getString("_ad_position_type") : "";
                        String adPositionId = properties.has("_ad_position") ? properties.getString("_ad_position") : "";
                        adapter.onAdShow(adType, adPositionType, adPositionId, customProperties);
                        break;
                    case 1:
                        AdType adType1 = properties.has("_ad_type") ? AdType.fromValue(properties.getInt("_ad_type")) : AdType.OTHER;
                        String adPositionType1 = properties.has("_ad_position_type") ? properties.getString("_ad_position_type") : "";
                        String adPositionId1 = properties.has("_ad_position") ? properties.getString("_ad_position") : "";
                        adapter.onAdClick(adType1, adPositionType1, adPositionId1, customProperties);
                        break;
                    case 2:
                        AdType adType2 = properties.has("_ad_type") ? AdType.fromValue(properties.getInt("_ad_type")) : AdType.OTHER;
                        String adPositionType3 = properties.has("_ad_position_type") ? properties.getString("_ad_position_type") : "";
                        String adPositionId3 = properties.has("_ad_position") ? properties.getString("_ad_position") : "";
                        String adResult = properties.has("_result") ? properties.getString("_result") : "";
                        adapter.onAdResult(adType2, adPositionType3, adPositionId3, adResult, customProperties);
                        break;
                    case 3:
                        int beforeLevel = properties.has("_before_upgrade") ? properties.getInt("_before_upgrade") : -1;
                        int afterLevel = properties.has("_after_upgrade") ? properties.getInt("_after_upgrade") : -1;
                        String gainWay = properties.has("_method") ? properties.getString("_method") : "";
                        int gainExp = properties.has("_get_exp") ? properties.getInt("_get_exp") : -1;
                        // onLevelUp takes its arguments as before level, gained experience,
                        // method, after level, which is not the order they are read above.
                        adapter.onLevelUp(beforeLevel, gainExp, gainWay, afterLevel, customProperties);
                        break;
                    case 4:
                        String ectypeName = properties.has("_ectype_name") ? properties.getString("_ectype_name") : "";
                        adapter.onEctypeStart(ectypeName, customProperties);
                        break;
                    case 5:
                        // The chapter name comes from the same "_ectype_name" key that case 4
                        // reads.
                        String chapterName = properties.has("_ectype_name") ? properties.getString("_ectype_name") : "";
                        String passResult = properties.has("_result") ? properties.getString("_result") : "";
                        int spendTime = properties.has("_duration") ? properties.getInt("_duration") : -1;
                        adapter.onEctypeFinish(chapterName, passResult, spendTime, customProperties);
                        break;
                    case 6:
                        String coinType = properties.has("_coin_type") ? properties.getString("_coin_type") : "";
                        String gainMethod = properties.has("_method") ? properties.getString("_method") : "";
                        int gainCoinNumber = properties.has("_coin_num") ? properties.getInt("_coin_num") : -1;
                        adapter.onGainCoin(coinType, gainMethod, gainCoinNumber, customProperties);
                        break;
                    case 7:
                        String spendCoinType = properties.has("_coin_type") ? properties.getString("_coin_type") : "";
                        String spendCoinMethod = properties.has("_method") ? properties.getString("_method") : "";
                        int spendCoinNumber = properties.has("_coin_num") ? properties.getInt("_coin_num") : -1;
                        adapter.onSpendCoin(spendCoinType, spendCoinMethod, spendCoinNumber, customProperties);
                        break;
                    case 8:
                        int level = properties.has("_level") ? properties.getInt("_level") : -1;
                        String stayCoinType = properties.has("_coin_type") ? properties.getString("_coin_type") : "";
                        int stayCoinNumber = properties.has("_coin_left") ? properties.getInt("_coin_left") : -1;
                        adapter.onStayCoin(level, stayCoinType, stayCoinNumber, customProperties);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            Logger.error("TorleLiaPartnerManager", "_dispatchAdapters exception ", e);
        }
    }

    /**
     * Runs the event's "TorleLia_reporting_strategy" map. When any partner is Attributed, ALL
     * partners are held for a second pass, so they get the event only if no Attributed partner
     * queued it. If an Attributed partner queues the event, the loop stops and no ALL partner is
     * called, so the whole event is dispatched again later by flushPendingEvents. Example:
     * {"DUMMY":"Attributed","BYTEDANCE_RANGERS_APP_LOG":"ALL"} while the result is UNDEFINED
     * queues the event and reaches no partner. Once the result becomes OTHER, the flush sends
     * DUMMY nothing and then sends BYTEDANCE_RANGERS_APP_LOG the event.
     */
    public final void dispatchEvent(EventType eventTypeName, JSONObject eventData) {
        try {
            Map<PartnerType, Boolean> results = new HashMap<>();
            boolean isAnyReported = true;

            // Without a strategy key the event reaches no partner here; isAnyReported stays true
            // and only a warning is logged.
            if (eventData.has("TorleLia_reporting_strategy")) {
                String strategyStr = eventData.getString("TorleLia_reporting_strategy");
                Map<PartnerType, ReportingStrategy> strategies = StrategyParser.parseStrategies(strategyStr);
                boolean hasAttributed = strategies.containsValue(ReportingStrategy.Attributed);
                for (Map.Entry<PartnerType, ReportingStrategy> entry : strategies.entrySet()) {
                    // Entries are skipped in the first pass only when an Attributed entry exists;
                    // otherwise ALL partners are dispatched here in map order.
                    if (hasAttributed && entry.getValue() == ReportingStrategy.ALL) {
                        continue;
                    }
                    Pair<Boolean, Boolean> emptyPair = executeStrategy(entry.getKey(), entry.getValue(), eventTypeName, eventData);
                    results.put(entry.getKey(), emptyPair.second);
                    if (!emptyPair.first) {
                        isAnyReported = false;
                        break;
                    }
                }
                if (isAnyReported && hasAttributed) {
                    for (Map.Entry<PartnerType, ReportingStrategy> entry : strategies.entrySet()) {
                        if (entry.getValue() == ReportingStrategy.ALL) {
                            results.put(entry.getKey(), executeStrategy(entry.getKey(), entry.getValue(), eventTypeName, eventData).second);
                        }
                    }
                }
            } else {
                Logger.warn("TorleLiaPartnerManager", "strategy_key not found in eventData");
            }

            if (!isAnyReported) {
                return;
            }
            Map<PartnerType, EventReporter> partnersMap = partners;
            EmptyLogger.logIfEnabled(partnersMap != null, "partnersMap is null");
            if (partnersMap == null) {
                Logger.debug("TorleLiaPartnerManager", "partnersMap is null");
                return;
            }

            AbstractEventReporter torleLiaAdapter = (AbstractEventReporter) partnersMap.get(PartnerType.SOLAR_ENGINE);
            Logger.warn("TorleLiaPartnerManager", "TorleLia adapter is null");
        } catch (Exception e) {
            Logger.error("TorleLiaPartnerManager", "_dispatchEvent exception : ", e);
        }
    }

    /**
     * Returns a pair: first is false only when the event was queued for later, and second is true
     * when this partner's adapter was called. ALL always dispatches and ONLY_SOLAR never does.
     * Attributed queues the event while the result is UNDEFINED, dispatches only when the result
     * names this same partner type, and otherwise lets the event pass without dispatching it. Any
     * exception also yields (true, false).
     */
    public final Pair<Boolean, Boolean> executeStrategy(PartnerType partnerType, ReportingStrategy strategy, EventType eventTypeName, JSONObject eventData) {
        try {
            PartnerManager manager = PartnerManager.getInstance();
            AttributionResult attributedSDK = manager.attributionResult;

            switch (strategy) {
                case ALL:
                    Logger.debug("TorleLiaPartnerManager", "Event reported to " + eventTypeName + " with ALL strategy.");
                    dispatchAdapters(partners.get(partnerType), eventTypeName, eventData);
                    return new Pair<>(true, true);

                case ONLY_SOLAR:
                    return new Pair<>(true, false);

                case Attributed:
                    Logger.debug("TorleLiaPartnerManager", "Event conditionally reported to " + eventTypeName);
                    if (attributedSDK == AttributionResult.UNDEFINED) {
                        Logger.debug("TorleLiaPartnerManager", "Attribution result not available yet, adding event to pending queue");
                        synchronized (PartnerManager.getInstance().pendingEvents) {
                            PartnerManager.getInstance().pendingEvents.add(eventData);
                            // The whole queue is rewritten to storage while the lock is held, so
                            // the stored copy matches memory after each append.
                            EventStorage.saveEventData(PartnerManager.getInstance().contextRef.get(), PartnerManager.getInstance().pendingEvents);
                        }
                        return new Pair<>(false, false);
                    } else if (attributedSDK == AttributionResult.UNKNOWN_TIMEOUT ||
                            attributedSDK == AttributionResult.NORMAL ||
                            attributedSDK == AttributionResult.OTHER) {
                        Logger.debug("TorleLiaPartnerManager", "Not attributed to specified platform or timeout, reporting only to SE");
                        return new Pair<>(true, false);
                    } else if (attributedSDK == AttributionResult.BYTEDANCE_RANGERS_APP_LOG && partnerType == PartnerType.BYTEDANCE_RANGERS_APP_LOG) {
                        Logger.debug("TorleLiaPartnerManager", "Attributed to ByteDance, reporting to both SE and ByteDance");
                        dispatchAdapters(partners.get(partnerType), eventTypeName, eventData);
                        return new Pair<>(true, true);
                    } else if (attributedSDK == AttributionResult.DUMMY && partnerType == PartnerType.DUMMY) {
                        Logger.debug("TorleLiaPartnerManager", "Attributed to Dummy, reporting to both SE and Dummy");
                        dispatchAdapters(partners.get(partnerType), eventTypeName, eventData);
                        return new Pair<>(true, true);
                    } else {
                        Logger.warn("TorleLiaPartnerManager", "result is unknown");
                    }
                    break;

            }
        } catch (Exception e) {
            Logger.error("TorleLiaPartnerManager", "_executeStrategy exception : ", e);
        }
        return new Pair<>(true, false);
    }

    /**
     * Re-runs dispatchEvent for each queued event. It then removes those events from the stored and
     * in-memory queue, even events skipped because of a JSON error.
     */
    public final void flushPendingEvents() {
        List<JSONObject> eventsCopy;
        final Object lock = PartnerManager.getInstance().pendingEvents;
        synchronized (lock) {
            // The snapshot lets dispatchEvent append to the queue during the flush without
            // disturbing this loop.
            eventsCopy = new ArrayList<>(pendingEvents);
        }

        for (JSONObject eventDataToSend : eventsCopy) {
            try {
                // Events without an integer "TorleLia_EventTypeName" are logged and skipped.
                int eventTypeInt = eventDataToSend.getInt("TorleLia_EventTypeName");
                EventType eventType = EventType.fromValue(eventTypeInt);
                dispatchEvent(eventType, eventDataToSend);
            } catch (JSONException e) {
                Logger.warn("TorleLiaPartnerManager", "_serialize PendingEventData error: " + e);
            }
        }
        Logger.debug("TorleLiaPartnerManager", "_handle PendingEventData, will delete cached event data.");
        final Object lock2 = PartnerManager.getInstance().pendingEvents;
        synchronized (lock2) {
            // remove drops the first matching element for each snapshot entry. Events appended
            // during the flush therefore stay queued, including an event re-queued because the
            // result was still UNDEFINED.
            for (JSONObject sent : eventsCopy) {
                this.pendingEvents.remove(sent);
            }
            // An empty queue is saved as null, which deletes the stored entry.
            EventStorage.saveEventData(contextRef.get(), this.pendingEvents.isEmpty() ? null : this.pendingEvents);
        }
    }

    /**
     * Binds each listed type into the shared static map, replacing any reporter already bound for
     * the same type.
     */
    public final void bindPartners(Context context, List<PartnerType> types) {
        Iterator<PartnerType> iterator = types.iterator();
        while (iterator.hasNext()) {
            PartnerType type = iterator.next();
            partners.put(type, PartnerType.resolve(type));
        }
    }

    /**
     * Maps "channel_id" to a result: "514" gives BYTEDANCE_RANGERS_APP_LOG, "-1" gives NORMAL, and
     * any other value gives OTHER. A null attribution or a missing key resets the result to
     * UNDEFINED. Unlike the failure and timeout paths, this overwrites any earlier result.
     */
    public final synchronized void parseAttribution(JSONObject attribution) {
        String text;
        AttributionResult attributedSDK1;
        if (attribution == null) {
            attributedSDK1 = AttributionResult.UNDEFINED;
            this.attributionResult = attributedSDK1;
            text = "_parse AttributeSDK,attribution is null";
        } else {
            if (attribution.has("channel_id")) {
                String channelId = attribution.optString("channel_id");
                Logger.debug("TorleLiaPartnerManager", "_parse AttributeSDK,channel_id: " + channelId);
                AttributionResult attributedSDK;
                if (Objects.equals(channelId, "514")) {
                    attributedSDK = AttributionResult.BYTEDANCE_RANGERS_APP_LOG;
                } else if (Objects.equals(channelId, "-1")) {
                    attributedSDK = AttributionResult.NORMAL;
                } else {
                    attributedSDK = AttributionResult.OTHER;
                }
                this.attributionResult = attributedSDK;
            } else {
                Logger.debug("TorleLiaPartnerManager", "_parse AttributeSDK,channel_id not exist");
                attributedSDK1 = AttributionResult.UNDEFINED;
                this.attributionResult = attributedSDK1;
            }
            text = "_parse AttributeSDK, attributedSDK: " + attributionResult;
        }
        Logger.debug("TorleLiaPartnerManager", text);
    }

    public final void scheduleTimeout() {
        // Each call creates a fresh single-thread executor. Calling shutdown right after
        // scheduling still lets the delayed task run under the executor's default policy, and then
        // lets its thread end.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(
            () -> PartnerManager.this.onTimeout(),
            4,
            TimeUnit.SECONDS
        );
        executor.shutdown();
    }

    /**
     * Only replaces UNDEFINED, so a result that arrived within the 4 seconds is kept.
     * UNKNOWN_TIMEOUT makes Attributed events go only to TorleLia.
     */
    public final void onTimeout() {
        Logger.debug("TorleLiaPartnerManager", "ScheduledExecutorService timeout, current attributedResult: " + this.attributionResult);
        boolean timedOut = false;
        // Shares onAttributionFail's lock, so only the first of the two to see UNDEFINED flushes.
        synchronized (this) {
            if (this.attributionResult == AttributionResult.UNDEFINED) {
                this.attributionResult = AttributionResult.UNKNOWN_TIMEOUT;
                timedOut = true;
            }
        }
        // The flush runs outside this object's lock and takes only the queue's lock.
        if (timedOut) {
            Logger.debug("TorleLiaPartnerManager", "ScheduledExecutorService AttributedSDK.UNKNOWN_TIMEOUT");
            flushPendingEvents();
        }
    }

    public void initialize(Context context, List<PartnerType> bindPartnerList) {
        if (initialized) {
            Logger.debug("TorleLiaPartnerManager", "PartnerSDKs  has been initialized, should not initialize again");
        } else {
            try {
                // The context and the restored queue are set before checkAttribution, because a
                // stored attribution makes it flush at once, which reads the queue and saves
                // through contextRef.
                this.contextRef = new WeakReference<>(context);
                List<JSONObject> loadedEvents = EventStorage.loadEventData(context);
                synchronized (pendingEvents) {
                    // Replaces, rather than appends to, any events already in memory with the
                    // persisted copy.
                    this.pendingEvents.clear();
                    this.pendingEvents.addAll(loadedEvents);
                }

                checkAttribution();
                bindPartners(context, bindPartnerList);
                // Not reached if any earlier step throws, so a failed initialize can be retried.
                this.initialized = true;
            } catch (Exception e) {
                Logger.error("TorleLiaPartnerManager", "initialize PartnerSDKs", e);
            }
        }
    }
}

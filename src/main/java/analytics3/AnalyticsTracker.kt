/*
 * Builds analytics events and fans them out to a list of sinks, queueing events until the sinks
 * have been started. start stores the config and sinks, starts each sink, then drains the queue
 * before marking the tracker ready. track either queues a request or sends it at once through
 * dispatch. dispatch checks privacy consent, builds one shared parameter map from the config's
 * providers, and routes a per-sink copy by destination type. The lifecycle methods time foreground
 * sessions through resumedAt and turn each transition into a tracked event.
 */
package analytics3

import app.landemex.LogRegistry

class AnalyticsTracker internal constructor() : EventTracker {

    companion object {
        private const val APP_EVENT_PAUSED = "paused_app"
        private const val APP_EVENT_RESUMED = "resumed_app"
        private const val APP_EVENT_START = "start_app"
        private const val INTERNAL_TAG = "AcmeTracker"
    }

    /**
     * Guards config, sinks, sinksReady, pendingEvents and resumedAt. Sink calls and provider calls
     * are made outside it.
     */
    private val lock = Any()
    /**
     * Requests tracked before sinksReady is true. They are sent in arrival order by start.
     */
    private val pendingEvents = ArrayDeque<TrackEventRequest>()

    private var config: AnalyticsConfig? = null
    /**
     * Stays false until the queue is empty after the sinks have been started. While it is false,
     * track enqueues instead of dispatching.
     */
    private var sinksReady = false
    private var sinks: List<AnalyticsSink> = emptyList()

    /**
     * Caches the timestamp used to calculate session duration.
     */
    private var resumedAt: Long? = null

    /**
     * Calling start again resets readiness, so events that arrive while the sinks restart are
     * queued again.
     */
    fun start(config: AnalyticsConfig, sinks: List<AnalyticsSink>) {
        synchronized(lock) {
            this.config = config
            this.sinks = sinks
            sinksReady = false
        }

        // Sinks are started outside the lock. A sink whose start throws is skipped here but still
        // receives events later.
        sinks.forEach { sink ->
            runCatching { sink.start(config) }
        }

        // Readiness is set in the same locked block that finds the queue empty. An event that
        // track adds during the drain is therefore either picked up by this loop or sent directly,
        // and is never stranded.
        while (true) {
            val event = synchronized(lock) {
                if (pendingEvents.isEmpty()) {
                    sinksReady = true
                    null
                } else {
                    pendingEvents.removeFirst()
                }
            } ?: break

            // Consent is checked per event at drain time, so queued events are dropped if privacy
            // is not agreed by then.
            dispatch(config, sinks, event)
        }
    }

    fun onAppStarted() {
        val now = currentTime()
        synchronized(lock) {
            resumedAt = now
        }
        trackEvent(APP_EVENT_START, EventType.SHOW, reportToFirebase = true)
    }

    fun onAppResumed() {
        val now = currentTime()
        synchronized(lock) {
            resumedAt = now
        }
        trackEvent(APP_EVENT_RESUMED, EventType.STATE)
    }

    /**
     * Example: resumedAt is 10000 and now is 12500, so duration is 2 seconds. A missing start time
     * gives 0, and a clock that went backwards is clamped to 0. Clearing resumedAt makes a second
     * pause without a resume report 0.
     */
    fun onAppPaused() {
        val now = currentTime()
        val duration = synchronized(lock) {
            val startedAt = resumedAt
            resumedAt = null
            startedAt?.let { ((now - it) / 1000).coerceAtLeast(0L) } ?: 0L
        }
        trackEvent(APP_EVENT_PAUSED, EventType.STATE, spec = mapOf("duration" to duration))
    }

    fun getIdentifiers(): AnalyticsAttributionSnapshot {
        // Returns an empty snapshot before start or in the CN flavor. idfa and idfv are always
        // empty strings here.
        val cfg = synchronized(lock) { config } ?: return AnalyticsAttributionSnapshot()
        if (cfg.flavor == Flavor.CN) return AnalyticsAttributionSnapshot()
        val appsflyerUid = safeString(cfg.appsFlyerUidProvider)
        val gaid = safeString(cfg.gaidProvider)
        return AnalyticsAttributionSnapshot(
            appsFlyerId = appsflyerUid,
            idfa = "",
            idfv = "",
            gaid = gaid,
        )
    }

    override fun track(
        eventName: String,
        type: EventType,
        infoOrigin: String,
        infoEntity: String,
        spec: Map<String, Any?>,
        reportToFirebase: Boolean,
        firebaseKey: String?,
        reportToAppsFlyer: Boolean,
        appsFlyerKey: String?,
        payload: String?,
    ) {
        val request = TrackEventRequest(
            eventName = eventName,
            type = type,
            infoOrigin = infoOrigin,
            infoEntity = infoEntity,
            spec = spec,
            reportToFirebase = reportToFirebase,
            firebaseKey = firebaseKey,
            reportToAppsFlyer = reportToAppsFlyer,
            appsFlyerKey = appsFlyerKey,
            payload = payload,
        )

        val currentConfig: AnalyticsConfig
        val currentSinks: List<AnalyticsSink>
        // Enqueue and the readiness check share one locked step with the drain in start, which
        // keeps events in order. Without a config, the request is dropped.
        synchronized(lock) {
            if (!sinksReady) {
                pendingEvents.add(request)
                return
            }
            currentConfig = config ?: return
            currentSinks = sinks
        }

        dispatch(
            config = currentConfig,
            sinks = currentSinks,
            event = request,
        )
    }

    private fun dispatch(
        config: AnalyticsConfig,
        sinks: List<AnalyticsSink>,
        event: TrackEventRequest,
    ) {
        // Nothing is built or logged without consent.
        if (!config.privacyAgreedProvider()) {
            return
        }

        val params = buildParams(config, event)
        logTrack(event, params)

        for (sink in sinks) {
            // Each sink receives its own AnalyticsEvent, all of them sharing one params map. The
            // continue statements skip only that sink.
            val coreEvent = when (sink.destinationType()) {
                DestinationType.DEFAULT -> AnalyticsEvent(name = event.eventName, params = params)
                DestinationType.FIREBASE -> {
                    if (!event.reportToFirebase) continue
                    AnalyticsEvent(name = event.firebaseKey ?: event.eventName, params = params)
                }
                DestinationType.APPSFLYER -> {
                    if (!event.reportToAppsFlyer) continue
                    // AppsFlyer sinks receive just the name, with no parameters.
                    AnalyticsEvent(name = event.appsFlyerKey ?: event.eventName, params = emptyMap())
                }
            }
            runCatching { sink.send(coreEvent) }
        }
    }

    private fun buildParams(
        config: AnalyticsConfig,
        event: TrackEventRequest,
    ): LinkedHashMap<String, Any> {
        // Read once so that rid and ridString agree. For example, "42" gives rid 42, while "" or
        // "abc" gives 0.
        val ridString = safeString(config.ridStringProvider)
        val params = linkedMapOf<String, Any>(
            "app_package" to config.appPackage,
            "app_version" to config.appVersion,
            "channel" to config.channel,
            "device_hash" to safeString(config.deviceHashProvider),
            "device_id" to safeString(config.deviceIdProvider),
            "appsflyer_uid" to appsFlyerUid(),
            "route" to safeString(config.routeProvider),
            "time" to config.clockMillis(),
            "user_id" to safeString(config.userIdProvider),
            "uid" to safeString(config.uidProvider),
            "country_iso_code" to safeString(config.countryIsoCodeProvider),
            "device_country_iso_code" to safeString(config.deviceCountryIsoCodeProvider),
            "gaid" to safeString(config.gaidProvider),
            "ip" to safeString(config.ipProvider),
            "ridString" to ridString,
            "rid" to intOrZero(ridString.toIntOrNull()),
            "ab_exps" to safeString(config.abExpsProvider),
            "event" to event.eventName,
            "os_name" to "android",
            "environment" to environmentName(safeString(config.environmentProvider)),
            "os_version" to safeString(config.osVersionProvider),
            "device_brand" to safeString(config.deviceBrandProvider),
            "device_manufacturer" to safeString(config.deviceManufacturerProvider),
            "device_model" to safeString(config.deviceModelProvider),
            "device_name" to safeString(config.deviceNameProvider),
            "screen_width" to safeInt(config.screenWidthProvider),
            "screen_height" to safeInt(config.screenHeightProvider),
            "user_agent" to safeString(config.userAgentProvider),
            "user_source" to "app",
            "real_d" to if (safeBoolean(config.realDeviceProvider)) 1 else 0,
            "notification_state" to if (safeBoolean(config.notificationStateProvider)) 1 else 0,
            "idfa" to "",
        )
        // CN extras are written after the base keys and replace any that share a name. A replaced
        // key keeps its original position in the LinkedHashMap. Null extras are skipped.
        if (config.flavor == Flavor.CN) {
            for ((key, value) in config.cnExtraProvider()) {
                if (value == null) continue
                params[key] = toParamValue(value)
            }
            // Copies the extra named solar_unique_id, or "" when that extra is absent.
            params["distinct_id"] = toStringOrEmpty(params["solar_unique_id"])
        }
        event.firebaseKey?.let { params["firebase_key"] = it }
        // Added last, as one serialized JSON string rather than a nested map.
        params["event_info"] = buildEventInfo(event)
        return params
    }

    private fun buildEventInfo(event: TrackEventRequest): String {
        // Example: "home_card_show" with type NA resolves to SHOW. A name whose suffix matches no
        // type stays NA.
        val resolvedType = if (event.type == EventType.NA) {
            parseEventType(event.eventName)
        } else {
            event.type
        }
        val info = LinkedHashMap<String, Any>()
        // Spec entries go in first, so the origin, entity, event and payload keys below overwrite
        // spec keys with the same names.
        event.spec.forEach { (key, value) ->
            if (value == null) return@forEach
            info[key] = toParamValue(value)
        }

        val (originFromName, entityFromName) = splitOriginEntity(event.eventName)
        // Explicit values win unless they are blank. With "home_main_card_show", the name-derived
        // origin is "home" and the entity is "main_card".
        val origin = event.infoOrigin.ifBlank { originFromName }
        val entity = event.infoEntity.ifBlank { entityFromName }

        if (origin.isNotEmpty()) {
            info["origin"] = origin
        }
        if (entity.isNotEmpty()) {
            info["entity"] = entity
        }
        info["event"] = typeName(resolvedType)
        event.payload?.let { info["payload"] = it }

        return jsonSerializerMap(info)
    }

    /** Origin is the part before the first '_', entity the part up to the last '_'. */
    private fun splitOriginEntity(eventName: String): Pair<String, String> {
        val first = eventName.indexOf('_')
        val last = eventName.lastIndexOf('_')
        // A name needs at least two underscores and a non-empty first part. Both "a_b" and "_x_y"
        // give empty strings.
        if (first > 0 && last > first) {
            val origin = eventName.substring(0, first)
            val entity = eventName.substring(first + 1, last)
            return origin to entity
        }
        return "" to ""
    }

    /** Matches the suffix after the last '_' against the lowercase type names. */
    private fun parseEventType(eventName: String): EventType {
        val suffix = eventName.substringAfterLast('_', "")
        return EventType.entries.firstOrNull { typeName(it) == suffix } ?: EventType.NA
    }

    /**
     * The output is a flat JSON object. Values are already numbers or strings, because booleans
     * were turned into 1 or 0 by toParamValue.
     */
    private fun jsonSerializerMap(map: Map<String, Any>): String {
        return map.entries.joinToString(prefix = "{", postfix = "}") { (key, value) ->
            "\"" + escapeJson(key) + "\":" + jsonValue(value)
        }
    }

    /**
     * Numbers are written unquoted. Everything else is written as an escaped string.
     */
    private fun jsonValue(value: Any): String {
        if (value is Number) {
            return value.toString()
        }
        return "\"" + escapeJson(value.toString()) + "\""
    }

    private fun escapeJson(value: String): String {
        val builder = StringBuilder(value.length)
        for (ch in value) {
            when (ch) {
                '\t' -> builder.append("\\t")
                '\n' -> builder.append("\\n")
                '\r' -> builder.append("\\r")
                '"' -> builder.append("\\\"")
                '\\' -> builder.append("\\\\")
                else -> if (ch < ' ') {
                    builder.append("\\u").append(ch.code.toString(16).padStart(4, '0'))
                } else {
                    builder.append(ch)
                }
            }
        }
        return builder.toString()
    }

    private fun logTrack(event: TrackEventRequest, params: Map<String, Any>) {
        // The whole body runs in runCatching, so a failure while logging never stops dispatch. The
        // return statements leave logTrack itself, because runCatching is inline.
        runCatching {
            if (!(LogRegistry.isEnabled() || LogRegistry.forceEnabled)) return
            if (LogRegistry.loggers().isEmpty()) return

            val builder = StringBuilder()
                .append("track event=")
                .append(event.eventName)
                .append(" destinations=")
                .append(destinationsOf(event))
            if (event.firebaseKey != null) {
                builder.append(" firebaseKey=").append(event.firebaseKey)
            }
            if (event.appsFlyerKey != null) {
                builder.append(" appsFlyerKey=").append(event.appsFlyerKey)
            }
            builder.append(" params=").append(params)

            val message = builder.toString()
            LogRegistry.loggers().forEach { logger ->
                logger.d(INTERNAL_TAG, message, null)
            }
        }
    }

    /**
     * The provider helpers replace a thrown exception with false, 0 or "". safeString also maps
     * null to "".
     */
    private fun safeBoolean(provider: () -> Boolean): Boolean {
        return runCatching { provider() }.getOrElse { false }
    }

    private fun safeInt(provider: () -> Int): Int {
        return runCatching { provider() }.getOrElse { 0 }
    }

    private fun safeString(provider: () -> String?): String {
        return runCatching { provider().orEmpty() }.getOrElse { "" }
    }

    /**
     * Strings and numbers pass through, booleans become 1 or 0,
     * anything else is turned into its string form.
     */
    private fun toParamValue(value: Any): Any {
        return when (value) {
            is String, is Number -> value
            is Boolean -> if (value) 1 else 0
            else -> value.toString()
        }
    }

    private fun intOrZero(value: Int?): Int = value ?: 0

    private fun toStringOrEmpty(value: Any?): String = value?.toString() ?: ""

    /** Empty without a config or in the CN flavor. */
    private fun appsFlyerUid(): String {
        // Reads the tracker's current config under the lock, not the config passed to dispatch.
        val cfg = synchronized(lock) { config } ?: return ""
        if (cfg.flavor == Flavor.CN) return ""
        return safeString(cfg.appsFlyerUidProvider)
    }

    private fun destinationsOf(event: TrackEventRequest): String {
        // SLS is always listed first. For example, a Firebase-only event gives "SLS,Firebase".
        val destinations = mutableListOf("SLS")
        if (event.reportToFirebase) {
            destinations.add("Firebase")
        }
        if (event.reportToAppsFlyer) {
            destinations.add("AppsFlyer")
        }
        return destinations.joinToString(",")
    }

    private fun typeName(type: EventType): String {
        return type.name.lowercase()
    }

    private fun environmentName(raw: String): String {
        // Examples: "Production" becomes "prod", while "staging" and "" become "develop".
        return if (raw.startsWith("prod", ignoreCase = true)) "prod" else "develop"
    }

    private fun currentTime(): Long {
        // The clock reference is read under the lock but invoked outside it. Before start, the
        // system time is used.
        val clock = synchronized(lock) { config?.clockMillis }
        return clock?.invoke() ?: System.currentTimeMillis()
    }
}

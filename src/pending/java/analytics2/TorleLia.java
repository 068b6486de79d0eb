/*
 * Holds the analytics SDK's process-wide state in one lazily created singleton and drives its
 * startup. preInit must first store a per-app flag. initialize then checks its inputs on the
 * calling thread, fills the session, process and first-start fields, and hands the remaining work
 * to runInit on a one-shot background thread, which starts reporters, ID requests, lifecycle
 * tracking, remote config and attribution. Success is announced only when the "sdk_init"
 * dependency group reports all ready, and the failure paths end in reportInitFailure with a
 * numeric code. Events tracked before success wait in pendingActions and go to the executor once
 * init completes.
 */
package analytics2;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.text.TextUtils;

import ads.AdManager;
import app.appset.AppSetIdManager;
import app.fallback.DefaultValues;
import app.report2.DefaultReportDecorator;
import app.report2.TorleLiaEventListener;
import app.report2.TrackConfig;
import app.report2.TrackManager;
import app.setting.SettingManager;
import app.settings.InstallReferrerSettings;
import autotrack.AutoTrackConfig;
import crash.CrashHandler;
import engine.util.AdIdProvider;
import engine.util.AppIdentity;
import engine.util.EngineUtils;
import engine.util.ExecutorManager;
import engine.util.Logger;
import engine.util.ProcessInitializer;
import engine.util.SharedPreferenceManager;
import engine.util.TaskRunner;
import engine.util.ValueChecks;
import lifecycle.ExitWatcher;
import net.valroza.NetworkConfig;
import net.valroza.RequestQueues;
import oaid.OaidManager;
import org.json.JSONObject;
import partner.torlelia.PartnerManager;
import response.cache.CacheResponse;
import sdkdata.CacheSink;
import sdkdata.SdkTags;
import solar.remoteconfig.RemoteConfigManager;
import torlelia.DataHook;
import torlelia.DeepLinkCallback;
import torlelia.DeepLinkHandler;
import torlelia.InitListener;
import torlelia.PartnerInfo;
import torlelia.ResponseListener;
import torlelia.TorleLiaConfig;
import transport.RequestSender;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

public class TorleLia {

    public Context context;
    /**
     * Volatile so the double-checked creation in getInstance publishes a fully built object to
     * other threads.
     */
    public static volatile TorleLia instance;
    public volatile DistinctIdManager deviceIdProvider;
    public volatile EventProperty userPropertyStore;
    public DeepLinkCallback deepLinkCallback;
    /**
     * Rebuilt on every initialize call so that duplicate, failing and successful calls all report
     * through the listener passed in most recently.
     */
    public InitCallbackGuard initListener;
    public volatile DependencyRegistry attrStore;
    public volatile TrackManager seEventReporter;
    public volatile TrackManager logReporter;
    public String accountId;
    public volatile NetworkConfig remoteConfig;
    public Boolean eventReportEnabled;
    public Boolean logRecordEnabled;
    public Boolean consentFlag;
    public volatile DependConfigManager configStore;
    public CacheSink cacheSink;
    public String uuid;
    public String packageName;
    public boolean isMainProcess;
    public volatile TaskRunner taskRunner;
    public String channel;
    /**
     * Null until the first success or failure report; isInitDone treats null as not done.
     */
    public volatile AtomicBoolean initDone;
    /**
     * Replaced with a fresh true flag as soon as initialize passes its duplicate checks;
     * reportInitFailure and reportInitSuccess set it back to false.
     */
    public volatile AtomicBoolean initRunning;
    public String sessionId;
    public String visitorId;
    /**
     * Measures only the synchronous part of initialize, up to the point where the background
     * thread is started.
     */
    public long initDuration = 0;
    public boolean isFirstStart = false;
    public JSONObject extraInfo;
    public String processName;
    public boolean hasInitCallback = false;
    public String appId;
    public TorleLiaConfig sdkConfig;
    /**
     * Tracking tasks queued by trackEvent before init completes; flushPendingRunnables drains them
     * to the common executor.
     */
    public CopyOnWriteArrayList pendingActions;
    public DependencyProxy initSession;
    /**
     * Tasks added through addDeferredTask; runPendingTasks runs them on the caller's thread once
     * shared preferences are ready in preInit or initialize.
     */
    public CopyOnWriteArrayList pendingRunnables;
    public boolean lifecycleRegistered = false;
    public volatile DeviceInfoManager idManager;
    public volatile AdManager adManager;
    public boolean attributionHandled = false;
    public volatile AttributionManager attributionManager;
    public volatile ErrorCode dbHelper;
    /**
     * Static cache of the boot time; a value of zero or below means it has not been read yet.
     */
    public static long bootTime;

    /**
     * Double-checked locking: the unlocked check keeps later calls cheap, and the second check
     * inside the lock stops two racing threads from each creating an instance.
     */
    public static TorleLia getInstance() {
        if (instance == null) {
            synchronized (TorleLia.class) {
                if (instance == null) {
                    instance = new TorleLia();
                }
            }
        }
        return instance;
    }

    public ErrorCode getDbHelper() {
        if (dbHelper == null) {
            dbHelper = new ErrorCode();
        }
        return dbHelper;
    }

    public DeviceInfoManager getIdManager() {
        if (this.idManager == null) {
            this.idManager = new DeviceInfoManager();
        }
        return this.idManager;
    }

    public AttributionManager getAttributionManager() {
        if (this.attributionManager == null) {
            synchronized (TorleLia.class) {
                if (this.attributionManager == null) {
                    this.attributionManager = new AttributionManager();
                }
            }
        }
        return this.attributionManager;
    }

    /**
     * Looks up the config's ResponseListener each time a result arrives rather than when the
     * listener is created, so a callback set after init is still reached; with no callback the
     * result is only logged.
     */
    public static AttributionManager.AttributionListener createAttributionCallback() {
        return new AttributionManager.AttributionListener() {
            @Override
            public void onSuccess(JSONObject data) {
                ResponseListener callback = TorleLia.getInstance().getSdkConfig().getCallback();
                if (callback != null) {
                    callback.onSuccess(data);
                } else {
                    Logger.debug("AttributionManager", "OnAttributionCallback onAttributionSuccess.");
                }
            }

            @Override
            public void onFailure(int errorCode) {
                ResponseListener callback = TorleLia.getInstance().getSdkConfig().getCallback();
                if (callback != null) {
                    callback.onFailure(errorCode);
                } else {
                    Logger.debug("AttributionManager", "OnAttributionCallback onAttributionFail.");
                }
            }
        };
    }

    public AdManager getAdManager() {
        if (this.adManager == null) {
            synchronized (TorleLia.class) {
                if (this.adManager == null) {
                    this.adManager = new AdManager();
                }
            }
        }
        return this.adManager;
    }

    public DefaultValues getAdInfo() {
        return getAdManager().getDefaultValues();
    }

    /**
     * Every branch, including the exception path, marks "remote_config_init" ready, so the
     * dependency group never waits forever on remote config, even when it is disabled or its setup
     * throws.
     */
    public final void initRemoteConfig() {
        try {
            if (getConfigStatus().isEnabled()) {
                RemoteConfigManager.getInstance().initialize();
                TorleLia.getInstance().getConfigStore().noticeDependencyReady("remote_config_init");
                Logger.debug("TorleLia", "rcInitialize success");
            } else {
                getConfigStore().noticeDependencyReady("remote_config_init");
            }
        } catch (Exception e) {
            Logger.error("TorleLia", "handlerRemoteConfig exception : ", e);
            getConfigStore().noticeDependencyReady("remote_config_init");
        }
    }

    /**
     * Does nothing when the partner list is null or empty; any Throwable from partner setup is
     * logged and does not stop the rest of init.
     */
    public static void initPartnerSdks(Context context, TorleLiaConfig config) {
        if (config.getPartners() != null && !config.getPartners().isEmpty()) {
            try {
                PartnerManager.getInstance().initialize(context, config.getPartners());
            } catch (Throwable e) {
                Logger.error("SE.%s", "Error in initializePartnerSDKs", e);
            }
        }
    }

    public static void setupLifecycleTracking(Context context) {
        // Registers the lifecycle callbacks and exit watcher only in the main process and only
        // once per instance. The cast below assumes an Application, which runInit supplies as the
        // application context stored by initialize.
        if (getInstance().isMainProcessFlag() && !getInstance().lifecycleRegistered) {
            getInstance().lifecycleRegistered = true;
            ((Application) context).registerActivityLifecycleCallbacks(new AutoTrackCallbacks());
            new ExitWatcher(getInstance().isAppExitTimeout());
        }
    }

    public DistinctIdManager getDeviceIdProvider() {
        if (deviceIdProvider == null) {
            synchronized (TorleLia.class) {
                if (deviceIdProvider == null) {
                    deviceIdProvider = new DistinctIdManager();
                }
            }
        }
        return deviceIdProvider;
    }

    public final void flushLogEvents() {
        TrackManager logReporter = getLogReporter();
        if (logReporter == null) {
            return;
        }
        logReporter.flush();
    }

    /**
     * Returns null while event reporting is disabled by the "disableReportEvent" setting, so
     * callers must check for null. Otherwise it is created once under the class lock and bound to
     * the primary request queue with the event listener.
     */
    public TrackManager getEventReporter() {
        if (seEventReporter == null && isEventReportEnabled()) {
            synchronized (TorleLia.class) {
                if (seEventReporter == null) {
                    TrackConfig config = buildTrackConfig(new TorleLiaEventListener(), RequestQueues.getPrimaryQueue(), true);
                    seEventReporter = TrackManager.getInstance("se_event", context, config);
                }
            }
        }
        return seEventReporter;
    }

    /**
     * Null events are dropped. The task runs the event's own reporter when executed, not when
     * queued.
     */
    public void trackEvent(TorleLiaEvent event) {
        if (event == null) {
            return;
        }
        Runnable task = () -> event.getReporter().track(event);
        // Shares the instance lock with onDependencyInitDone, which sets the done flag and drains
        // the queue in one block. A task is therefore either run directly or queued before that
        // drain, and never added to the queue after it has been emptied.
        synchronized (this) {
            if (isInitDone()) {
                ExecutorManager.executeTracker(task);
            } else {
                addPendingTask(task);
            }
        }
    }

    public void setConsent(Boolean flag) {
        consentFlag = flag;
    }

    public boolean isFirstStart() {
        return isFirstStart;
    }

    /**
     * Like getEventReporter, but it uses the backup queue, has no report handler and no
     * event-report decoration, and returns null whenever isLogRecordEnabled is false.
     */
    public TrackManager getLogReporter() {
        if (logReporter == null && isLogRecordEnabled()) {
            synchronized (TorleLia.class) {
                if (logReporter == null) {
                    TrackConfig config = buildTrackConfig(null, RequestQueues.getBackupQueue(), false);
                    logReporter = TrackManager.getInstance("se_log", context, config);
                }
            }
        }
        return logReporter;
    }

    public DependencyRegistry getAttrStore() {
        if (attrStore == null) {
            attrStore = new DependencyRegistry();
        }
        return attrStore;
    }

    public String getProcessName() {
        return processName;
    }

    public DeepLinkHandler getDeepLinkHandler() {
        return null;
    }

    public CacheResponse getConfigStatus() {
        return sdkConfig.getRemoteConfig();
    }

    public NetworkConfig getRemoteConfig() {
        if (remoteConfig == null) {
            synchronized (TorleLia.class) {
                if (remoteConfig == null) {
                    remoteConfig = EngineUtils.buildRequestConfig();
                }
            }
        }
        return remoteConfig;
    }

    public CacheSink getCacheSink() {
        if (cacheSink == null) {
            cacheSink = new CacheSink();
        }
        return cacheSink;
    }

    /**
     * An empty or null session id is resolved without forcing a new session; a non-empty one is
     * returned as is.
     */
    public String getSessionId() {
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = resolveSessionId(false);
        }
        return sessionId;
    }

    public long getInitDuration() {
        return initDuration;
    }

    public EventProperty getUserPropertyStore() {
        if (userPropertyStore == null) {
            userPropertyStore = new EventProperty("se_user_property");
        }
        return userPropertyStore;
    }

    public TaskRunner getTaskRunner() {
        if (taskRunner == null) {
            synchronized (TorleLia.class) {
                if (taskRunner == null) {
                    taskRunner = new TaskRunner();
                }
            }
        }
        return taskRunner;
    }

    /**
     * Batch size is 1 in debug mode, otherwise the "flushBulkSize" setting with a default of 5.
     * The timeout is the "eventPollingInterval" setting in seconds converted to milliseconds, so
     * the default 5 gives 5000. The cache holds 200 entries.
     */
    public final TrackConfig buildTrackConfig(TorleLiaEventListener reportHandler, RequestSender requestSender, boolean isEventReport) {
        return new TrackConfig.TrackConfigBuilder().setReportHandler(reportHandler)
                .setRequestSender(requestSender)
                .setBatchSize(getSdkConfig().isDebugModel() ? 1 : SettingManager.getInstance().getInt("flushBulkSize", 5))
                .setReportDecorator(new DefaultReportDecorator(isEventReport))
                .setTimeout(SettingManager.getInstance().getInt("eventPollingInterval", 5) * 1000)
                .setCacheSize(200).build();
    }

    /**
     * A static cache, so every instance shares one boot time, and it is read again only while the
     * stored value is zero or below.
     */
    public long getBootTime() {
        if (bootTime <= 0) {
            bootTime = EngineUtils.getBootTimeMillis();
        }
        return bootTime;
    }

    public String getUuid() {
        return uuid;
    }

    /**
     * Only a value loaded from the "visitor_id" preference is cached in the field.
     */
    public String getVisitorId() {
        if (!TextUtils.isEmpty(visitorId)) {
            return visitorId;
        }
        visitorId = SharedPreferenceManager.getInstance().getString5("visitor_id", "");
        if (!TextUtils.isEmpty(visitorId)) {
            return visitorId;
        }
        // Falls back in turn to the distinct id, the Android ID and the stored "UUID". These
        // fallbacks are returned but not saved in visitorId, so each call repeats the lookups
        // until a visitor id is stored.
        String value = getDeviceIdProvider().getDistinctId();
        if (TextUtils.isEmpty(value)) {
            value = getIdManager().getAndroidId(getContext());
            if (TextUtils.isEmpty(value)) {
                value = SharedPreferenceManager.getInstance().getString5("UUID", "");
            }
        }
        return value;
    }

    /**
     * CopyOnWriteArrayList iterates over a snapshot, so removing each task while looping is
     * allowed, and every task present at the start is handed to the common executor exactly once.
     */
    public void flushPendingRunnables() {
        if (pendingActions != null && !pendingActions.isEmpty()) {
            for (Object obj : pendingActions) {
                Runnable task = (Runnable) obj;
                ExecutorManager.executeCommon(task);
                pendingActions.remove(task);
            }
        }
    }

    /**
     * The flag makes attribution start once per instance, and later calls only log a warning. A
     * request goes out only if the "install_send" preference was stored as true.
     */
    public final void handleAttribution() {
        if (attributionHandled) {
            Logger.warn("TorleLia", "repeat call handlerAttribution !");
            return;
        }
        attributionHandled = true;
        getAttributionManager().init(createAttributionCallback());
        if (SharedPreferenceManager.getInstance().getBoolean2("install_send", false)) {
            getAttributionManager().requestAttribution2(true);
        }
    }

    /**
     * Unlike flushPendingRunnables, these tasks run synchronously on the calling thread, so a slow
     * task delays preInit or initialize.
     */
    public final void runPendingTasks() {
        if (pendingRunnables != null && !pendingRunnables.isEmpty()) {
            for (Object obj : pendingRunnables) {
                Runnable task = (Runnable) obj;
                task.run();
                pendingRunnables.remove(task);
            }
        }
    }

    /**
     * Failure codes on this thread are 103 for a null context, 102 for an empty appId and 101 when
     * preInit has not stored its flag. runInit adds 110 and 105 later.
     */
    public void initialize(Context context, String appId, TorleLiaConfig config, InitListener initListener) {
        boolean debug = config.isDebugMode();
        Logger.init(debug, context);
        Logger.setEnabled(new AtomicBoolean(debug));
        // Wrapped first so that the duplicate-call and failure paths below can report through it.
        this.initListener = new InitCallbackGuard(initListener);
        // A call after success reports 0 again at once, while a call during a running init returns
        // without any callback.
        if (isInitDone()) {
            Logger.debug("Init", "Initialization of TorleLiaSDK has already been completed. Please avoid repeated initialization.");
            this.initListener.notifyResult(0);
            return;
        }
        if (isInitRunning()) {
            Logger.debug("Init", "solar engine sdk is initializing");
            return;
        }
        long startTime = SystemClock.elapsedRealtime();
        // Set before the input checks, so a second caller is turned away even while this call is
        // still validating; reportInitFailure clears it again.
        initRunning = new AtomicBoolean(true);
        if (context == null) {
            Logger.warn("Init", "context can not be null");
            reportInitFailure(103);
            return;
        }
        // The application context is kept instead of an Activity, and it is what later code casts
        // to Application.
        this.context = context.getApplicationContext();
        SharedPreferenceManager.getInstance().initialize(getContext(), appId);
        SharedPreferenceManager.getInstance().restore();
        // Preferences are ready at this point, so tasks deferred until storage was available can
        // now run, even if the appId check below then fails.
        runPendingTasks();
        if (TextUtils.isEmpty(appId)) {
            Logger.warn("Init", "advertiserID appID userId or token can not be empty");
            reportInitFailure(102);
            return;
        }
        this.appId = appId;
        // The key comes from preInitKey, so preInit must have stored true for this same app key,
        // in this run or an earlier one, before initialize can pass.
        if (!SharedPreferenceManager.getInstance().getBoolean2(preInitKey(context), false)) {
            Logger.warn("Init", "please preInit first !");
            reportInitFailure(101);
            return;
        }
        this.sdkConfig = config;
        new InstallTimeChecker().checkInstallTime(context);
        this.packageName = context.getPackageName();
        List processes = EngineUtils.getRunningProcesses(context);
        this.isMainProcess = EngineUtils.isMainProcess(processes, android.os.Process.myPid(), this.packageName);
        // isMainProcess was set on the line above, and resolveSessionId depends on it, so these
        // two steps must keep their order.
        this.sessionId = resolveSessionId(false);
        // A new UUID is created and stored on each initialize, and getVisitorId reads it as its
        // last fallback.
        this.uuid = generateUuid();
        this.setConsent(config.isIpv6AddressEnabled());
        this.extraInfo = EngineUtils.buildAttributionJson(context);
        // The default true covers the very first start; it is then stored as false, so only the
        // first initialize after install sees true.
        this.isFirstStart = SharedPreferenceManager.getInstance().getBoolean2("is_first_sdk_start", true);
        if (this.isFirstStart) {
            SharedPreferenceManager.getInstance().putBoolean2("is_first_sdk_start", false);
        }
        this.processName = EngineUtils.getProcessName(processes, android.os.Process.myPid(), this.packageName);
        this.initDuration = SystemClock.elapsedRealtime() - startTime;
        EngineUtils.setWebViewDataSuffix(isMainProcessFlag(), this.processName);
        SettingManager settings = SettingManager.getInstance();
        config.getCustomDomain();
        settings.init(EngineUtils.validateOrThrow(null));
        startInitThread(getContext(), config, this.uuid);
    }

    /**
     * A fresh single-thread executor runs runInit once; shutdown lets the queued task finish and
     * then lets the thread end.
     */
    public final void startInitThread(Context context, TorleLiaConfig config, String uuid) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(() -> runInit(config, context, uuid));
        executor.shutdown();
    }

    public final String generateUuid() {
        String uuid = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString2("UUID", uuid);
        return uuid;
    }

    /**
     * Runs on the background thread. The event queue is flushed before partners, dependencies and
     * ID requests start. The sdk_init listener is registered before the steps that mark
     * dependencies ready, such as initRemoteConfig, so their signals are not missed.
     */
    public final void runInit(final TorleLiaConfig config, final Context context, final String uuid) {
        try {
            Logger.debug("TorleLia", "initByThread called .");
            this.getDeviceIdProvider().loadDistinctId();
            DomainNameManager domainNameManager = DomainNameManager.getInstance();
            config.getCustomDomain();
            domainNameManager.checkConfig(null);
            DomainNameManager validator = DomainNameManager.getInstance();
            config.getCustomDomain();
            if (!validator.validateConfig(null)) {
                this.reportInitFailure(110);
                return;
            }
            // The remaining steps run only after the domain configuration passed the check above,
            // which otherwise fails init with 110.
            this.getTaskRunner().start();
            this.flushEventQueue();
            initPartnerSdks(context, config);
            this.getConfigStore().init(config.isDebugModel());
            this.initSession = this.getConfigStore().getEventDependencies("sdk_init");
            // Guarded by hasInitCallback so a second init on the same instance does not register a
            // second completion listener.
            if (!this.hasInitCallback) {
                this.hasInitCallback = true;
                this.initSession.registerInitListeners(uuid, (initDone) -> {
                    onDependencyInitDone(initDone);
                });
            }
            InstallReferrerSettings.getInstance().clearInstallReferrers(context);
            this.getAdManager().init(context);
            InstallManager.getInstance().init();
            this.getIdManager().requestAndroidId(context);
            this.getIdManager().requestUserAgent(context);
            this.getIdManager().requestIds(context);
            // Receives the application context that initialize stored, which
            // setupLifecycleTracking casts to Application.
            setupLifecycleTracking(context);
            this.initRemoteConfig();
            new CrashHandler().install();
            new ProcessInitializer(context).start();
            this.flushLogEvents();
            this.handleAttribution();
            this.getCacheSink();
            this.logInitInfo(config, uuid);
        } catch (Exception e) {
            Logger.error("Init", "init exception", e);
            this.reportInitFailure(105);
        }

    }

    /**
     * The default exit time of 0 makes the difference equal to the full current epoch time in
     * milliseconds, so with nothing stored this counts as timed out unless ExitWatcher.timeout is
     * larger.
     */
    public boolean isAppExitTimeout() {
        // Check if the app has exceeded the exit timeout based on the last exit time
        long lastExitTime = SharedPreferenceManager.getInstance().getLong2("app_exit_time", 0L);
        return System.currentTimeMillis() - lastExitTime > ExitWatcher.timeout;
    }

    /**
     * Called by the sdk_init dependency group when its members report. Success and the queue drain
     * happen under the same lock that trackEvent uses.
     */
    public final void onDependencyInitDone(ConcurrentHashMap map) {
        Logger.debug("Init", "init dependency success");
        synchronized (this) {
            reportInitSuccess();
            flushPendingRunnables();
        }
    }

    /**
     * When EngineUtils.isSupported is true, IDs may always be requested. Otherwise GDPR area,
     * COPPA and kids-app mode must all be off.
     */
    public boolean canReportIds() {
        if (EngineUtils.isSupported()) {
            return true;
        }
        return !isGdprArea() && !isCoppaEnabled() && !isKidsApp();
    }

    public boolean isCoppaEnabled() {
        return getSdkConfig().isCoppaEnabled();
    }

    public void addDeferredTask(Runnable task) {
        if (pendingRunnables == null) {
            pendingRunnables = new CopyOnWriteArrayList();
        }
        pendingRunnables.add(task);
    }

    /**
     * Read once from the "disableReportEvent" setting and cached, so later changes to the setting
     * have no effect on this instance.
     */
    public boolean isEventReportEnabled() {
        if (this.eventReportEnabled == null) {
            this.eventReportEnabled = !SettingManager.getInstance().getBoolean("disableReportEvent", false);
        }
        return this.eventReportEnabled;
    }

    public void addPendingTask(Runnable task) {
        if (this.pendingActions == null) {
            this.pendingActions = new CopyOnWriteArrayList();
        }
        this.pendingActions.add(task);
    }

    /**
     * Falls back to the config's IPv6-address flag when setConsent was never called, and caches
     * the result.
     */
    public boolean hasConsent() {
        if (consentFlag == null) {
            consentFlag = getSdkConfig().isIpv6AddressEnabled();
        }
        return consentFlag;
    }

    /**
     * The result goes to the deepLinkCallback field that is current when the analysis finishes; if
     * ValueChecks finds no callback, it is only logged.
     */
    public void handleDeepLink(Uri uri) {
        DeepLinkManager.getInstance().analyzeDeepLink(uri, (code, result) -> {
            if (ValueChecks.isPresent(getInstance().deepLinkCallback)) {
                getInstance().deepLinkCallback.onResult(code, result);
            } else {
                Logger.warn("SE.%s", "not found deepLinkCallBack.");
            }
        });
    }

    /**
     * Evaluated once and cached. A nonzero "disableRecordLog" setting is required before anything
     * else is checked; with the default 0 the result is false. Otherwise the domain check must
     * return false, event reporting must be enabled and debug mode must be off.
     */
    public boolean isLogRecordEnabled() {
        if (logRecordEnabled == null) {
            int disableRecordLog = SettingManager.getInstance().getInt("disableRecordLog", 0);
            boolean enabled = false;
            if (disableRecordLog != 0) {
                getSdkConfig().getCustomDomain();
                enabled = !EngineUtils.validateOrThrow(null) && isEventReportEnabled() && !getSdkConfig().isDebugModel();
            }
            logRecordEnabled = enabled;
        }
        return logRecordEnabled;
    }

    /**
     * Leaves both flags false, so a later initialize call passes the duplicate checks and can try
     * again.
     */
    public void reportInitFailure(int errorCode) {
        if (initDone == null) {
            initDone = new AtomicBoolean();
        }
        initDone.set(false);
        if (initRunning == null) {
            initRunning = new AtomicBoolean();
        }
        initRunning.set(false);
        Logger.debug("Init", "checkCallbackStatus callback init failed by code = " + errorCode);
        // Expects initListener to be set, which initialize does before any path that reaches this
        // method.
        initListener.notifyResult(errorCode);
    }

    public boolean isGdprArea() {
        return getSdkConfig().isGdprArea();
    }

    /**
     * Does nothing until initSession exists and every dependency in it is ready, so early or
     * partial notifications are ignored.
     */
    public void reportInitSuccess() {
        if (initSession != null && initSession.isAllReady()) {
            if (initDone == null) {
                initDone = new AtomicBoolean();
            }
            initDone.set(true);
            if (initRunning == null) {
                initRunning = new AtomicBoolean();
            }
            initRunning.set(false);
            Logger.debug("Init", "will eject SDK initiate success callback");
            initListener.notifyResult(0);
        }
    }

    public boolean isInitDone() {
        return initDone != null && initDone.get();
    }

    public boolean isInitRunning() {
        return initRunning != null && initRunning.get();
    }

    /**
     * Records which kind of process created the session, which resolveSessionId reads to decide
     * whether to reuse it.
     */
    public final void newSession(boolean isMainProcess) {
        sessionId = UUID.randomUUID().toString();
        SharedPreferenceManager.getInstance().putString2("session_id", sessionId);
        SharedPreferenceManager.getInstance().putBoolean2("session_id_by_main_process", isMainProcess);
    }

    public boolean isKidsApp() {
        return getSdkConfig().isKidsAppEnabled();
    }

    /**
     * The parameter forces a new session rather than describing the process. In the main process,
     * an empty saved id, or a saved id from the main process with either a true argument or an
     * exit timeout, starts a new session. A saved main-process id otherwise fills only an empty
     * field. A saved id from another process leaves the field unchanged.
     */
    public final String resolveSessionId(boolean isMainProcess) {
        String savedSessionId = SharedPreferenceManager.getInstance().getString5("session_id", "");
        if (isMainProcessFlag()) {
            if (!TextUtils.isEmpty(savedSessionId)) {
                boolean savedFromMainProcess = SharedPreferenceManager.getInstance().getBoolean2("session_id_by_main_process", true);
                // A saved id from a secondary process is neither reused nor replaced here, so the
                // method returns whatever sessionId already held, which may be null.
                if (savedFromMainProcess) {
                    // Example: a first call with false and no exit timeout reuses the saved id,
                    // while refreshSessionId passes true and always rolls a new one.
                    if (!isMainProcess && !isAppExitTimeout()) {
                        if (TextUtils.isEmpty(sessionId)) {
                            sessionId = savedSessionId;
                        }
                    } else {
                        newSession(true);
                    }
                }
            } else {
                newSession(true);
            }
        } else if (TextUtils.isEmpty(savedSessionId)) {
            // A secondary process reuses any saved id regardless of who wrote it, and creates one,
            // flagged as not from the main process, only when none exists.
            newSession(false);
        } else {
            sessionId = savedSessionId;
        }
        return sessionId;
    }

    public boolean isMainProcessFlag() {
        return isMainProcess;
    }

    /**
     * Falls back to the "account_id" preference; setAccountId stores null there as an empty
     * string.
     */
    public String getAccountId() {
        if (!TextUtils.isEmpty(accountId)) {
            return accountId;
        }
        accountId = SharedPreferenceManager.getInstance().getString5("account_id", "");
        return this.accountId;
    }

    public boolean isStoreReady() {
        return SharedPreferenceManager.getInstance().isInitialized();
    }

    public String getAppId() {
        return appId;
    }

    /**
     * Appending the app key from AppIdentity makes the preInit flag specific to that identity.
     */
    public final String preInitKey(Context context) {
        return "is_pre_init" + "-" + AppIdentity.getKey(context);
    }

    /**
     * Any exception while logging is caught, so diagnostics cannot fail an init that has otherwise
     * succeeded.
     */
    public final void logInitInfo(TorleLiaConfig config, String uuid) {
        try {
            Logger.debug("Init", "logMessageByInit called.");
            Logger.debug("Init", "packageName = " + packageName + " isMainProcess = " + isMainProcess + " processName = " + processName + " isSDKFirstStart = " + isFirstStart + " sdkVersion = 1.3.1.3 packageType = cn");
            Logger.debug("Init", "isEnableImei = " + config.isImeiEnabled());
            Logger.debug("Init", "isEnableAndroidID = " + config.isAndroidIdEnabled());
            Logger.debug("Init", "isEnableOAID = " + config.isOaidEnabled());
            Logger.debug("Init", "isDebugModel = " + config.isDebugModel());
            Logger.debug("Init", "isDeferredDelayDeeplink = " + config.isDeferredDeeplinkEnabled());
            Logger.debug("Init", "isSupportMultiProcess = " + config.isMultiProcessSupport());
            Logger.debug("Init", "isDebug = " + config.isDebugMode());
            Logger.debug("Init", "isRemoteConfigEnable = " + config.getRemoteConfig().isEnabled());
            Logger.debug("Init", "sessionID = " + sessionId);
            Logger.debug("Init", "uuid = " + uuid);
            Logger.debug("Init", "isEnableAutoTrack = " + AutoTrackConfig.getInstance().isAutoTrackEnabled());
            Logger.debug("Init", "isAutoTrackAppClick = " + AutoTrackConfig.getInstance().isAutoTrackAppClick());
            Logger.debug("Init", "isFirstDay = " + FirstDayManager.getInstance().checkFirstDay());
            Logger.debug("Init", "distinctID = " + getDeviceIdProvider().getDistinctId());
            Logger.debug("Init", "isSupportIDLib = " + OaidManager.getInstance().isLibraryAvailable());
            Logger.debug("Init", "isAppExitTimeout = " + isAppExitTimeout());
            Logger.debug("Init", "isSupportAppSetId = " + AppSetIdManager.getInstance().isSupported());
            // Where isSupported is true, GDPR, COPPA and kids-app settings do not affect
            // canReportIds, so enabling them is reported as a configuration warning.
            if (EngineUtils.isSupported()) {
                if (isGdprArea()) {
                    Logger.notice("Init", "Warning isGDPRArea = " + isGdprArea() + ", CN invalid configuration");
                }
                if (isCoppaEnabled()) {
                    Logger.notice("Init", "Warning isCoppaEnabled = " + isCoppaEnabled() + ", CN invalid configuration");
                }
                if (isKidsApp()) {
                    Logger.notice("Init", "Warning isKidsAppEnabled = " + isKidsApp() + ", CN invalid configuration");
                }
            } else {
                Logger.debug("Init", "isGDPRArea = " + isGdprArea());
                Logger.debug("Init", "isCoppaEnabled = " + isCoppaEnabled());
                Logger.debug("Init", "isKidsAppEnabled = " + isKidsApp());
            }
        } catch (Exception e) {
            Logger.error("Init", "logMessageByInit error", e);
        }
    }

    public String getChannel() {
        return channel;
    }

    /**
     * The field keeps the raw value, including null, and null is stored as an empty string; the
     * tag is set only for a non-empty id.
     */
    public void setAccountId(String accountId) {
        this.accountId = accountId;
        SharedPreferenceManager.getInstance().putString2("account_id", accountId == null ? "" : accountId);
        if (!TextUtils.isEmpty(accountId)) {
            SdkTags.setTag("_account_id", accountId);
        }
    }

    public org.json.JSONObject getExtraInfo() {
        return extraInfo;
    }

    /**
     * Acts only on reporters already created and does not create them. The attribution manager is
     * destroyed here, and resumeTimers later calls resumeRetry on it.
     */
    public void pauseTimers() {
        Logger.debug("TorleLia", "pauseAllTimers invoked");
        if (seEventReporter != null) {
            seEventReporter.getCore().getTimer().pause();
        }
        if (logReporter != null) {
            logReporter.getCore().getTimer().pause();
        }
        if (attributionManager != null) {
            attributionManager.destroy();
        }
    }

    public TorleLiaConfig getSdkConfig() {
        return sdkConfig;
    }

    /**
     * Must run before initialize, because it stores the flag that initialize checks. It also opens
     * the preferences and runs deferred tasks. A null context or empty appId only logs a notice.
     */
    public void preInit(Context context, String appId) {
        if (context != null && !TextUtils.isEmpty(appId)) {
            SharedPreferenceManager.getInstance().initialize(context, appId);
            SharedPreferenceManager.getInstance().restore();
            runPendingTasks();
            SharedPreferenceManager.getInstance().putBoolean2(preInitKey(context), true);
            Logger.debug("TorleLia", "solar engine sdk preInit success!");
        } else {
            Logger.notice("TorleLia", "solar engine sdk preInit failed!");
        }
    }

    public Context getContext() {
        return context;
    }

    /**
     * Requests IDs again only when canReportIds allows it, for example after GDPR or COPPA
     * settings change at runtime.
     */
    public void recheckIds() {
        Logger.debug("TorleLia", "reCheckID invoked");
        if (!canReportIds()) {
            Logger.debug("TorleLia", "reCheckID isCanReportIDs is false, not request IDs");
        } else {
            getIdManager().requestAndroidId(getContext());
            getAdInfo().applyDefaults(getContext());
            OaidManager.getInstance().init(getContext());
            AdIdProvider.getInstance().init(getContext());
            AppSetIdManager.getInstance().init(getContext());
        }
    }

    public PartnerInfo getPartnerInfo() {
        return null;
    }

    public DataHook getDataHook() {
        return null;
    }

    /**
     * Passing true forces a new session in the main process whenever the saved id came from the
     * main process.
     */
    public void refreshSessionId() {
        sessionId = resolveSessionId(true);
    }

    public DependConfigManager getConfigStore() {
        if (configStore == null) {
            synchronized (TorleLia.class) {
                if (configStore == null) {
                    configStore = new DependConfigManager();
                }
            }
        }
        return configStore;
    }

    /**
     * Mirrors pauseTimers: only reporters and the attribution manager that already exist are
     * touched.
     */
    public void resumeTimers() {
        Logger.debug("TorleLia", "resumeAllTimers invoked");
        if (seEventReporter != null) {
            seEventReporter.getCore().getTimer().resume();
        }
        if (logReporter != null) {
            logReporter.getCore().getTimer().resume();
        }
        if (attributionManager != null) {
            attributionManager.resumeRetry();
        }
    }

    /**
     * Unlike setAccountId, the channel is kept only in memory and goes through updateTag rather
     * than setTag.
     */
    public void setChannel(String channel) {
        // Set the channel and tag it if not empty
        this.channel = channel;
        if (!TextUtils.isEmpty(channel)) {
            SdkTags.updateTag("_channel", channel);
        }
    }

    public final void flushEventQueue() {
        // Flush the event reporter if available
        TrackManager eventReporter = getEventReporter();
        // Null when event reporting is disabled, in which case there is nothing to flush.
        if (eventReporter != null) {
            eventReporter.flush();
        }
    }

}

/*
 * Tracks, per analytics event name, the dependencies that must be ready and the report type to
 * use. init runs once. buildDependencies registers one shared Dependency per name in
 * dependencyMap, with a starting readiness worked out from stored values and start state.
 * parseConfig then reads an embedded JSON table and builds each event's map from the names it
 * lists. Those maps reuse the shared instances, so one noticeDependencyReady call flips a name for
 * every event holding it. A name missing from dependencyMap gets a new not-ready instance on first
 * use, and lookups by event name return the maps and report types.
 */
package analytics2;

import android.text.TextUtils;

import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import app.appset.AppSetIdManager;
import analytics.track.TrackEventType;
import engine.util.EngineUtils;
import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import oaid.OaidManager;

public class DependConfigManager {

    //默认提供的依赖
    public final ConcurrentHashMap<String, Dependency> dependencyMap = new ConcurrentHashMap<>();

    /**
     * Report type per event name. Only config entries whose type is "event" land here, and
     * getReportType falls back to 2 for absent names.
     */
    public final ConcurrentHashMap<String, Integer> reportTypes = new ConcurrentHashMap<>();

    /**
     * Per-event dependency maps keyed by event name. The values are the same instances held in
     * dependencyMap, so readiness is shared across events. Each parseConfig pass replaces an
     * event's map wholesale.
     */
    public final ConcurrentHashMap<String, ConcurrentHashMap<String, Dependency>> eventDependencies = new ConcurrentHashMap<>();

    /**
     * Set before any setup work in init, so a second init call returns early even if the first one
     * threw partway through.
     */
    public boolean initialized = false;

    /**
     * Rewrites an already parsed event map to use OAID instead of GAID. For the install event and
     * deferred_deeplink it drops gaid and makes sure oaid is present. For sdk_init it drops
     * gaid_first_call and adds oaid_first_call. Each added instance comes from dependencyMap when
     * registered. Otherwise a new one is created, ready only if an OAID value is already stored,
     * and registered for reuse. Example: a deferred_deeplink map {gaid} becomes {oaid}.
     */
    public final void addDeviceIdDependencies(
            String eventName, ConcurrentHashMap<String, Dependency> dependencies
    ) {
        final boolean oaidLibraryAvailable = OaidManager.getInstance().isLibraryAvailable();
        // The rewrite needs both EngineUtils.isDisabled() to be true and the OAID library to be
        // present; if either fails, the map is left exactly as parsed.
        if (!EngineUtils.isDisabled() || !oaidLibraryAvailable) {
            return;
        }
        if (TrackEventType.TRACK_EVENT_TYPE_APPLICATION_INSTALL.getTrackEventName().equals(eventName)
                || "deferred_deeplink".equals(eventName)) {

            dependencies.remove("gaid");

            if (!dependencies.containsKey("oaid")) {
                Dependency dependency = dependencyMap.get("oaid");
                if (dependency == null) {
                    String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
                    dependency = new GaidDependency("oaid", "_oaid", !TextUtils.isEmpty(oaid));
                    dependencyMap.put("oaid", dependency);
                }
                dependencies.put("oaid", dependency);
            }
        }

        if ("sdk_init".equals(eventName)) {

            // 移除默认的gaid_first_call
            dependencies.remove("gaid_first_call");
            // 添加oaid_first_call
            if (!dependencies.containsKey("oaid_first_call")) {
                Dependency dependency = dependencyMap.get("oaid_first_call");
                if (dependency == null) {
                    String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
                    dependency = new NoOpDependency("oaid_first_call", !TextUtils.isEmpty(oaid));
                    dependencyMap.put("oaid_first_call", dependency);
                }
                dependencies.put("oaid_first_call", dependency);
            }
        }
    }

    /**
     * The value argument is ignored; only the name reaches noticeDependencyReady.
     */
    public final void onDependencyReady(String dependencyName, String value) {
        noticeDependencyReady(dependencyName);
    }

    /**
     * Fetches any registered instance first and hands it to the matching add method, which reuses
     * it or creates and registers a not-ready one. Matching is exact and case-sensitive. An
     * unknown name is only logged, so the event's map simply lacks it.
     */
    public final void addDependency(
            String dependencyName,
            ConcurrentHashMap<String, Dependency> dependencies
    ) {
        Dependency dependency = dependencyMap.get(dependencyName);

        if (TextUtils.equals(dependencyName, "gaid")) {
            addGaid(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "oaid")) {
            addOaid(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "ipv6")) {
            addIpv6(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "deferred_deeplink")) {
            addDeferredDeeplink(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "install_track")) {
            addInstallTrack(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "gaid_first_call")) {
            addGaidFirstCall(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "oaid_first_call")) {
            addOaidFirstCall(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "install_report")) {
            addInstallReport(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "google_install_referrer")) {
            addGoogleInstallReferrer(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "remote_config_init")) {
            addRemoteConfigInit(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "meta_install_referrer")) {
            addMetaInstallReferrer(dependencyName, dependencies, dependency);

        } else if (TextUtils.equals(dependencyName, "user_agent")) {
           addUserAgent(dependencyName, dependencies, dependency);
        } else if (TextUtils.equals(dependencyName, "appset_id")) {
           addAppsetId(dependencyName, dependencies, dependency);
        } else {
            Logger.d("DependConfigManager", "Unknown dependency: " + dependencyName);
        }
    }

    /**
     * Returns null for a name that was never registered.
     */
    public Dependency getDependency(String dName) {
        return dependencyMap.get(dName);
    }

    public DependencyProxy getEventDependencies(String eventName) {
        // When the event has no configured entry, the proxy is built around null.
        return new DependencyProxy(eventDependencies.get(eventName));
    }

    public DependencyProxy getEventDependenciesOf(TorleLiaEvent event) {
        // A match needs the event type's track event name to equal a top-level key of the parsed
        // config, such as _appInstall.
        return new DependencyProxy(eventDependencies.get(event.getEventType().getTrackEventName()));
    }

    public int getReportType(TorleLiaEvent event) {
        Integer reportType = reportTypes.get(event.getEventType().getTrackEventName());
        // Events without an entry report as type 2. In the built-in config this includes the
        // non-event types sdk_init and deferred_deeplink.
        return reportType == null ? 2 : reportType;
    }

    /**
     * Pattern shared by every add method below. When nothing is registered under the name, create
     * an instance that starts not ready, register it in dependencyMap so later events reuse it,
     * then add it to the event's map; otherwise just add the registered one. A new instance stays
     * not ready until noticeDependencyReady marks it.
     */
    public final void addMetaInstallReferrer(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new MetaInstallReferrerDependency(dependencyName, "", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    /**
     * New instances write to the _appset_id target.
     */
    public final void addAppsetId(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new DeviceIdDependency(dependencyName, "_appset_id", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addDeferredDeeplink(
            String dependencyName,
            ConcurrentHashMap<String, Dependency> dependencies,
            Dependency dependency
    ) {
        if (dependency == null) {
            dependency = new DeferredDeeplinkDependency(dependencyName, false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addGaid(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new GaidDependency2(dependencyName, "", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addGaidFirstCall(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new GaidFirstCallDependency(dependencyName, false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addGoogleInstallReferrer(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new GoogleInstallReferrerDependency(dependencyName, "", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    /**
     * buildDependencies does not pre-register ipv6. The first event that lists it therefore
     * creates the shared instance here, and it starts not ready.
     */
    public final void addIpv6(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new IPv6Dependency(dependencyName, false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addInstallReport(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new InstallSendDependency(dependencyName, "", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addInstallTrack(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new InstallTrackDependency(dependencyName, false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    /**
     * OAID reuses the GaidDependency type, with the _oaid target.
     */
    public final void addOaid(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new GaidDependency(dependencyName, "_oaid", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addOaidFirstCall(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new NoOpDependency(dependencyName, false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public final void addRemoteConfigInit(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new SimpleDependency(dependencyName, "", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    /**
     * New instances write to the _ua target.
     */
    public final void addUserAgent(String dependencyName, ConcurrentHashMap<String, Dependency> dependencies, Dependency dependency) {
        if (dependency == null) {
            dependency = new UserAgentDependency(dependencyName, "_ua", false);
            dependencyMap.put(dependencyName, dependency);
            dependencies.put(dependencyName, dependency);
        } else {
            dependencies.put(dependencyName, dependency);
        }
    }

    public void init(boolean debug) {
        try {
            if (initialized) {
                Logger.w("DependConfigManager", "repeat call init");
                return;
            }
            initialized = true;
            // Building must come before parsing. addDependency reuses registered instances;
            // without this step every name would be created not ready, regardless of stored
            // values.
            buildDependencies();
            // Embedded table: each top-level key is an event name, holding report_type, type and
            // dependency lists under cn, vg, cn_debug and vg_debug.
            JSONObject jsonObject = new JSONObject("{\"_appInstall\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"deferred_deeplink\",\"oaid\",\"ipv6\",\"user_agent\"],\"vg\":[\"deferred_deeplink\",\"google_install_referrer\",\"meta_install_referrer\",\"gaid\",\"user_agent\",\"appset_id\"],\"cn_debug\":[\"deferred_deeplink\",\"oaid\",\"ipv6\",\"user_agent\"],\"vg_debug\":[\"deferred_deeplink\",\"google_install_referrer\",\"meta_install_referrer\",\"gaid\",\"user_agent\",\"appset_id\"]}},\"_appStart\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\",\"ipv6\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\",\"ipv6\"],\"vg_debug\":[\"install_report\"]}},\"_appEnd\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appReEngagement\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appImp\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appPur\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appReg\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appLogin\":{\"report_type\":1,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appOrder\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAttr\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appViewScreen\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_applicationClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appCrash\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdButtonClick\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdShowStart\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appAdShowEnd\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appUpdateLevel\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appStartPlay\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appEndPlay\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appGetCoins\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appGameInitInfo\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_appCostCoins\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"_abtesting_shunt\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"custom_event\":{\"report_type\":2,\"type\":\"event\",\"dependencies\":{\"cn\":[\"install_report\"],\"vg\":[\"install_report\"],\"cn_debug\":[\"install_report\"],\"vg_debug\":[\"install_report\"]}},\"deferred_deeplink\":{\"type\":\"deferred_deeplink\",\"dependencies\":{\"cn\":[\"oaid\"],\"vg\":[\"gaid\"],\"cn_debug\":[\"oaid\"],\"vg_debug\":[\"gaid\"]}},\"sdk_init\":{\"type\":\"init\",\"dependencies\":{\"cn\":[\"oaid_first_call\",\"remote_config_init\"],\"vg\":[\"gaid_first_call\",\"remote_config_init\"],\"cn_debug\":[\"oaid_first_call\",\"remote_config_init\"],\"vg_debug\":[\"gaid_first_call\",\"remote_config_init\"]}}}");
            // Only the cn lists are chosen here: debug true gives cn_debug and false gives cn. For
            // _appInstall either yields deferred_deeplink, oaid, ipv6 and user_agent.
            String key = "cn" + (debug ? "_debug" : "");
            parseConfig(jsonObject, key);
        } catch (Exception e) {
            // Any failure, including malformed JSON, is logged and swallowed, and initialized
            // stays true.
            Logger.e("DependencyManager", "DependencyManager init error", e);
        }
    }

    /**
     * Each block computes a starting readiness and puts a fresh instance under its name, replacing
     * any earlier one. A value already in storage counts as ready. Several blocks also treat a
     * later start, or a process other than the main one, as ready; with those, only a first start
     * in the main process waits.
     */
    public final void buildDependencies() {
        if (!TextUtils.isEmpty("gaid")) {
            // GAID依赖
            boolean isGaidReady = !TextUtils.isEmpty(
                    SharedPreferenceManager.getInstance().getString(
                            "adid", ""
                    )
            ) || EngineUtils.isSupported();

            // Ready when an adid is already stored or EngineUtils.isSupported() is true.
            Dependency gaidDependency = new GaidDependency2(
                    "gaid",
                    "",
                    isGaidReady
            );
            dependencyMap.put("gaid", gaidDependency);
        }

        // OAID依赖
        if (!TextUtils.isEmpty("oaid")) {
            String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
            final boolean oaidLibraryAvailable = OaidManager.getInstance().isLibraryAvailable();
            // A stored oaid makes it ready. So does a missing OAID library, because then nothing
            // will supply a value to wait for.
            boolean isOaidReady = !TextUtils.isEmpty(oaid) || !oaidLibraryAvailable;
            Dependency oaidDependency = new GaidDependency(
                    "oaid",
                    "_oaid",
                    isOaidReady
            );
            dependencyMap.put("oaid", oaidDependency);
        }

        // 安装追踪依赖
        if (!TextUtils.isEmpty("install_track")) {
            boolean isInstallTrack = SharedPreferenceManager.getInstance().getBoolean(
                    "install_track",
                    false
            );
            boolean isFirstStart = TorleLia.getInstance().isFirstStart();
            boolean isMainProcessFlag = TorleLia.getInstance().isMainProcessFlag();
            // Example: a first start in the main process with install_track unset gives false ||
            // false || false, so this stays not ready until noticed. Any later start, or any other
            // process, gives true.
            boolean isInstallTrackReady = isInstallTrack || !isFirstStart || !isMainProcessFlag;

            Dependency dependency = new InstallTrackDependency(
                    "install_track",
                    isInstallTrackReady
            );
            dependencyMap.put("install_track", dependency);
        }

        // 安装上报依赖
        if (!TextUtils.isEmpty("install_report")) {
            boolean isInstallSend = SharedPreferenceManager.getInstance().getBoolean(
                    "install_send",
                    false
            );
            boolean isFirstStart = TorleLia.getInstance().isFirstStart();
            boolean isMainProcessFlag = TorleLia.getInstance().isMainProcessFlag();
            // Same rule as install_track, but keyed on the install_send flag.
            boolean isInstallReportReady = isInstallSend || !isFirstStart || !isMainProcessFlag;

            Dependency dependency = new InstallSendDependency(
                    "install_report",
                    isInstallReportReady
            );
            dependencyMap.put("install_report", dependency);
        }

        // Google安装引用依赖
        if (!TextUtils.isEmpty("google_install_referrer")) {
            String installReferrer = SharedPreferenceManager.getInstance()
                    .getString("install_referrer", "");
            boolean isFirstStart = TorleLia.getInstance().isFirstStart();
            boolean isMainProcessFlag = TorleLia.getInstance().isMainProcessFlag();
            // It becomes ready with a stored referrer, with EngineUtils.isSupported(), on a later
            // start, or outside the main process.
            boolean isReferrerReady = !TextUtils.isEmpty(installReferrer) ||
                    EngineUtils.isSupported() ||
                    !isFirstStart ||
                    !isMainProcessFlag;

            Dependency dependency = new GoogleInstallReferrerDependency(
                    "google_install_referrer",
                    isReferrerReady
            );
            dependencyMap.put("google_install_referrer", dependency);
        }

        // Meta安装引用依赖
        if (!TextUtils.isEmpty("meta_install_referrer")) {
            String installReferrer = SharedPreferenceManager.getInstance()
                    .getString("meta_install_referrer", "");
            boolean isFirstStart = TorleLia.getInstance().isFirstStart();
            boolean isMainProcessFlag = TorleLia.getInstance().isMainProcessFlag();
            // Same rule as the Google referrer, reading the stored meta_install_referrer value.
            boolean isReferrerReady = !TextUtils.isEmpty(installReferrer) ||
                    EngineUtils.isSupported() ||
                    !isFirstStart ||
                    !isMainProcessFlag;
            Dependency dependency = new MetaInstallReferrerDependency(
                    "meta_install_referrer",
                    isReferrerReady
            );
            dependencyMap.put("meta_install_referrer", dependency);
        }

        // 远程配置初始化依赖
        if (!TextUtils.isEmpty("remote_config_init")) {
            // Ready unless the config status is still pending at build time.
            boolean isInitReady = !TorleLia.getInstance().getConfigStatus().isPending();
            Dependency dependency = new SimpleDependency(
                    "remote_config_init",
                    isInitReady
            );
            dependencyMap.put("remote_config_init", dependency);
        }

        // 延迟深度链接依赖
        if (!TextUtils.isEmpty("deferred_deeplink")) {
            boolean isDeferredEnabled = TorleLia.getInstance().getSdkConfig().isDeferredDeeplinkEnabled();
            boolean isFirstStart = TorleLia.getInstance().isFirstStart();
            boolean isMainProcessFlag = TorleLia.getInstance().isMainProcessFlag();
            // Ready when the feature is disabled, on a later start, or outside the main process.
            // Only an enabled first start in the main process waits.
            boolean isDeferredReady = !isDeferredEnabled || !isFirstStart || !isMainProcessFlag;
            Dependency dependency = new DeferredDeeplinkDependency(
                    "deferred_deeplink",
                    isDeferredReady
            );
            dependencyMap.put("deferred_deeplink", dependency);
        }

        if (!TextUtils.isEmpty("gaid_first_call")) {
            boolean isGaidReady = !TextUtils.isEmpty(
                    SharedPreferenceManager.getInstance().getString("adid", "")
            ) || EngineUtils.isSupported();
            // Same readiness rule as gaid, but held as a separate instance under its own name, so
            // the two are marked ready independently.
            Dependency dependency = new GaidFirstCallDependency("gaid_first_call", isGaidReady);
            dependencyMap.put("gaid_first_call", dependency);
        }

        if (!TextUtils.isEmpty("oaid_first_call")) {
            String oaid = SharedPreferenceManager.getInstance().getString("oaid", "");
            final boolean oaidLibraryAvailable = OaidManager.getInstance().isLibraryAvailable();
            // Same readiness rule as oaid.
            boolean isOaidReady = !TextUtils.isEmpty(oaid) || !oaidLibraryAvailable;
            Dependency dependency = new NoOpDependency("oaid_first_call", isOaidReady);
            dependencyMap.put("oaid_first_call", dependency);
        }

        if (!TextUtils.isEmpty("user_agent")) {
            // Ready if a user agent is already known or this is not the first start.
            boolean isUserAgentReady = !TextUtils.isEmpty(TorleLia.getInstance().getIdManager().getUserAgent())
                    || !TorleLia.getInstance().isFirstStart();
            Dependency dependency = new UserAgentDependency(
                    "user_agent",
                    "_ua",
                    isUserAgentReady
            );
            dependencyMap.put("user_agent", dependency);
        }
        if (!TextUtils.isEmpty("appset_id")) {
            // Same rule, applied to the app set id.
            boolean isAppsetIdReady = !TextUtils.isEmpty(AppSetIdManager.getInstance().getAppSetId())
                    || !TorleLia.getInstance().isFirstStart();

            Dependency dependency = new DeviceIdDependency(
                    "appset_id",
                    "_appset_id",
                    isAppsetIdReady
            );
            dependencyMap.put("appset_id", dependency);
        }
    }

    // 通知依赖准备完成
    public void noticeDependencyReady(String dependencyName) {
        // Empty or unregistered names are ignored. ConcurrentHashMap holds no null values, so the
        // null check only fires if the entry was removed between containsKey and get. Ready is set
        // before the callbacks run so they see the new state, and the callbacks are cleared
        // afterwards.
        if (!TextUtils.isEmpty(dependencyName)) {
            Logger.d("DependConfigManager", "noticeDependencyReady: " + dependencyName);
            if (dependencyMap.containsKey(dependencyName)) {
                Dependency dependency = dependencyMap.get(dependencyName);
                if (dependency == null) {
                    Logger.d("DependConfigManager", "Dependency is null for name: " + dependencyName);
                    return;
                }
                dependency.setReady(true);
                dependency.notifyCallbacks();
                // 清空回调
                dependency.clearCallbacks();
            }
        }
    }

    // 延迟通知依赖准备完成
    public void scheduleDependencyReady(String dependencyName, long delay) {
        // An empty name schedules nothing. After the delay, the task runner calls
        // onDependencyReady, which drops the runner's value and marks the name ready.
        if (TextUtils.isEmpty(dependencyName)) {
            return;
        }

        TorleLia.getInstance().getTaskRunner().runDelayed(
                delay,
                value -> onDependencyReady(dependencyName, value)
        );
    }

    // 解析配置
    public final void parseConfig(JSONObject obj, String key) {
        // A null config is logged and ignored, leaving earlier maps and report types untouched.
        if (obj == null) {
            Logger.w("DependencyManager", "DependencyManager parseConfig error, config is null");
            return;
        }

        Logger.d("DependencyManager", "DependencyManager parseConfig start: key = " + key);

        // 遍历所有事件类型
        Iterator<String> iter = obj.keys();
        // Visits each top-level key whose value is an object; other values are skipped. Example:
        // _appStart under cn yields a map holding install_report and ipv6.
        while (iter.hasNext()) {
            String eventType = iter.next();
            JSONObject eventObj = obj.optJSONObject(eventType);
            if (eventObj == null) {
                continue;
            }

            // 解析依赖配置
            JSONObject dependenciesObj = eventObj.optJSONObject("dependencies");
            // An event with no list under the chosen key keeps whatever map it had before, or
            // none.
            if (dependenciesObj != null) {
                JSONArray dependenciesArr = dependenciesObj.optJSONArray(key);
                if (dependenciesArr != null) {
                    // A new map per event, so events never share map objects, only the Dependency
                    // values inside them.
                    ConcurrentHashMap<String, Dependency> everyConfig = new ConcurrentHashMap<>();
                    parseEventDependencies(dependenciesArr, everyConfig);
                    // Runs after the listed names are added, so its removals and additions take
                    // precedence over the config.
                    addDeviceIdDependencies(eventType, everyConfig);
                    eventDependencies.put(eventType, everyConfig);
                }
            }

            // 解析上报类型
            String type = eventObj.optString("type");
            // Only entries of type "event" record a report type, using 2 when report_type is
            // missing. _appInstall stores 1, while sdk_init, of type init, stores nothing.
            if ("event".equals(type)) {
                int reportType = eventObj.optInt("report_type", 2);
                reportTypes.put(eventType, reportType);
            }
        }

        Logger.d("DependencyManager", "DependencyManager parseConfig end");
    }

    // 解析依赖数组
    public final void parseEventDependencies(
            JSONArray dependenciesArr,
            ConcurrentHashMap<String, Dependency> dependencies
    ) {
        // A null array is a no-op. Empty names are skipped, and a repeated name lands on the same
        // map key, so it adds one entry. Any exception ends the loop and is logged, keeping the
        // entries already added.
        if (dependenciesArr == null) {
            return;
        }

        try {
            for (int j = 0; j < dependenciesArr.length(); j++) {
                String dependencyName = dependenciesArr.getString(j);
                if (!TextUtils.isEmpty(dependencyName)) {
                    addDependency(dependencyName, dependencies);
                }
            }
        } catch (Exception e) {
            Logger.e("DependConfigManager",
                    "parseEveryEventDependencyConfig exception : ", e);
        }
    }
}

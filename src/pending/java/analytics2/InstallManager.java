/*
 * Runs once per process at startup. It decides whether an install event is needed, releases the
 * install-related dependencies, and starts the IPv6 request and, on first start, the deferred
 * deeplink request. Install state lives in shared preferences under install_send and
 * install_track. The deferred deeplink is requested only after the IPv6 listener fires and the
 * user_agent dependency is absent or ready, and it is marked done whatever its outcome.
 */
package analytics2;

import org.json.JSONObject;

import engine.util.Logger;
import engine.util.SharedPreferenceManager;
import engine.util.ValueChecks;
import net.dalvenia.Ipv6Manager;

public class InstallManager {

    public static volatile InstallManager instance = null;
    /**
     * Limits the deferred deeplink request to one per process, across both the direct path and the
     * user_agent callback.
     */
    public volatile boolean ipv6Requested = false;
    public volatile boolean initialized = false;

    public static InstallManager getInstance() {
        if (instance == null) {
            synchronized (InstallManager.class) {
                if (instance == null) {
                    instance = new InstallManager();
                }
            }
        }
        return instance;
    }

    /**
     * Double-checked so only the first caller proceeds. The flag is set before the main-process
     * check, so other processes never run it again either.
     */
    public void init() {
        if (initialized) {
            Logger.warn("TorleLiaTimer", "repeat call init");
            return;
        }
        synchronized (this) {
            if (initialized) {
                return;
            }
            initialized = true;
        }
        if (!TorleLia.getInstance().isMainProcessFlag()) {
            return;
        }
        Logger.debug("InstallManager", "init InstallManager.");
        TorleLia engine = TorleLia.getInstance();
        //获取拉起上报状态

        boolean isReportedInstall = SharedPreferenceManager.getInstance().getBoolean2("install_send", false);

        boolean isTrackedInstall = SharedPreferenceManager.getInstance().getBoolean2("install_track", false);
        isTrackedInstall = shouldTrackInstall(isReportedInstall, isTrackedInstall);

        // When the install is neither reported nor tracked, a new install event is stored in the
        // database. In every other case the four install-related dependencies are marked ready
        // instead.
        if (!isReportedInstall && !isTrackedInstall) {
            TorleLiaEvent event = EventFactory.createAppInstallEvent();
            engine.getDbHelper().insertEvent(event);
            Logger.debug("InstallManager", "track install event id = " + (event == null ? "null" : event.getEventId()));
        }
        if (isReportedInstall || isTrackedInstall) {
            DependConfigManager configManager = engine.getConfigStore();
            configManager.noticeDependencyReady("install_track");
            configManager.noticeDependencyReady("install_report");

            configManager.noticeDependencyReady("deferred_deeplink");
            configManager.noticeDependencyReady("ipv6");
        }
        // The IPv6 request is made on every main-process init, whether or not a deferred deeplink
        // listener is added.
        Ipv6Manager.getInstance().requestIpv6();
        requestDelayDeeplink(isReportedInstall);
        Logger.debug("InstallManager", "isTrackedInstall = " + isTrackedInstall + " isReportInstall = " + isReportedInstall);
    }

    /**
     * The listener is added only when delay deeplinks are enabled, none was sent before, the
     * install was not reported and this is the first start.
     */
    public final void requestDelayDeeplink(boolean isReportedInstall) {
        if (isReportedInstall) {
            return;
        }
        boolean enableDelayDeepLink = TorleLia.getInstance().getSdkConfig().isEnableDelayDeepLink();
        boolean delayDeepLinkSend = SharedPreferenceManager.getInstance().getBoolean2("delay_deep_link_send", false);
        boolean isFirstStart = TorleLia.getInstance().isFirstStart();
        Logger.debug("InstallManager", "isReportedInstall: " + isReportedInstall + ", isEnableDelayDeepLink: " + enableDelayDeepLink + ", isDelayDeeplinkSend: " + delayDeepLinkSend + ", isFirstStart: " + isFirstStart);
        //首次安装启动，且enableDelayDeepLink为开，且上一次记录没有发送，且没有拉起过才进入
        if (enableDelayDeepLink && !delayDeepLinkSend && !isReportedInstall && isFirstStart) {
            Logger.debug("InstallManager", "add ipv6 listener and request delay deep link");
            Ipv6Manager.getInstance().addIpv6Listener(this::onIpv6Result);
        }
    }

    public final void onIpv6Result(int code, String msg) {
        Logger.debug("InstallManager", "onGetIPV6Result code = " + code + " message = " + msg);
        //获取user_agent，UA获取到后再上报
        //UA已经有过上报，则直接进行延迟深链请求
        Dependency ua = TorleLia.getInstance().getConfigStore().getDependency("user_agent");
        // The result code is ignored, so any IPv6 outcome leads on to the deeplink request.
        if (ua == null || ua.isReady()) {
            if (!ipv6Requested) {
                ipv6Requested = true;
                DeferredDeeplinkManager.getInstance().requestDeferredDeeplink(new DeferredFallbackCallback());
            }
            return;
        }
        // The empty key means repeated IPv6 results register just one callback, since Dependency
        // keeps only the first callback per key.
        ua.addCallback("", new ResultCallback() {
            @Override
            public void onResult(Dependency dependency) {
                if (!ipv6Requested) {
                    ipv6Requested = true;
                    DeferredDeeplinkManager.getInstance().requestDeferredDeeplink(new DeferredFallbackCallback());
                }
            }
        });
    }

    /**
     * Marks an install as tracked, without a new event, when first-day data shows an earlier run,
     * for example is_frist_day false. A reported install is also marked tracked. Only a state with
     * nothing reported, nothing tracked and no first-day data returns false.
     */
    public final boolean shouldTrackInstall(boolean isReported, boolean isTracked) {
        if (!isReported && !isTracked && needsFirstDayStart()) {
            isTracked = true;
            SharedPreferenceManager.getInstance().putBoolean2("install_track", true);
        }
        if (isReported && !isTracked) {
            SharedPreferenceManager.getInstance().putBoolean2("install_track", true);
            isTracked = true;
        }
        return isTracked;
    }

    public final boolean needsFirstDayStart() {
        boolean isFirstDay = SharedPreferenceManager.getInstance().getBoolean2("is_frist_day", true);
        String startDateString = SharedPreferenceManager.getInstance().getString5("frist_day_start_time", "");
        return !isFirstDay || !ValueChecks.isEmpty(startDateString);
    }

    /**
     * Both outcomes mark deferred_deeplink ready and store delay_deep_link_send, so
     * requestDelayDeeplink does not register again on a later start.
     */
    public static class DeferredFallbackCallback implements DeferredDeeplinkManager.DeferredDeeplinkCallback {
        @Override
        public void onReceivedSuccess(int i, JSONObject jsonObject) {
            TorleLia.getInstance().getConfigStore().noticeDependencyReady("deferred_deeplink");
            SharedPreferenceManager.getInstance().putBoolean2("delay_deep_link_send", true);
            TorleLia.getInstance().getDataHook();
            TorleLia.getInstance().getPartnerInfo();
            Logger.debug("InstallManager", "not found DeferredDeepLinkCallback-onReceivedSuccess.");
        }

        @Override
        public void onReceivedFailed(int i, int i1) {
            TorleLia.getInstance().getConfigStore().noticeDependencyReady("deferred_deeplink");
            SharedPreferenceManager.getInstance().putBoolean2("delay_deep_link_send", true);
            TorleLia.getInstance().getDataHook();
            TorleLia.getInstance().getPartnerInfo();
            Logger.debug("InstallManager", "not found DeferredDeepLinkCallback-onReceivedFailed.");
        }
    }
}

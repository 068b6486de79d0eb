/*
 * Lazily creates one shared instance. Every getter returns a fixed 0, empty string, false or null,
 * and clearInstallReferrers removes two referrer keys from AnalyticsManager's storage.
 */
package app.settings;

import android.content.Context;

import analytics2.AnalyticsManager;

import org.json.JSONObject;

/**
 * 安装来源信息入口。
 */
public class InstallReferrerSettings {

    public static volatile InstallReferrerSettings instance;

    /**
     * Double-checked locking: the unlocked check skips the lock once an instance exists, and the
     * locked recheck stops two racing threads from each creating one. The volatile field makes the
     * constructed object visible to other threads.
     */
    public static InstallReferrerSettings getInstance() {
        if (instance == null) {
            synchronized (InstallReferrerSettings.class) {
                if (instance == null) {
                    instance = new InstallReferrerSettings();
                }
            }
        }
        return instance;
    }

    public long getLastSyncTime() {
        return 0L;
    }

    public long getExpireTime() {
        return 0L;
    }

    public String getReferrerSource() {
        return "";
    }

    public String getReferrerCampaign() {
        return "";
    }

    public boolean isReferrerTracked() {
        return false;
    }

    public long getFirstInstallTime() {
        return 0L;
    }

    public long getInstallTimestamp() {
        return 0L;
    }

    public String getInstallId() {
        return "";
    }

    public JSONObject getInstallPayload() {
        // Callers receive null here, not an empty JSONObject.
        return null;
    }

    public void clearInstallReferrers(Context context) {
        AnalyticsManager.getInstance().getStorage().remove("google_install_referrer");
        AnalyticsManager.getInstance().getStorage().remove("meta_install_referrer");
    }
}

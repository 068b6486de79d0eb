/*
 * Copies install referrer values from InstallReferrerSettings onto an event as event properties.
 * Each value is added only when it is set: strings must be non-empty and timestamps must be
 * positive. The property names do not follow the getter names: first install time is stored as the
 * click timestamp, last sync time as the begin timestamp, expire time as the server begin
 * timestamp, and the campaign as "_install_version". If any step throws, the exception is logged,
 * and the properties already added stay on the event.
 */
package analytics2;

import android.text.TextUtils;

import app.settings.InstallReferrerSettings;
import engine.util.Logger;

public class GoogleInstallReferrerDependency extends Dependency{


    public GoogleInstallReferrerDependency(String name, boolean isGlobal) {
        super(name, isGlobal);
    }

    public GoogleInstallReferrerDependency(String parent_name, String name, boolean isEvent) {
        super(parent_name, name, isEvent);
    }

    @Override
    public void applyTo(TorleLiaEvent ev) {
        try {
            InstallReferrerSettings referrerSettings = InstallReferrerSettings.getInstance();
            String referrerSource = referrerSettings.getReferrerSource();
            long clickTimestamp = referrerSettings.getFirstInstallTime();
            long clickTimestampServer = referrerSettings.getInstallTimestamp();
            long beginTimestamp = referrerSettings.getLastSyncTime();
            long beginTimestampServer = referrerSettings.getExpireTime();
            String referrerCampaign = referrerSettings.getReferrerCampaign();
            boolean googlePlayInstant = referrerSettings.isReferrerTracked();
            // Null and empty strings are both skipped by TextUtils.isEmpty.
            if (!TextUtils.isEmpty(referrerSource)) {
                ev.putEventProperty("_install_referrer", referrerSource);
            }
            // A value of zero or below is treated as unset and left off the event.
            if (clickTimestamp > 0) {
                ev.putEventProperty("_referrer_click_timestamp_seconds", clickTimestamp);
            }
            if (clickTimestampServer > 0) {
                ev.putEventProperty("_referrer_click_timestamp_server_seconds", clickTimestampServer);
            }
            if (beginTimestamp > 0) {
                ev.putEventProperty("_install_begin_timestamp_seconds", beginTimestamp);
            }
            if (beginTimestampServer > 0) {
                ev.putEventProperty("_install_begin_timestamp_server_seconds", beginTimestampServer);
            }
            if (!TextUtils.isEmpty(referrerCampaign)) {
                ev.putEventProperty("_install_version", referrerCampaign);
            }
            // The instant flag is written, even when false, only if a campaign or a source is
            // present.
            if (!TextUtils.isEmpty(referrerCampaign) || !TextUtils.isEmpty(referrerSource)) {
                ev.putEventProperty("_google_play_instant", googlePlayInstant);
            }
        } catch (Exception e) {
            Logger.error("GoogleInstallReferrer", "DependencyGoogleInstallReferrer Exception : ", e);
        }
    }


}

/*
 * Dependency that copies the install payload from InstallReferrerSettings into an event's event
 * data under a key, skipping the copy when the key is empty or no payload exists.
 */
package analytics2;

import android.text.TextUtils;

import app.settings.InstallReferrerSettings;

import engine.util.Logger;

import org.json.JSONObject;

public class MetaInstallReferrerDependency extends Dependency {

    public MetaInstallReferrerDependency(String name, String target, boolean required) {
        super(name, target, required);
    }

    public MetaInstallReferrerDependency(String name, boolean required) {
        super(name, required);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {
        try {
            InstallReferrerSettings settings = InstallReferrerSettings.getInstance();
            String key = "";
            if (TextUtils.isEmpty(key)) {
                return;
            }

            JSONObject payload = settings.getInstallPayload();
            // A null payload adds nothing, and putEventProperty itself also ignores null values
            // and empty keys. Exceptions are caught and logged rather than passed to the caller.
            if (payload != null) {
                event.putEventProperty(key, payload);
            }
        } catch (Exception e) {
            Logger.error("mateInstallReferrer", "DependencyMetaInstallReferrer Exception : ", e);
        }

    }
}

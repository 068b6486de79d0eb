/*
 * Writes the app set id into the event property named by this dependency's target, leaving the
 * event unchanged when the id is null or empty.
 */
package analytics2;

import android.text.TextUtils;

import app.appset.AppSetIdManager;

public class DeviceIdDependency extends Dependency {
    public DeviceIdDependency(String dependencyName, String dependencyTarget, boolean ready) {
        super(dependencyName, dependencyTarget, ready);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {
        String deviceId = getDeviceId();
        if (TextUtils.isEmpty(deviceId)) return;
        event.updateProperty(getDependencyTarget(), deviceId);
    }

    public String getDeviceId() {
        return AppSetIdManager.getInstance().getAppSetId();
    }
}

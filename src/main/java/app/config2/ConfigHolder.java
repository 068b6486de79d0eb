/*
 * Groups the config2 value objects in public fields, and its getters never return null.
 */
package app.config2;

public class ConfigHolder {
    public AppInfo appInfo;
    public SessionInfo sessionInfo;
    public DeviceConfig deviceConfig;
    public RequestState requestState;
    public ScreenSize screenSize;

    public AppInfo getAppInfo() {
        // A fresh empty object is returned without being stored, so writes to it are lost;
        // getScreenSize instead caches the default it creates.
        return appInfo != null ? appInfo : new AppInfo();
    }

    public SessionInfo getSessionInfo() {
        return sessionInfo != null ? sessionInfo : new SessionInfo();
    }

    public DeviceConfig getDeviceConfig() {
        return deviceConfig != null ? deviceConfig : new DeviceConfig();
    }

    public RequestState getRequestState() {
        return requestState != null ? requestState : new RequestState();
    }

    public ScreenSize getScreenSize() {
        if (screenSize == null) {
            screenSize = ScreenSize.createDefault();
        }
        return screenSize;
    }
}

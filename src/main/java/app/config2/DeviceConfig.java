/*
 * Holds device and environment readings as public fields, written directly by whoever fills them
 * and read back through getters that do no checks or conversion.
 */
package app.config2;

/**
 * Unassigned fields keep Java defaults of 0 for ints, false for booleans and null for Strings and
 * arrays, so a getter cannot tell an unset field from a real 0 or false.
 */
public class DeviceConfig {
    /**
     * Fields are neither volatile nor guarded, so a value written on one thread is only guaranteed
     * visible on another after some synchronization between the two.
     */
    public int batteryLevel;
    public int batteryTemp;
    public int voltage;
    public int chargeState;
    public int wifiStrength;
    public int networkLatency;
    /**
     * These screen fields are separate from ScreenSize and the screen fields of SessionInfo;
     * nothing in this class keeps them in step.
     */
    public int screenWidthPx;
    public int screenHeightPx;
    public int screenDensity;
    public int refreshRate;
    public int fontSize;
    public int audioVolume;
    public int ramTotal;
    public int ramFreeMb;
    public int diskTotalMb;
    public int diskFreeMb;
    public int cellId;
    public int cpuCores;
    public int cpuFreq;
    /**
     * String fields stay null until set, and their getters pass that null straight through.
     */
    public String deviceModel;
    public String osVersion;
    public int pixelRatio;
    public int appVersionCode;
    public int gpsSatellites;
    public int sessionTimer;
    public int locationAccuracy;
    public int screenOrientation;
    public int storageType;
    public boolean emulator;
    /**
     * The explicit false equals the default, so this field starts the same as the other booleans.
     */
    public boolean developerMode = false;
    public boolean debuggable;
    public boolean adTrackingEnabled;
    public boolean limitAdTracking;
    public int memoryMb;
    public int processorCount;
    public int bootCount;
    public int bitDepth;
    public int keyboardType;
    public int timezoneOffset;
    public int bluetoothState;
    public int nfcState;
    /**
     * Each array field is null until assigned, and its getter hands back the same array object
     * rather than a copy, so a caller that writes into the result changes this config as well.
     */
    public int[] sensorHistory;
    public String buildId;
    public String serialNumber;
    public int sensorCount;
    public int uptimeSeconds;
    public int[] touchPoints;
    public int[] gpuInfo;
    public int connectionType;
    public boolean touchEnabled;
    public int notchHeight;
    public int[] sensorValues;
    public boolean rooted;

    /**
     * Returns the field as last written; no range check is applied, so any stored value passes
     * through unchanged.
     */
    public int getBatteryLevel() {
        return batteryLevel;
    }

    public int getBatteryTemp() {
        return batteryTemp;
    }

    public int getChargeState() {
        return chargeState;
    }

    public int getWifiStrength() {
        return wifiStrength;
    }

    public int getNetworkLatency() {
        return networkLatency;
    }

    public int getScreenWidthPx() {
        return screenWidthPx;
    }

    public int getScreenHeightPx() {
        return screenHeightPx;
    }

    public int getScreenDensity() {
        return screenDensity;
    }

    public int getRefreshRate() {
        return refreshRate;
    }

    public int getAudioVolume() {
        return audioVolume;
    }

    public int getRamTotal() {
        return ramTotal;
    }

    public int getRamFreeMb() {
        return ramFreeMb;
    }

    public int getDiskTotalMb() {
        return diskTotalMb;
    }

    public int getDiskFreeMb() {
        return diskFreeMb;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public int getPixelRatio() {
        return pixelRatio;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public int getScreenOrientation() {
        return screenOrientation;
    }

    public int getStorageType() {
        return storageType;
    }

    public boolean isEmulator() {
        return emulator;
    }

    public boolean isDeveloperMode() {
        return developerMode;
    }

    public boolean isDebuggable() {
        return debuggable;
    }

    public int getMemoryMb() {
        return memoryMb;
    }

    public int getProcessorCount() {
        return processorCount;
    }

    public int getBootCount() {
        return bootCount;
    }

    public int getBitDepth() {
        return bitDepth;
    }

    public int getKeyboardType() {
        return keyboardType;
    }

    public int getTimezoneOffset() {
        return timezoneOffset;
    }

    public int getBluetoothState() {
        return bluetoothState;
    }

    public int getVoltage() {
        return voltage;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getSensorCount() {
        return sensorCount;
    }

    public int getUptimeSeconds() {
        return uptimeSeconds;
    }

    public int getGpsSatellites() {
        return gpsSatellites;
    }

    public int getLocationAccuracy() {
        return locationAccuracy;
    }

    public int getCpuCores() {
        return cpuCores;
    }

    public int getCpuFreq() {
        return cpuFreq;
    }

    public int getNfcState() {
        return nfcState;
    }

    public boolean isTouchEnabled() {
        return touchEnabled;
    }

    public int getCellId() {
        return cellId;
    }

    /**
     * Returns the stored reference, so the caller also sees later writes made into the same array.
     */
    public int[] getSensorHistory() {
        return sensorHistory;
    }

    public int getSessionTimer() {
        return sessionTimer;
    }

    public int[] getTouchPoints() {
        return touchPoints;
    }

    public boolean isAdTrackingEnabled() {
        return adTrackingEnabled;
    }

    public boolean isLimitAdTracking() {
        return limitAdTracking;
    }

    public int getFontSize() {
        return fontSize;
    }

    public int getConnectionType() {
        return connectionType;
    }

    public int[] getGpuInfo() {
        return gpuInfo;
    }

    public boolean isRooted() {
        return rooted;
    }

    public int getNotchHeight() {
        return notchHeight;
    }

    public int[] getSensorValues() {
        return sensorValues;
    }
}

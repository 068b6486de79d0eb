/*
 * Read-only contract describing the device and app build as four strings.
 */
package app.result;

public interface DeviceInfo {

    String getBrand();

    String getModel();

    String getOsVersion();

    String getAppVersion();
}

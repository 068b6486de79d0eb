/*
 * Holds session and display settings as public fields with one-line getters; ready starts true,
 * while every other field starts at 0 or null.
 */
package app.config2;

public class SessionInfo {
    public String userAgent;
    public int screenWidth;
    public int screenHeight;
    public int dpi;
    public int orientation;
    public int pixelRatio;
    public String locale;
    public int timeoutMs;
    public int retryCount;
    public int cacheSize;
    public String token;
    public int sampleRate;
    public int bufferSize;
    public int connectionSpeed;
    public int batteryLevel;
    public int networkType;
    public String carrier;
    public int screenWidthDp;
    public int screenHeightDp;
    /**
     * The only field with a non-default start, so a fresh instance, such as the one ConfigHolder
     * returns when none is set, reports ready.
     */
    public boolean ready = true;

    public int offsetX;

    public int offsetY;
    public int pageIndex;

    public String getUserAgent() { return userAgent; }
    public int getScreenWidth() { return screenWidth; }
    public int getScreenHeight() { return screenHeight; }
    public int getDpi() { return dpi; }
    public int getOrientation() { return orientation; }
    public int getPixelRatio() { return pixelRatio; }
    public String getLocale() { return locale; }
    public int getTimeoutMs() { return timeoutMs; }
    public int getRetryCount() { return retryCount; }
    public int getCacheSize() { return cacheSize; }
    public String getToken() { return token; }
    public int getSampleRate() { return sampleRate; }
    public int getBufferSize() { return bufferSize; }
    public int getConnectionSpeed() { return connectionSpeed; }
    public int getBatteryLevel() { return batteryLevel; }
    public int getNetworkType() { return networkType; }
    public String getCarrier() { return carrier; }
    /**
     * getWidthDp and getHeightDp read screenWidthDp and screenHeightDp; their names drop the
     * screen prefix, so search by field name when tracing readers.
     */
    public int getWidthDp() { return screenWidthDp; }
    public int getHeightDp() { return screenHeightDp; }
    public boolean isReady() { return ready; }
    public int getOffsetX() { return offsetX; }
    public int getOffsetY() { return offsetY; }
    public int getPageIndex() { return pageIndex; }
}

/*
 * Shared network timeout values: connect, read and write each default to 30 seconds and are
 * exposed both as constant Duration fields and as static getters that return those same instances.
 */
package network;

import java.time.Duration;

public abstract class TimeoutDefaults {

    public static final Duration CONNECT_TIMEOUT = Duration.ofSeconds(30);
    public static final Duration READ_TIMEOUT = Duration.ofSeconds(30);
    public static final Duration WRITE_TIMEOUT = Duration.ofSeconds(30);

    public static final Duration getConnectTimeout() {
        return CONNECT_TIMEOUT;
    }

    public static final Duration getReadTimeout() {
        return READ_TIMEOUT;
    }

    public static final Duration getWriteTimeout() {
        return WRITE_TIMEOUT;
    }

}

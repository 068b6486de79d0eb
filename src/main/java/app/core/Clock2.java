package app.core;

public interface Clock2 {
    /**
     * DeeplinkCoordinator reads time through this. SystemClock2 supplies milliseconds of elapsed
     * realtime.
     */
    long now();
}

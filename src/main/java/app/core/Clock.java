package app.core;

public interface Clock {
    /**
     * DeeplinkCoordinator reads time through this. SystemClock2 supplies milliseconds of elapsed
     * realtime.
     */
    long now();
}

package app.core;

public interface Clock {
    /**
     * DeeplinkCoordinator reads time through this. ElapsedRealtimeClock supplies milliseconds of elapsed
     * realtime.
     */
    long now();
}

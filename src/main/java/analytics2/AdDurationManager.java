/*
 * Measures, for each ad id in activeAds, how long the app stays in the background, adding the time
 * into backgroundDurations in milliseconds. A background transition records one start time per
 * active id, and the next foreground transition takes that start time back out and adds the gap to
 * the id's total. Both steps read SystemClock.elapsedRealtime(), so changing the wall clock has no
 * effect on the result. An id only gets time if it is in activeAds at both calls.
 */
package analytics2;

import android.os.SystemClock;

import java.util.concurrent.ConcurrentHashMap;

import engine.util.Logger;

public class AdDurationManager {

    /**
     * Volatile so that the double-checked locking in getInstance never hands another thread a
     * partly built instance.
     */
    public static volatile AdDurationManager instance;
    public final ConcurrentHashMap<String, Object> activeAds = new ConcurrentHashMap<>();
    /**
     * Holds a pending start time per id only between a background call and the next foreground
     * call.
     */
    public final ConcurrentHashMap<String, Long> backgroundStartTimes = new ConcurrentHashMap<>();
    /**
     * Running total of background milliseconds per id, kept across several background and
     * foreground cycles.
     */
    public final ConcurrentHashMap<String, Long> backgroundDurations = new ConcurrentHashMap<>();

    public static AdDurationManager getInstance() {

        if (instance == null) {
            synchronized (AdDurationManager.class) {
                if (instance == null) {
                    instance = new AdDurationManager();
                }
            }
        }

        return instance;
    }

    /**
     * 当应用进入后台时调用
     * 为所有活跃的广告记录后台开始时间
     */
    public void onAppBackground() {
        long currentTime = SystemClock.elapsedRealtime();
        for (String uniqueId : activeAds.keySet()) {
            // A second background call with no foreground call between them overwrites the earlier
            // start time.
            backgroundStartTimes.put(uniqueId, currentTime);
            Logger.debug("AdDurationManager", "App background, recorded background start time for uniqueId: " + uniqueId);
        }
    }

    /**
     * 当应用进入前台时调用
     * 为所有活跃的广告累加后台时间
     */
    public void onAppForeground() {
        long currentTime = SystemClock.elapsedRealtime();
        for (String uniqueId : activeAds.keySet()) {
            // The entry is removed so that a repeated foreground call adds nothing more. Ids that
            // joined activeAds after the background call have no start time and are skipped.
            Long backgroundStartTime = backgroundStartTimes.remove(uniqueId);
            if (backgroundStartTime != null) {
                // Example: background at 10000 and foreground at 13500 gives 3500; with a previous
                // total of 2000 the new total is 5500.
                long backgroundDuration = currentTime - backgroundStartTime;
                if (backgroundDuration > 0) {
                    // 累加到该广告的总后台时间中
                    Long totalBackgroundTime = backgroundDurations.get(uniqueId);
                    if (totalBackgroundTime == null) {
                        totalBackgroundTime = 0L;
                    }
                    totalBackgroundTime += backgroundDuration;
                    backgroundDurations.put(uniqueId, totalBackgroundTime);
                    Logger.debug("AdDurationManager", "App foreground, added background time: " + backgroundDuration + "ms for uniqueId: " + uniqueId);
                }
            }
        }
    }

}

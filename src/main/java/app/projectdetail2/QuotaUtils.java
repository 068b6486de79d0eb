/*
 * Decides from offsets and an optional limit whether usage has reached a quota. The trial variant
 * chooses which offset is tested.
 */
package app.projectdetail2;

import androidx.annotation.Nullable;

public abstract class QuotaUtils {
    public static final boolean isWithinQuota(@Nullable Long limit, long usedOffset) {
        // A zero or negative limit counts as no limit. Limit 0 with usedOffset 3 returns true, and
        // limit 10 with usedOffset 10 also returns true.
        if (limit != null && (limit.longValue() <= 0)) limit = null;
        if ((limit != null)) return usedOffset >= limit; else return usedOffset > 0;
    }

    public static final boolean isWithinQuotaWithTrial(boolean isFreeUser,
            long trialUsedOffset, long trialBaseOffset, long usedOffset, @Nullable Long limit) {
        // Non-free users are tested on trialUsedOffset. Free users are tested on trialUsedOffset
        // only when it exceeds trialBaseOffset, and on usedOffset otherwise.
        if (!isFreeUser) return isWithinQuota(limit, trialUsedOffset);
        if (trialUsedOffset > trialBaseOffset) return isWithinQuota(limit, trialUsedOffset);
        else return isWithinQuota(limit, usedOffset);
    }
}

package app.scorepoints;

import com.altavik.feature.payment.scoredetail.ScoreDetailActivity;

/**
 * Receives the score detail activity once its context is available.
 */
public interface ScoreDetailListener {
    /**
     * Called at most once per activity instance.
     */
    void onScoreDetailShown(ScoreDetailActivity activity);
}

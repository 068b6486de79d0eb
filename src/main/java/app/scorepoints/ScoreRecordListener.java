/*
 * Callback contract that is handed a ScoreRecordFragment instance.
 */
package app.scorepoints;

import com.altavik.feature.payment.scoredetail.ScoreRecordFragment;

public interface ScoreRecordListener {
    void onScoreRecordShown(ScoreRecordFragment fragment);
}

/*
 * Callbacks for a MagicalView animation: progress, reset, drag toggling, activation and finish.
 */
package app.gallery;

import com.luck.picture.lib.magical.MagicalView;

public interface MagicalViewListener {

    void onProgress(float progress);

    void onReset();

    void onDragEnabled(boolean enable);

    void onActivated(MagicalView magicalView, boolean enable);

    void onFinish();

}

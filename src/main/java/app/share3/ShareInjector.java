/*
 * Single-method interface that accepts a ShareBottomSheetFragment to inject.
 */
package app.share3;

import com.altavik.shared.share.ui.ShareBottomSheetFragment;

public interface ShareInjector {
    void injectShare(ShareBottomSheetFragment fragment);
}

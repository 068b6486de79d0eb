/*
 * Single-method interface that accepts an ArtifactShareBottomSheetFragment to inject.
 */
package app.share3;

import com.altavik.shared.share.ui.ArtifactShareBottomSheetFragment;

public interface ArtifactShareInjector {
    void inject(ArtifactShareBottomSheetFragment fragment);
}

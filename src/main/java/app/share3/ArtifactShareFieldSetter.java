/*
 * Writes dependencies straight into public fields of ArtifactShareBottomSheetFragment:
 * setShareListener stores the EnvironmentResolver in environmentResolver, and setShareSheetConfig
 * stores the ShareRepository in repository, with no checks.
 */
package app.share3;

import com.altavik.shared.share.ui.ArtifactShareBottomSheetFragment;

import app.env.EnvironmentResolver;
import app.share.ShareRepository;

public abstract class ArtifactShareFieldSetter {
    public static void setShareListener(ArtifactShareBottomSheetFragment articleShareBottomSheetFragment, EnvironmentResolver environmentResolver) {
        articleShareBottomSheetFragment.environmentResolver = environmentResolver;
    }

    public static void setShareSheetConfig(ArtifactShareBottomSheetFragment articleShareBottomSheetFragment, ShareRepository shareRepository) {
        articleShareBottomSheetFragment.repository = shareRepository;
    }
}

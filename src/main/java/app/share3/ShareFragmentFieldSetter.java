/*
 * Assigns dependencies directly to public fields of ShareBottomSheetFragment: the
 * EnvironmentResolver goes to environmentResolver, and the ShareRepository goes to repository,
 * unchecked.
 */
package app.share3;

import com.altavik.shared.share.ui.ShareBottomSheetFragment;

import app.env.EnvironmentResolver;
import app.share.ShareRepository;

public abstract class ShareFragmentFieldSetter {
    public static void setShareListener(ShareBottomSheetFragment shareBottomSheetFragment, EnvironmentResolver environmentResolver) {
        shareBottomSheetFragment.environmentResolver = environmentResolver;
    }

    public static void setShareSheetConfig(ShareBottomSheetFragment shareBottomSheetFragment, ShareRepository shareRepository) {
        shareBottomSheetFragment.repository = shareRepository;
    }
}

package app.theme;

import com.fenvetra.tiangong.R;

/**
 * Colours that the privacy sheet reads (privacy.PrivacyDialog).
 */
public abstract class ColorResources {
    public static int linkColor = R.color.privacy_link;
}

/*
 * Binds the settings screen layout. bind looks up twenty required children of the root: the icon
 * and content layout, fifteen SettingItemView rows, the bottom frame and the footer pair. It
 * throws a NullPointerException naming the first one it cannot find. The constructor stores those
 * twenty and then resolves seven more views itself with findViewById on the root. These extra
 * fields therefore come from the tree the root holds at construction time, outside bind's checks.
 * inflate builds LayoutIds.settings and feeds its root into bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

import com.altavik.feature.setting.SettingItemView;

public final class SettingsBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final LinearLayout contentLayout;
    /**
     * The fifteen rows are separate fields, numbered in the order bind finds them. Each view must
     * be a SettingItemView, because the generic result of findChildViewById is cast on assignment
     * and a view of another class throws ClassCastException.
     */
    @NonNull
    public final SettingItemView itemOne;
    @NonNull
    public final SettingItemView itemTwo;
    @NonNull
    public final SettingItemView itemThree;
    @NonNull
    public final SettingItemView itemFour;
    @NonNull
    public final SettingItemView itemFive;
    @NonNull
    public final SettingItemView itemSix;
    @NonNull
    public final SettingItemView itemSeven;
    @NonNull
    public final SettingItemView itemEight;
    @NonNull
    public final SettingItemView itemNine;
    @NonNull
    public final SettingItemView itemTen;
    @NonNull
    public final SettingItemView itemEleven;
    @NonNull
    public final SettingItemView itemTwelve;
    @NonNull
    public final SettingItemView itemThirteen;
    @NonNull
    public final SettingItemView itemFourteen;
    @NonNull
    public final SettingItemView itemFifteen;
    @NonNull
    public final FrameLayout bottomFrame;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView footerText;

    /** Rows and slots that SettingActivity reads by name; found under the root like the others. */
    @NonNull
    public final SettingItemView settingItemAppearance;
    @NonNull
    public final SettingItemView settingItemLanguage;
    @NonNull
    public final SettingItemView settingItemInvoice;
    @NonNull
    public final SettingItemView settingItemAlgorithmFiling;
    @NonNull
    public final SettingItemView settingItemLicensePublicity;
    /**
     * These two are a LinearLayout and a FrameLayout, not SettingItemView rows. The findViewById
     * result in the constructor is cast to these types on assignment.
     */
    @NonNull
    public final LinearLayout settingDeveloperGroup;
    @NonNull
    public final FrameLayout settingMinorModeSlot;

    /**
     * Only the first twenty views arrive as arguments, and the last seven are found here. A caller
     * that builds the binding directly, without bind, still gets those seven looked up from
     * rootLayout's tree.
     */
    public SettingsBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconImage, @NonNull LinearLayout contentLayout,
            @NonNull SettingItemView itemOne, @NonNull SettingItemView itemTwo, @NonNull SettingItemView itemThree,
            @NonNull SettingItemView itemFour, @NonNull SettingItemView itemFive, @NonNull SettingItemView itemSix,
            @NonNull SettingItemView itemSeven, @NonNull SettingItemView itemEight,
            @NonNull SettingItemView itemNine, @NonNull SettingItemView itemTen, @NonNull SettingItemView itemEleven,
            @NonNull SettingItemView itemTwelve, @NonNull SettingItemView itemThirteen,
            @NonNull SettingItemView itemFourteen, @NonNull SettingItemView itemFifteen, @NonNull FrameLayout bottomFrame,
            @NonNull LinearLayout footerLayout, @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.contentLayout = contentLayout;
        this.itemOne = itemOne;
        this.itemTwo = itemTwo;
        this.itemThree = itemThree;
        this.itemFour = itemFour;
        this.itemFive = itemFive;
        this.itemSix = itemSix;
        this.itemSeven = itemSeven;
        this.itemEight = itemEight;
        this.itemNine = itemNine;
        this.itemTen = itemTen;
        this.itemEleven = itemEleven;
        this.itemTwelve = itemTwelve;
        this.itemThirteen = itemThirteen;
        this.itemFourteen = itemFourteen;
        this.itemFifteen = itemFifteen;
        this.bottomFrame = bottomFrame;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
        // findViewById checks rootLayout itself and then its descendants, whereas
        // findChildViewById in bind looks only below the root. These seven lookups use the
        // rootLayout parameter and do not depend on the fields assigned above.
        this.settingItemAppearance = rootLayout.findViewById(ViewIds.settingItemAppearance);
        this.settingItemLanguage = rootLayout.findViewById(ViewIds.settingItemLanguage);
        this.settingItemInvoice = rootLayout.findViewById(ViewIds.settingItemInvoice);
        this.settingItemAlgorithmFiling = rootLayout.findViewById(ViewIds.settingItemAlgorithmFiling);
        this.settingItemLicensePublicity = rootLayout.findViewById(ViewIds.settingItemLicensePublicity);
        this.settingDeveloperGroup = rootLayout.findViewById(ViewIds.settingDeveloperGroup);
        this.settingMinorModeSlot = rootLayout.findViewById(ViewIds.settingMinorModeSlot);
    }

    /**
     * Returns the LinearLayout root that the seven extra lookups in the constructor also searched.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Shorthand for inflate with no parent and no attaching, leaving the root detached.
     */
    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static SettingsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false, parent only supplies layout params. An attachToParent of true
        // with a null parent throws at addView.
        View root = inflater.inflate(LayoutIds.settings, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // The constructor reached through bind runs the seven extra lookups after bind's own
        // checks pass.
        return bind(root);
    }

    @NonNull
    public static SettingsBinding bind(@NonNull View rootView) {
        // Tracks the id being looked up, so the error path after the block knows which view was
        // missing.
        int id;
        missingId: {
            id = ViewIds.settingsIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.settingsContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            // The rows are checked from itemOne to itemFifteen. For example, if rows one to six
            // exist and row seven does not, the break leaves id at ViewIds.settingsItemSeven, and
            // rows eight to fifteen are never searched.
            id = ViewIds.settingsItemOne;
            SettingItemView itemOne = ViewBindings.findChildViewById(rootView, id);
            if (itemOne == null) {
                break missingId;
            }

            id = ViewIds.settingsItemTwo;
            SettingItemView itemTwo = ViewBindings.findChildViewById(rootView, id);
            if (itemTwo == null) {
                break missingId;
            }

            id = ViewIds.settingsItemThree;
            SettingItemView itemThree = ViewBindings.findChildViewById(rootView, id);
            if (itemThree == null) {
                break missingId;
            }

            id = ViewIds.settingsItemFour;
            SettingItemView itemFour = ViewBindings.findChildViewById(rootView, id);
            if (itemFour == null) {
                break missingId;
            }

            id = ViewIds.settingsItemFive;
            SettingItemView itemFive = ViewBindings.findChildViewById(rootView, id);
            if (itemFive == null) {
                break missingId;
            }

            id = ViewIds.settingsItemSix;
            SettingItemView itemSix = ViewBindings.findChildViewById(rootView, id);
            if (itemSix == null) {
                break missingId;
            }

            id = ViewIds.settingsItemSeven;
            SettingItemView itemSeven = ViewBindings.findChildViewById(rootView, id);
            if (itemSeven == null) {
                break missingId;
            }

            id = ViewIds.settingsItemEight;
            SettingItemView itemEight = ViewBindings.findChildViewById(rootView, id);
            if (itemEight == null) {
                break missingId;
            }

            id = ViewIds.settingsItemNine;
            SettingItemView itemNine = ViewBindings.findChildViewById(rootView, id);
            if (itemNine == null) {
                break missingId;
            }

            id = ViewIds.settingsItemTen;
            SettingItemView itemTen = ViewBindings.findChildViewById(rootView, id);
            if (itemTen == null) {
                break missingId;
            }

            id = ViewIds.settingsItemEleven;
            SettingItemView itemEleven = ViewBindings.findChildViewById(rootView, id);
            if (itemEleven == null) {
                break missingId;
            }

            id = ViewIds.settingsItemTwelve;
            SettingItemView itemTwelve = ViewBindings.findChildViewById(rootView, id);
            if (itemTwelve == null) {
                break missingId;
            }

            id = ViewIds.settingsItemThirteen;
            SettingItemView itemThirteen = ViewBindings.findChildViewById(rootView, id);
            if (itemThirteen == null) {
                break missingId;
            }

            id = ViewIds.settingsItemFourteen;
            SettingItemView itemFourteen = ViewBindings.findChildViewById(rootView, id);
            if (itemFourteen == null) {
                break missingId;
            }

            id = ViewIds.settingsItemFifteen;
            SettingItemView itemFifteen = ViewBindings.findChildViewById(rootView, id);
            if (itemFifteen == null) {
                break missingId;
            }

            // After the fifteen rows come the bottom frame, footer layout and footer text, the
            // last three of the twenty required children.
            id = ViewIds.settingsBottomFrame;
            FrameLayout bottomFrame = ViewBindings.findChildViewById(rootView, id);
            if (bottomFrame == null) {
                break missingId;
            }

            id = ViewIds.settingsFooterLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.settingsFooterText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // Passes the twenty found views in constructor order; the constructor then adds its
            // seven lookups. The cast requires the root to be a LinearLayout.
            return new SettingsBinding((LinearLayout) rootView, iconImage, contentLayout, itemOne,
                itemTwo, itemThree, itemFour, itemFive, itemSix,
                itemSeven, itemEight, itemNine, itemTen,
                itemEleven, itemTwelve, itemThirteen, itemFourteen,
                itemFifteen, bottomFrame, footerLayout, footerText);
        }
        // The message uses getResourceName, so it shows a readable id name instead of the raw
        // integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

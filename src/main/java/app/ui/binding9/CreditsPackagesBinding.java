/*
 * Inflates and binds the credits sheet layout around its LinearLayout root. bind finds the header,
 * the package list, the TextView stored as balance and an included banner, and getRoot hands back
 * the root. The banner view becomes a nested CountdownItemBinding, so a missing icon or label
 * inside it fails with that class's own exception. Every view is required, and the first one not
 * found stops binding with a NullPointerException naming its resource.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/sheet_credits_packages.xml (CreditsSheet)
 */
public final class CreditsPackagesBinding implements ViewBinding {
    private final android.widget.LinearLayout rootView;

    public final android.widget.TextView header;
    public final com.altavik.feature.payment.credits.view.CreditsPackageListView packageList;
    public final android.widget.TextView balance;
    /**
     * This is a nested binding for the included banner; the banner's own root, icon and label are
     * reached through this object's getRoot, icon and label.
     */
    public final app.ui.binding9.CountdownItemBinding creditsSheetNoticeBanner;

    private CreditsPackagesBinding(android.widget.LinearLayout rootView, android.widget.TextView header, com.altavik.feature.payment.credits.view.CreditsPackageListView packageList, android.widget.TextView balance, app.ui.binding9.CountdownItemBinding creditsSheetNoticeBanner) {
        this.rootView = rootView;
        this.header = header;
        this.packageList = packageList;
        this.balance = balance;
        this.creditsSheetNoticeBanner = creditsSheetNoticeBanner;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    public static CreditsPackagesBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CreditsPackagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is passed only so the root gets layout params from it. attachToRoot is false
        // so inflate returns the layout's own root, which bind needs, instead of the parent. When
        // attachToParent is true, parent must be non-null.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.sheet_credits_packages, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CreditsPackagesBinding bind(View rootView) {
        int id = 0;
        // Each failed lookup breaks out of this labeled block with id still set to the id just
        // tried, so the throw below reports exactly that view. The label and the String below can
        // share a name because labels and variables live in separate namespaces.
        missingId: {
            id = com.fenvetra.tiangong.R.id.credits_sheet_header;
            android.widget.TextView header = ViewBindings.findChildViewById(rootView, id);
            if (header == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_sheet_package_list;
            com.altavik.feature.payment.credits.view.CreditsPackageListView packageList = ViewBindings.findChildViewById(rootView, id);
            if (packageList == null) {
                break missingId;
            }
            // The view stored in balance is found under credits_sheet_buy.
            id = com.fenvetra.tiangong.R.id.credits_sheet_buy;
            android.widget.TextView balance = ViewBindings.findChildViewById(rootView, id);
            if (balance == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_sheet_notice_banner;
            View creditsSheetNoticeBannerView = ViewBindings.findChildViewById(rootView, id);
            if (creditsSheetNoticeBannerView == null) {
                break missingId;
            }
            app.ui.binding9.CountdownItemBinding creditsSheetNoticeBanner = app.ui.binding9.CountdownItemBinding.bind(creditsSheetNoticeBannerView);
            return new CreditsPackagesBinding((android.widget.LinearLayout) rootView, header, packageList, balance, creditsSheetNoticeBanner);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

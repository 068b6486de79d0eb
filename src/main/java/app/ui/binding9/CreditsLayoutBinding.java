/*
 * Holds typed references to the views of the credits screen layout. inflate builds the view tree
 * and hands its root to bind. bind looks up eight required children in a fixed order, wraps the
 * notice banner view in a CountdownItemBinding, and returns an immutable holder. The first absent
 * child stops the lookup with a NullPointerException naming its id, so a layout edit that drops or
 * renames a view fails at bind time.
 */
package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * View binding of layout/activity_credits.xml (CreditsActivity)
 */
public final class CreditsLayoutBinding implements ViewBinding {
    /**
     * Private and reached only through getRoot, whose return type is narrowed to LinearLayout.
     */
    private final android.widget.LinearLayout rootView;

    public final android.widget.TextView nameText;
    public final android.widget.TextView titleText;
    public final android.widget.LinearLayout container;
    public final android.widget.TextView priceText;
    public final android.widget.ImageView creditsBalanceQuestion;
    public final com.altavik.feature.payment.credits.view.CreditsPackageListView packageList;
    public final android.widget.TextView countText;
    /**
     * A nested binding rather than a raw view; the banner's own children are reached through it.
     */
    public final app.ui.binding9.CountdownItemBinding creditsNoticeBanner;

    /**
     * Private, so every instance comes from bind, which passes only non-null views.
     */
    private CreditsLayoutBinding(android.widget.LinearLayout rootView, android.widget.TextView nameText, android.widget.TextView titleText, android.widget.LinearLayout container, android.widget.TextView priceText, android.widget.ImageView creditsBalanceQuestion, com.altavik.feature.payment.credits.view.CreditsPackageListView packageList, android.widget.TextView countText, app.ui.binding9.CountdownItemBinding creditsNoticeBanner) {
        this.rootView = rootView;
        this.nameText = nameText;
        this.titleText = titleText;
        this.container = container;
        this.priceText = priceText;
        this.creditsBalanceQuestion = creditsBalanceQuestion;
        this.packageList = packageList;
        this.countText = countText;
        this.creditsNoticeBanner = creditsNoticeBanner;
    }

    @Override
    public android.widget.LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Shortcut with no parent and no attaching, so the null parent is never dereferenced.
     */
    public static CreditsLayoutBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    public static CreditsLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Always passes false so the inflater returns the layout root itself; a given parent only
        // supplies layout params, and attaching is done by hand below.
        View root = inflater.inflate(com.fenvetra.tiangong.R.layout.activity_credits, parent, false);
        // attachToParent true needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static CreditsLayoutBinding bind(View rootView) {
        // The 0 is never reported, because every break happens after id is set to the view being
        // sought.
        int id = 0;
        // break missingId skips the return and lands on the error path; the block ends only by
        // return or break.
        missingId: {
            id = com.fenvetra.tiangong.R.id.credits_name_text;
            android.widget.TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_title_text;
            android.widget.TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_balance_container;
            android.widget.LinearLayout container = ViewBindings.findChildViewById(rootView, id);
            if (container == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_price_text;
            android.widget.TextView priceText = ViewBindings.findChildViewById(rootView, id);
            if (priceText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_balance_question;
            android.widget.ImageView creditsBalanceQuestion = ViewBindings.findChildViewById(rootView, id);
            if (creditsBalanceQuestion == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_package_list;
            com.altavik.feature.payment.credits.view.CreditsPackageListView packageList = ViewBindings.findChildViewById(rootView, id);
            if (packageList == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_count_text;
            android.widget.TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }
            id = com.fenvetra.tiangong.R.id.credits_notice_banner;
            View creditsNoticeBannerView = ViewBindings.findChildViewById(rootView, id);
            if (creditsNoticeBannerView == null) {
                break missingId;
            }
            // The banner view found above is wrapped in its own binding before the holder is
            // built.
            app.ui.binding9.CountdownItemBinding creditsNoticeBanner = app.ui.binding9.CountdownItemBinding.bind(creditsNoticeBannerView);
            // The cast requires the layout root to be a LinearLayout; otherwise ClassCastException
            // is thrown here.
            return new CreditsLayoutBinding((android.widget.LinearLayout) rootView, nameText, titleText, container, priceText, creditsBalanceQuestion, packageList, countText, creditsNoticeBanner);
        }
        // Lookups run in field order, so if both the title and price views were absent, only
        // credits_title_text would be named; getResourceName gives the package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

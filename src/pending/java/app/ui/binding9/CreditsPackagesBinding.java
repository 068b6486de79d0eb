package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.altavik.feature.payment.credits.view.CreditsPackageListView;
import app.resources2.LayoutIds;
import app.resources2.ViewIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding for the credits packages screen. promoBanner is not a view but a nested
 * CountdownItemBinding over the banner's own subtree.
 */
public final class CreditsPackagesBinding implements ViewBinding {
    public final TextView balance;
    public final LinearLayout container;
    public final CreditsPackageListView packageList;
    public final CountdownItemBinding promoBanner;
    public final NestedScrollView scrollView;
    public final TextView header;

    public CreditsPackagesBinding(LinearLayout container, TextView header, CountdownItemBinding promoBanner, CreditsPackageListView packageList, TextView balance, NestedScrollView scrollView) {
        this.container = container;
        this.header = header;
        this.promoBanner = promoBanner;
        this.packageList = packageList;
        this.balance = balance;
        this.scrollView = scrollView;
    }

    public static CreditsPackagesBinding bind(View view) {
        int i = ViewIds.credits_header;
        TextView header = (TextView) ViewBindings.findChildViewById(view, i);
        if (header != null) {
            i = ViewIds.credits_promo_banner;
            // Fetched as a plain View and handed straight to CountdownItemBinding.bind.
            View promoBanner = ViewBindings.findChildViewById(view, i);
            if (promoBanner != null) {
                // That bind checks its own icon and label and throws with the inner id. A fault
                // inside the banner is therefore reported before packageList, balance or
                // scrollView are checked.
                CountdownItemBinding promoBannerBinding = CountdownItemBinding.bind(promoBanner);
                i = ViewIds.credits_package_list;
                CreditsPackageListView packageList = (CreditsPackageListView) ViewBindings.findChildViewById(view, i);
                if (packageList != null) {
                    i = ViewIds.credits_balance;
                    TextView balance = (TextView) ViewBindings.findChildViewById(view, i);
                    if (balance != null) {
                        i = ViewIds.credits_scroll_view;
                        NestedScrollView scrollView = (NestedScrollView) ViewBindings.findChildViewById(view, i);
                        if (scrollView != null) {
                            return new CreditsPackagesBinding((LinearLayout) view, header, promoBannerBinding, packageList, balance, scrollView);
                        }
                    }
                }
            }
        }
        // Reached only when one of the five outer lookups is null; i then names that view.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    public static CreditsPackagesBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View view = inflater.inflate(LayoutIds.fragment_credits_packages, parent, false);
        if (attachToParent) {
            parent.addView(view);
        }
        return bind(view);
    }

    @Override
    public LinearLayout getRoot() {
        return this.container;
    }
}

package app.ui.binding9;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.payment.credits.view.CreditsPackageListView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

/**
 * View binding for creditsLayout. Every field is a required view, so bind either fills all of them
 * or throws.
 */
public final class CreditsLayoutBinding implements ViewBinding {
    public final LinearLayout rootView;

    public final TextView countText;

    public final LinearLayout container;

    public final ImageView icon;

    public final TextView priceText;

    public final TextView titleText;

    /**
     * Holds the binding of the included actions view, built through CountdownItemBinding rather
     * than kept as a plain view.
     */
    public final CountdownItemBinding actionsBinding;

    public final CreditsPackageListView packageList;

    public final TextView noteText;

    public CreditsLayoutBinding(LinearLayout rootView, TextView countText, LinearLayout container, ImageView icon, TextView priceText, TextView titleText, CountdownItemBinding actionsBinding, CreditsPackageListView packageList, TextView noteText) {
        this.rootView = rootView;
        this.countText = countText;
        this.container = container;
        this.icon = icon;
        this.priceText = priceText;
        this.titleText = titleText;
        this.actionsBinding = actionsBinding;
        this.packageList = packageList;
        this.noteText = noteText;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootView;
    }

    /**
     * Looks views up in a fixed order and stops at the first one missing. id always holds the ID
     * that was looked up last.
     */
    public static CreditsLayoutBinding bind(View rootView) {
        int id = ViewIds.creditsCountText;
        TextView countText = (TextView)ViewBindings.findChildViewById(rootView, id);
        if (countText != null) {
            id = ViewIds.creditsContainer;
            LinearLayout container = (LinearLayout)ViewBindings.findChildViewById(rootView, id);
            if (container != null) {
                id = ViewIds.creditsIcon;
                ImageView icon = (ImageView)ViewBindings.findChildViewById(rootView, id);
                if (icon != null) {
                    id = ViewIds.creditsPriceText;
                    TextView priceText = (TextView)ViewBindings.findChildViewById(rootView, id);
                    if (priceText != null) {
                        id = ViewIds.creditsTitleText;
                        TextView titleText = (TextView)ViewBindings.findChildViewById(rootView, id);
                        if (titleText != null) {
                            id = ViewIds.creditsActions;
                            View actionsBinding = ViewBindings.findChildViewById(rootView, id);
                            if (actionsBinding != null) {
                                // Errors raised inside CountdownItemBinding.bind propagate from
                                // here, before packageList and noteText are looked up.
                                CountdownItemBinding actions = CountdownItemBinding.bind(actionsBinding);
                                id = ViewIds.creditsPackageList;
                                CreditsPackageListView packageList = (CreditsPackageListView)ViewBindings.findChildViewById(rootView, id);
                                if (packageList != null) {
                                    id = ViewIds.creditsNoteText;
                                    TextView noteText = (TextView)ViewBindings.findChildViewById(rootView, id);
                                    if (noteText != null) {
                                        // The root must be a LinearLayout, or this throws
                                        // ClassCastException. The cast runs only after all
                                        // children were found.
                                        return new CreditsLayoutBinding((LinearLayout)rootView, countText, container, icon, priceText, titleText, actions, packageList, noteText);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // Reached only when a lookup returned null, so id names the first missing view.
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    public static CreditsLayoutBinding inflate(LayoutInflater inflater) {
        return inflateWithParent(inflater, null, false);
    }

    public static CreditsLayoutBinding inflateWithParent(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated unattached even when attachToParent is true, because attaching inflate would
        // return parent and bind would get the wrong root. parent still supplies layout params.
        View view = inflater.inflate(LayoutIds.creditsLayout, parent, false);
        // parent must be non-null when attachToParent is true, or addView throws.
        if (attachToParent) {
            parent.addView(view);
        }

        return bind(view);
    }
}

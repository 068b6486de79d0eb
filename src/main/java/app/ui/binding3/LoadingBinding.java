/*
 * Binds the loading layout. inflate turns LayoutIds.loading into a view tree, adds it to a parent
 * only when asked, and passes its root to bind. bind fetches ten required children one at a time
 * and stops at the first missing one with an exception naming its id. If all ten are found, it
 * builds the binding around the root cast to LinearLayout. The constructor only copies references,
 * so all checking happens in bind.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

import com.altavik.core.ui.loading.SkyLoadingView;

/**
 * Only the three-argument inflate exists here, so callers always pass a parent (or null) and the
 * attach flag themselves.
 */
public final class LoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final ImageView iconImage;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final SkyLoadingView loadingView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView messageText;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final TextView buttonText;
    @NonNull
    public final TextView labelText;
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Public, so code that already holds the views can build a binding directly. None of bind's id
     * or type checks run on that path.
     */
    public LoadingBinding(@NonNull LinearLayout rootLayout, @NonNull ImageView iconImage, @NonNull TextView titleText,
            @NonNull LinearLayout contentLayout, @NonNull SkyLoadingView loadingView,
            @NonNull ScrollView scrollView, @NonNull TextView messageText,
            @NonNull LinearLayout actionLayout, @NonNull TextView buttonText, @NonNull TextView labelText,
            @NonNull LinearLayout footerLayout) {
        this.rootLayout = rootLayout;
        this.iconImage = iconImage;
        this.titleText = titleText;
        this.contentLayout = contentLayout;
        this.loadingView = loadingView;
        this.scrollView = scrollView;
        this.messageText = messageText;
        this.actionLayout = actionLayout;
        this.buttonText = buttonText;
        this.labelText = labelText;
        this.footerLayout = footerLayout;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    @NonNull
    public static LoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Any parent given here only supplies layout params, and attaching happens below. An
        // attachToParent of true together with a null parent throws NullPointerException at
        // addView.
        View root = inflater.inflate(LayoutIds.loading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LoadingBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. After a break, it names the first child that was
        // not found.
        int id;
        missingId: {
            // The chain starts with the icon and follows the field order. The first null ends it,
            // so later children are never searched.
            id = ViewIds.loadingIconImage;
            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
            if (iconImage == null) {
                break missingId;
            }

            id = ViewIds.loadingTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = ViewIds.loadingContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.loadingLoadingView;
            SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = ViewIds.loadingScrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.loadingMessageText;
            TextView messageText = ViewBindings.findChildViewById(rootView, id);
            if (messageText == null) {
                break missingId;
            }

            id = ViewIds.loadingActionLayout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = ViewIds.loadingButtonText;
            TextView buttonText = ViewBindings.findChildViewById(rootView, id);
            if (buttonText == null) {
                break missingId;
            }

            id = ViewIds.loadingLabelText;
            TextView labelText = ViewBindings.findChildViewById(rootView, id);
            if (labelText == null) {
                break missingId;
            }

            id = ViewIds.loadingFooterLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            // Reaching this return means all ten lookups succeeded. The cast still needs the root
            // itself to be a LinearLayout.
            return new LoadingBinding((LinearLayout) rootView, iconImage, titleText, contentLayout,
                loadingView, scrollView, messageText, actionLayout,
                buttonText, labelText, footerLayout);
        }
        // getResourceName turns the numeric id into its resource name. For example, when only the
        // footer layout is missing, nine lookups pass and the message ends with the name of
        // ViewIds.loadingFooterLayout.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Gives typed references to the views of the error-loading layout, so callers need no lookups of
 * their own. inflate builds the tree from LayoutIds.errorLoading, adds it to a parent only when
 * asked, and hands the root to bind. bind resolves each required child by id in a fixed order,
 * then calls the constructor, which only stores what it receives. A binding therefore exists only
 * when all nine children were found and the root is a LinearLayout.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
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

import com.altavik.core.ui.list.SkyErrorView;
import com.altavik.core.ui.loading.SkyLoadingView;

import ui.IdRes;

public final class ErrorLoadingBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    /**
     * The title and subtitle ids come from IdRes, while every other child uses ViewIds; bind looks
     * these two up first.
     */
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView subtitleText;
    @NonNull
    public final ImageView imageView;
    @NonNull
    public final LinearLayout contentLayout;
    @NonNull
    public final SkyErrorView errorView;
    @NonNull
    public final SkyLoadingView loadingView;
    @NonNull
    public final ScrollView scrollView;
    @NonNull
    public final TextView emptyText;
    @NonNull
    public final FrameLayout containerFrame;

    public ErrorLoadingBinding(@NonNull LinearLayout rootLayout, @NonNull TextView titleText,
            @NonNull TextView subtitleText, @NonNull ImageView imageView,
            @NonNull LinearLayout contentLayout, @NonNull SkyErrorView errorView,
            @NonNull SkyLoadingView loadingView, @NonNull ScrollView scrollView,
            @NonNull TextView emptyText, @NonNull FrameLayout containerFrame) {
        this.rootLayout = rootLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.imageView = imageView;
        this.contentLayout = contentLayout;
        this.errorView = errorView;
        this.loadingView = loadingView;
        this.scrollView = scrollView;
        this.emptyText = emptyText;
        this.containerFrame = containerFrame;
    }

    /**
     * Returns the same LinearLayout that bind cast from its argument, with the ViewBinding return
     * type narrowed to LinearLayout.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Passes a null parent and false, so the root is left detached and takes no layout params from
     * a container.
     */
    @NonNull
    public static ErrorLoadingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ErrorLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // With attachToRoot false, a non-null parent only supplies layout params for the root, and
        // the addView below does the attaching. This means attachToParent true needs a non-null
        // parent.
        View root = inflater.inflate(LayoutIds.errorLoading, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs on the new root, not on parent, so the lookups stay inside this layout.
        return bind(root);
    }

    @NonNull
    public static ErrorLoadingBinding bind(@NonNull View rootView) {
        // id is set before each lookup, so after a failed lookup breaks out of the block, id still
        // holds the id of the missing view.
        int id;
        // A break from this labeled block skips the return and falls through to the error path.
        // Only a run in which all nine lookups succeed reaches the constructor.
        missingId: {
            id = IdRes.titleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText == null) {
                break missingId;
            }

            id = IdRes.subtitleText;
            TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingImageView;
            ImageView imageView = ViewBindings.findChildViewById(rootView, id);
            if (imageView == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingContentLayout;
            LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
            if (contentLayout == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingErrorView;
            SkyErrorView errorView = ViewBindings.findChildViewById(rootView, id);
            if (errorView == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingLoadingView;
            SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingScrollView;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingEmptyText;
            TextView emptyText = ViewBindings.findChildViewById(rootView, id);
            if (emptyText == null) {
                break missingId;
            }

            id = ViewIds.errorLoadingContainerFrame;
            FrameLayout containerFrame = ViewBindings.findChildViewById(rootView, id);
            if (containerFrame == null) {
                break missingId;
            }

            // The cast needs the root view itself to be a LinearLayout. Any other root type fails
            // here with a ClassCastException, even after every child was found.
            return new ErrorLoadingBinding((LinearLayout) rootView, titleText, subtitleText, imageView,
                contentLayout, errorView, loadingView, scrollView,
                emptyText, containerFrame);
        }
        // Example: if the errorView lookup returns null, id equals ViewIds.errorLoadingErrorView,
        // and the exception message carries that id's resource name in package:type/entry form.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Binds the preview item layout to typed view references. bind looks up fourteen required children
 * by id under a FrameLayout root and throws a NullPointerException naming the first missing id.
 * The two inflate overloads build the layout and pass its root to bind. The root fills two fields,
 * rootView and errorFrame, so those two refer to the same object.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.loading.SkyLoadingView;
import com.altavik.shared.preview.internal.PreviewSkeletonView;

import app.preview.LayoutIds;
import app.preview.ViewIds;

/**
 * Fields are final and set only by the constructor; when built by bind, errorFrame and rootView
 * share one object.
 */
public final class PreviewItemBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final ImageView leftIcon;

    public final ImageView rightIcon;

    public final LinearLayout infoRow;

    public final ImageView playIcon;

    public final ProgressBar progressBar;

    public final FrameLayout contentFrame;

    public final SkyLoadingView loadingView;

    /**
     * Not looked up by id: bind fills it with the root FrameLayout.
     */
    public final FrameLayout errorFrame;

    public final PreviewSkeletonView skeletonView;

    public final LinearLayout footerRow;

    public final TextView titleView;

    public final TextView subtitleView;

    public final TextView durationView;

    public final ImageView menuIcon;

    public final LinearLayout actionRow;

    /**
     * Each lookup reassigns i before searching, so when a check fails i still holds the missing
     * id. Because the checks are nested, later ids are not searched once one is missing.
     */
    static public PreviewItemBinding bind(View view) {
        int i = ViewIds.left_icon;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ViewIds.right_icon;
            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView2 != null) {
                i = ViewIds.info_row;
                LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout != null) {
                    i = ViewIds.play_icon;
                    ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                    if (imageView3 != null) {
                        i = ViewIds.progress_bar;
                        ProgressBar progressBar = (ProgressBar) ViewBindings.findChildViewById(view, i);
                        if (progressBar != null) {
                            i = ViewIds.content_frame;
                            FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                            if (frameLayout != null) {
                                i = ViewIds.loading_view;
                                SkyLoadingView skyLoadingView =
                                        (SkyLoadingView) ViewBindings.findChildViewById(view, i);
                                if (skyLoadingView != null) {
                                    // The root is cast midway through the chain. A non-FrameLayout
                                    // root throws ClassCastException before skeleton_view and
                                    // later ids are checked, while a missing earlier child still
                                    // gives the NullPointerException.
                                    FrameLayout frameLayout2 = (FrameLayout) view;
                                    i = ViewIds.skeleton_view;
                                    PreviewSkeletonView previewSkeletonView =
                                            (PreviewSkeletonView) ViewBindings.findChildViewById(view, i);
                                    if (previewSkeletonView != null) {
                                        i = ViewIds.footer_row;
                                        LinearLayout linearLayout2 =
                                                (LinearLayout) ViewBindings.findChildViewById(view, i);
                                        if (linearLayout2 != null) {
                                            i = ViewIds.preview_title;
                                            TextView textView =
                                                    (TextView) ViewBindings.findChildViewById(view, i);
                                            if (textView != null) {
                                                i = ViewIds.preview_subtitle;
                                                TextView textView2 =
                                                        (TextView) ViewBindings.findChildViewById(view, i);
                                                if (textView2 != null) {
                                                    i = ViewIds.preview_duration;
                                                    TextView textView3 =
                                                            (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView3 != null) {
                                                        i = ViewIds.menu_icon;
                                                        ImageView imageView4 =
                                                                (ImageView) ViewBindings.findChildViewById(
                                                                        view, i);
                                                        if (imageView4 != null) {
                                                            i = ViewIds.action_row;
                                                            LinearLayout linearLayout3 =
                                                                    (LinearLayout) ViewBindings
                                                                            .findChildViewById(view, i);
                                                            if (linearLayout3 != null) {
                                                                // frameLayout2, the root, fills both rootView and
                                                                // errorFrame; frameLayout is the content_frame
                                                                // child.
                                                                return new PreviewItemBinding(
                                                                        frameLayout2,
                                                                        imageView,
                                                                        imageView2, linearLayout,
                                                                        imageView3, progressBar,
                                                                        frameLayout, skyLoadingView,
                                                                        frameLayout2,
                                                                        previewSkeletonView,
                                                                        linearLayout2, textView,
                                                                        textView2, textView3,
                                                                        imageView4, linearLayout3);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Example: with every id up to preview_title present but no preview_subtitle, i holds
        // ViewIds.preview_subtitle and the message ends with that id's resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                                                                                        .getResourceName(
                                                                                                i)));
    }

    /**
     * Convenience overload with a null parent and no attaching, so addView is never reached and
     * the root gets no parent layout parameters during inflation.
     */
    static public PreviewItemBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    /**
     * Inflates preview_item detached, optionally adds it to viewGroup, then binds; a layout
     * missing a child fails with bind's NullPointerException.
     */
    static public PreviewItemBinding inflate(
            LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(LayoutIds.preview_item, viewGroup, false);
        // With attachToParent true, viewGroup must be non-null or addView throws
        // NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * The root FrameLayout, also reachable as errorFrame.
     */
    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    /**
     * Assigns references as given, without null checks; only bind guarantees non-null fields.
     */
    public PreviewItemBinding(
            FrameLayout rootView,
            ImageView leftIcon,
            ImageView rightIcon,
            LinearLayout infoRow,
            ImageView playIcon,
            ProgressBar progressBar,
            FrameLayout contentFrame,
            SkyLoadingView loadingView,
            FrameLayout errorFrame,
            PreviewSkeletonView skeletonView,
            LinearLayout footerRow,
            TextView titleView,
            TextView subtitleView,
            TextView durationView,
            ImageView menuIcon,
            LinearLayout actionRow) {
        this.rootView = rootView;
        this.leftIcon = leftIcon;
        this.rightIcon = rightIcon;
        this.infoRow = infoRow;
        this.playIcon = playIcon;
        this.progressBar = progressBar;
        this.contentFrame = contentFrame;
        this.loadingView = loadingView;
        this.errorFrame = errorFrame;
        this.skeletonView = skeletonView;
        this.footerRow = footerRow;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.durationView = durationView;
        this.menuIcon = menuIcon;
        this.actionRow = actionRow;
    }
}

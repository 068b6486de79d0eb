/*
 * Holds references to fourteen required children of a tab-strip layout rooted in a FrameLayout.
 * After the first LinearLayout and a HorizontalScrollView, the fields repeat a LinearLayout,
 * ImageView, TextView pattern four times. Only bind is provided, so callers inflate or include the
 * layout themselves and pass its root. bind looks the children up in declaration order and throws
 * a NullPointerException naming the first absent id, so a caller gets either every reference or an
 * exception.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.project.artifact.ProjectIdMapResources;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ScrollTabsBinding implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout layoutOne;
    /**
     * The lookups check only that this id exists somewhere under the root, not which of the other
     * views sit inside the scroll container.
     */
    public final HorizontalScrollView scrollView;
    public final LinearLayout layoutTwo;
    public final ImageView imageOne;
    public final TextView textOne;
    public final LinearLayout layoutThree;
    public final ImageView imageTwo;
    public final TextView textTwo;
    public final LinearLayout layoutFour;
    public final ImageView imageThree;
    public final TextView textThree;
    public final LinearLayout layoutFive;
    public final ImageView imageFour;
    public final TextView textFour;

    /**
     * Stores the fourteen references without null checks; bind is the path that guarantees each
     * one was found.
     */
    public ScrollTabsBinding(FrameLayout root, LinearLayout layoutOne, HorizontalScrollView scrollView, LinearLayout layoutTwo, ImageView imageOne, TextView textOne, LinearLayout layoutThree, ImageView imageTwo, TextView textTwo, LinearLayout layoutFour, ImageView imageThree, TextView textThree, LinearLayout layoutFive, ImageView imageFour, TextView textFour) {
        this.root = root;
        this.layoutOne = layoutOne;
        this.scrollView = scrollView;
        this.layoutTwo = layoutTwo;
        this.imageOne = imageOne;
        this.textOne = textOne;
        this.layoutThree = layoutThree;
        this.imageTwo = imageTwo;
        this.textTwo = textTwo;
        this.layoutFour = layoutFour;
        this.imageThree = imageThree;
        this.textThree = textThree;
        this.layoutFive = layoutFive;
        this.imageFour = imageFour;
        this.textFour = textFour;
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * source must be the FrameLayout root, because findChildViewById searches its descendants by
     * id and never matches source itself. Each nested lookup runs only if every earlier one
     * succeeded.
     */
    public static ScrollTabsBinding bind(View source) {
        // Tracks the id currently being looked up. For example, if the first five lookups succeed
        // and tabsLayoutThree is missing, control drops to the end with viewId equal to
        // tabsLayoutThree, and that name appears in the message while the eight later ids go
        // unchecked.
        int viewId;
        viewId = ProjectIdMapResources.tabsLayoutOne;
        final LinearLayout layoutOne = ViewBindings.findChildViewById(source, viewId);
        if (layoutOne != null) {
            viewId = ProjectIdMapResources.tabsScrollView;
            final HorizontalScrollView scrollView = ViewBindings.findChildViewById(source, viewId);
            if (scrollView != null) {
                viewId = ProjectIdMapResources.tabsLayoutTwo;
                final LinearLayout layoutTwo = ViewBindings.findChildViewById(source, viewId);
                if (layoutTwo != null) {
                    viewId = ProjectIdMapResources.tabsImageOne;
                    final ImageView imageOne = ViewBindings.findChildViewById(source, viewId);
                    if (imageOne != null) {
                        viewId = ProjectIdMapResources.tabsTextOne;
                        final TextView textOne = ViewBindings.findChildViewById(source, viewId);
                        if (textOne != null) {
                            viewId = ProjectIdMapResources.tabsLayoutThree;
                            final LinearLayout layoutThree = ViewBindings.findChildViewById(source, viewId);
                            if (layoutThree != null) {
                                viewId = ProjectIdMapResources.tabsImageTwo;
                                final ImageView imageTwo = ViewBindings.findChildViewById(source, viewId);
                                if (imageTwo != null) {
                                    viewId = ProjectIdMapResources.tabsTextTwo;
                                    final TextView textTwo = ViewBindings.findChildViewById(source, viewId);
                                    if (textTwo != null) {
                                        viewId = ProjectIdMapResources.tabsLayoutFour;
                                        final LinearLayout layoutFour = ViewBindings.findChildViewById(source, viewId);
                                        if (layoutFour != null) {
                                            viewId = ProjectIdMapResources.tabsImageThree;
                                            final ImageView imageThree = ViewBindings.findChildViewById(source, viewId);
                                            if (imageThree != null) {
                                                viewId = ProjectIdMapResources.tabsTextThree;
                                                final TextView textThree = ViewBindings.findChildViewById(source, viewId);
                                                if (textThree != null) {
                                                    viewId = ProjectIdMapResources.tabsLayoutFive;
                                                    final LinearLayout layoutFive = ViewBindings.findChildViewById(source, viewId);
                                                    if (layoutFive != null) {
                                                        viewId = ProjectIdMapResources.tabsImageFour;
                                                        final ImageView imageFour = ViewBindings.findChildViewById(source, viewId);
                                                        if (imageFour != null) {
                                                            viewId = ProjectIdMapResources.tabsTextFour;
                                                            final TextView textFour = ViewBindings.findChildViewById(source, viewId);
                                                            if (textFour != null) {
                                                                // The cast fails with ClassCastException when the
                                                                // root is not a FrameLayout, even though every child
                                                                // was found.
                                                                return new ScrollTabsBinding((FrameLayout) source, layoutOne, scrollView, layoutTwo, imageOne, textOne, layoutThree, imageTwo, textTwo, layoutFour, imageThree, textThree, layoutFive, imageFour, textFour);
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
        // Reached only when a lookup returned null. getResourceName converts viewId into a
        // readable resource name; an id missing from the resources would make this call throw
        // before the NullPointerException is created.
        final String missingId = source.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

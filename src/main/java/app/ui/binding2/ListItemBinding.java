/*
 * Gives typed access to nineteen required children of a list-item layout rooted in a LinearLayout.
 * inflate creates the layout from ProjectLayoutResources.listItem, optionally adds it to a parent,
 * and hands the new root to bind. bind can also be called directly on an existing root. It
 * resolves the children in a fixed order and either returns a fully populated holder or throws a
 * NullPointerException naming the first id it could not find. Every field is final and assigned
 * once, so a holder's references never change after construction.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListItemBinding implements ViewBinding {
    public final LinearLayout root;
    public final ImageView imageOne;
    public final LinearLayout layoutOne;
    public final ImageView imageTwo;
    public final TextView textOne;
    public final TextView textTwo;
    public final TextView textThree;
    public final FrameLayout frameOne;
    public final TextView textFour;
    public final LinearLayout layoutTwo;
    public final TextView textFive;
    public final ImageView imageThree;
    public final TextView textSix;
    public final ImageView imageFour;
    public final LinearLayout layoutThree;
    public final ImageView imageFive;
    public final TextView textSeven;
    public final FrameLayout frameTwo;
    public final ImageView imageSix;
    /**
     * Typed only as View, so any view class carrying the divider id satisfies both the lookup and
     * the constructor.
     */
    public final View dividerView;

    /**
     * Assigns each argument in parameter order with no null checks; only bind guarantees that
     * every reference is non-null.
     */
    public ListItemBinding(LinearLayout root, ImageView imageOne, LinearLayout layoutOne, ImageView imageTwo, TextView textOne, TextView textTwo, TextView textThree, FrameLayout frameOne, TextView textFour, LinearLayout layoutTwo, TextView textFive, ImageView imageThree, TextView textSix, ImageView imageFour, LinearLayout layoutThree, ImageView imageFive, TextView textSeven, FrameLayout frameTwo, ImageView imageSix, View dividerView) {
        this.root = root;
        this.imageOne = imageOne;
        this.layoutOne = layoutOne;
        this.imageTwo = imageTwo;
        this.textOne = textOne;
        this.textTwo = textTwo;
        this.textThree = textThree;
        this.frameOne = frameOne;
        this.textFour = textFour;
        this.layoutTwo = layoutTwo;
        this.textFive = textFive;
        this.imageThree = imageThree;
        this.textSix = textSix;
        this.imageFour = imageFour;
        this.layoutThree = layoutThree;
        this.imageFive = imageFive;
        this.textSeven = textSeven;
        this.frameTwo = frameTwo;
        this.imageSix = imageSix;
        this.dividerView = dividerView;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflates with attachToRoot false so that parent can still supply layout parameters and the
     * call returns the item root rather than parent, which bind needs. When attachToRoot is true
     * the root is added by hand; a null parent in that case makes addView throw a
     * NullPointerException.
     */
    public static ListItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        final View root = inflater.inflate(ProjectLayoutResources.listItem, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Performs nineteen lookups, each only after the previous one succeeded, so at most one
     * missing id is reported even when several are absent. findChildViewById searches below
     * source, so source must be the layout root and not one of its children.
     */
    public static ListItemBinding bind(View source) {
        // Updated before each lookup so the failure path can name the missing view. For example,
        // if the first eleven lookups succeed and listItemImageThree returns null, the message
        // names listItemImageThree and the remaining eight ids are never checked.
        int viewId;
        viewId = ProjectIdMapResources.listItemImageOne;
        final ImageView imageOne = ViewBindings.findChildViewById(source, viewId);
        if (imageOne != null) {
            viewId = ProjectIdMapResources.listItemLayoutOne;
            final LinearLayout layoutOne = ViewBindings.findChildViewById(source, viewId);
            if (layoutOne != null) {
                viewId = ProjectIdMapResources.listItemImageTwo;
                final ImageView imageTwo = ViewBindings.findChildViewById(source, viewId);
                if (imageTwo != null) {
                    viewId = ProjectIdMapResources.listItemTextOne;
                    final TextView textOne = ViewBindings.findChildViewById(source, viewId);
                    if (textOne != null) {
                        viewId = ProjectIdMapResources.listItemTextTwo;
                        final TextView textTwo = ViewBindings.findChildViewById(source, viewId);
                        if (textTwo != null) {
                            viewId = ProjectIdMapResources.listItemTextThree;
                            final TextView textThree = ViewBindings.findChildViewById(source, viewId);
                            if (textThree != null) {
                                viewId = ProjectIdMapResources.listItemFrameOne;
                                final FrameLayout frameOne = ViewBindings.findChildViewById(source, viewId);
                                if (frameOne != null) {
                                    viewId = ProjectIdMapResources.listItemTextFour;
                                    final TextView textFour = ViewBindings.findChildViewById(source, viewId);
                                    if (textFour != null) {
                                        viewId = ProjectIdMapResources.listItemLayoutTwo;
                                        final LinearLayout layoutTwo = ViewBindings.findChildViewById(source, viewId);
                                        if (layoutTwo != null) {
                                            viewId = ProjectIdMapResources.listItemTextFive;
                                            final TextView textFive = ViewBindings.findChildViewById(source, viewId);
                                            if (textFive != null) {
                                                viewId = ProjectIdMapResources.listItemImageThree;
                                                final ImageView imageThree = ViewBindings.findChildViewById(source, viewId);
                                                if (imageThree != null) {
                                                    viewId = ProjectIdMapResources.listItemTextSix;
                                                    final TextView textSix = ViewBindings.findChildViewById(source, viewId);
                                                    if (textSix != null) {
                                                        viewId = ProjectIdMapResources.listItemImageFour;
                                                        final ImageView imageFour = ViewBindings.findChildViewById(source, viewId);
                                                        if (imageFour != null) {
                                                            viewId = ProjectIdMapResources.listItemLayoutThree;
                                                            final LinearLayout layoutThree = ViewBindings.findChildViewById(source, viewId);
                                                            if (layoutThree != null) {
                                                                viewId = ProjectIdMapResources.listItemImageFive;
                                                                final ImageView imageFive = ViewBindings.findChildViewById(source, viewId);
                                                                if (imageFive != null) {
                                                                    viewId = ProjectIdMapResources.listItemTextSeven;
                                                                    final TextView textSeven = ViewBindings.findChildViewById(source, viewId);
                                                                    if (textSeven != null) {
                                                                        viewId = ProjectIdMapResources.listItemFrameTwo;
                                                                        final FrameLayout frameTwo = ViewBindings.findChildViewById(source, viewId);
                                                                        if (frameTwo != null) {
                                                                            viewId = ProjectIdMapResources.listItemImageSix;
                                                                            final ImageView imageSix = ViewBindings.findChildViewById(source, viewId);
                                                                            if (imageSix != null) {
                                                                                viewId = ProjectIdMapResources.listItemDivider;
                                                                                // Looked up as a plain View, so no particular widget
                                                                                // type is required for this id.
                                                                                final View dividerView = ViewBindings.findChildViewById(source, viewId);
                                                                                if (dividerView != null) {
                                                                                    // The cast requires the root to be a LinearLayout;
                                                                                    // otherwise a ClassCastException is thrown after all
                                                                                    // nineteen lookups have succeeded.
                                                                                    return new ListItemBinding((LinearLayout) source, imageOne, layoutOne, imageTwo, textOne, textTwo, textThree, frameOne, textFour, layoutTwo, textFive, imageThree, textSix, imageFour, layoutThree, imageFive, textSeven, frameTwo, imageSix, dividerView);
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
                        }
                    }
                }
            }
        }
        // Reachable only through a null lookup. getResourceName resolves viewId to its full
        // resource name for the message; if the id were unknown to the resources, this call would
        // throw Resources.NotFoundException instead.
        final String missingId = source.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

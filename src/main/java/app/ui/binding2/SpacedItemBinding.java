/*
 * Binds a layout rooted in a LinearLayout to twelve required children: a Space followed by
 * LinearLayouts, TextViews and ImageViews. inflate builds the layout from
 * ProjectLayoutResources.spacedItem, optionally adds it to the parent, and passes the root to
 * bind. bind checks the twelve ids in sequence and builds the holder only if all of them resolve;
 * otherwise it throws a NullPointerException naming the first one missing.
 */
package app.ui.binding2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import app.project.artifact.ProjectIdMapResources;
import app.project.artifact.ProjectLayoutResources;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class SpacedItemBinding implements ViewBinding {
    public final LinearLayout root;
    /**
     * Although a Space draws nothing, it is still a required lookup: a layout without this id
     * fails to bind.
     */
    public final Space spacer;
    public final LinearLayout layoutOne;
    public final LinearLayout layoutTwo;
    public final TextView textOne;
    public final LinearLayout layoutThree;
    public final TextView textTwo;
    public final LinearLayout layoutFour;
    public final ImageView imageOne;
    public final TextView textThree;
    public final LinearLayout layoutFive;
    public final ImageView imageTwo;
    public final TextView textFour;

    /**
     * Assigns the references in parameter order without null checks; instances from bind always
     * have all twelve non-null.
     */
    public SpacedItemBinding(LinearLayout root, Space spacer, LinearLayout layoutOne, LinearLayout layoutTwo, TextView textOne, LinearLayout layoutThree, TextView textTwo, LinearLayout layoutFour, ImageView imageOne, TextView textThree, LinearLayout layoutFive, ImageView imageTwo, TextView textFour) {
        this.root = root;
        this.spacer = spacer;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.textOne = textOne;
        this.layoutThree = layoutThree;
        this.textTwo = textTwo;
        this.layoutFour = layoutFour;
        this.imageOne = imageOne;
        this.textThree = textThree;
        this.layoutFive = layoutFive;
        this.imageTwo = imageTwo;
        this.textFour = textFour;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflating with false lets parent provide layout parameters while the call returns the item
     * root, which bind requires. The root is then added only when attachToRoot is true, and that
     * step throws a NullPointerException if parent is null.
     */
    public static SpacedItemBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToRoot) {
        final View root = inflater.inflate(ProjectLayoutResources.spacedItem, parent, false);
        if (attachToRoot) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each id beneath source, which must be the layout root, and nests the checks so the
     * first null stops the search.
     */
    public static SpacedItemBinding bind(View source) {
        // Holds the last id looked up for the error message. For example, if spacedSpacer resolves
        // but spacedLayoutOne does not, viewId is spacedLayoutOne and that name appears in the
        // exception, while the ten later ids go unchecked.
        int viewId;
        viewId = ProjectIdMapResources.spacedSpacer;
        final Space spacer = ViewBindings.findChildViewById(source, viewId);
        if (spacer != null) {
            viewId = ProjectIdMapResources.spacedLayoutOne;
            final LinearLayout layoutOne = ViewBindings.findChildViewById(source, viewId);
            if (layoutOne != null) {
                viewId = ProjectIdMapResources.spacedLayoutTwo;
                final LinearLayout layoutTwo = ViewBindings.findChildViewById(source, viewId);
                if (layoutTwo != null) {
                    viewId = ProjectIdMapResources.spacedTextOne;
                    final TextView textOne = ViewBindings.findChildViewById(source, viewId);
                    if (textOne != null) {
                        viewId = ProjectIdMapResources.spacedLayoutThree;
                        final LinearLayout layoutThree = ViewBindings.findChildViewById(source, viewId);
                        if (layoutThree != null) {
                            viewId = ProjectIdMapResources.spacedTextTwo;
                            final TextView textTwo = ViewBindings.findChildViewById(source, viewId);
                            if (textTwo != null) {
                                viewId = ProjectIdMapResources.spacedLayoutFour;
                                final LinearLayout layoutFour = ViewBindings.findChildViewById(source, viewId);
                                if (layoutFour != null) {
                                    viewId = ProjectIdMapResources.spacedImageOne;
                                    final ImageView imageOne = ViewBindings.findChildViewById(source, viewId);
                                    if (imageOne != null) {
                                        viewId = ProjectIdMapResources.spacedTextThree;
                                        final TextView textThree = ViewBindings.findChildViewById(source, viewId);
                                        if (textThree != null) {
                                            viewId = ProjectIdMapResources.spacedLayoutFive;
                                            final LinearLayout layoutFive = ViewBindings.findChildViewById(source, viewId);
                                            if (layoutFive != null) {
                                                viewId = ProjectIdMapResources.spacedImageTwo;
                                                final ImageView imageTwo = ViewBindings.findChildViewById(source, viewId);
                                                if (imageTwo != null) {
                                                    viewId = ProjectIdMapResources.spacedTextFour;
                                                    final TextView textFour = ViewBindings.findChildViewById(source, viewId);
                                                    if (textFour != null) {
                                                        // The cast requires the root to be a LinearLayout;
                                                        // any other root type throws ClassCastException
                                                        // after all lookups succeed.
                                                        return new SpacedItemBinding((LinearLayout) source, spacer, layoutOne, layoutTwo, textOne, layoutThree, textTwo, layoutFour, imageOne, textThree, layoutFive, imageTwo, textFour);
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
        // Reached only after a null lookup. getResourceName gives the full name of the missing id
        // for the message, and it would itself throw if the id were not a known resource.
        final String missingId = source.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

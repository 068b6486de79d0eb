/*
 * Holds direct references to the ten required child views of an empty-state layout whose root is a
 * SkyEmptyView, so callers reach them without repeated id lookups. The static bind method looks up
 * each child id in a fixed order beneath a supplied view and builds the holder only when all ten
 * are found. The first missing child ends the search and is reported by its resource name in a
 * NullPointerException, so a partly bound holder is never returned. There is no inflate method
 * here, so the caller inflates the layout itself and passes its root to bind.
 */
package app.ui.binding2;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.project.artifact.ProjectIdMapResources;

import com.altavik.core.ui.list.SkyEmptyView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class EmptyStateBinding implements ViewBinding {
    /**
     * The same view that was passed to bind, narrowed by a cast; getRoot returns it.
     */
    public final SkyEmptyView root;
    public final LinearLayout layoutOne;
    public final LinearLayout layoutTwo;
    public final ImageView imageOne;
    public final TextView textOne;
    public final LinearLayout layoutThree;
    public final ImageView imageTwo;
    public final TextView textTwo;
    public final ImageView imageThree;
    public final TextView textThree;
    public final TextView textFour;

    /**
     * Stores each argument as given, with no null checks; only instances built by bind are
     * guaranteed to have every field non-null.
     */
    public EmptyStateBinding(SkyEmptyView root, LinearLayout layoutOne, LinearLayout layoutTwo, ImageView imageOne, TextView textOne, LinearLayout layoutThree, ImageView imageTwo, TextView textTwo, ImageView imageThree, TextView textThree, TextView textFour) {
        this.root = root;
        this.layoutOne = layoutOne;
        this.layoutTwo = layoutTwo;
        this.imageOne = imageOne;
        this.textOne = textOne;
        this.layoutThree = layoutThree;
        this.imageTwo = imageTwo;
        this.textTwo = textTwo;
        this.imageThree = imageThree;
        this.textThree = textThree;
        this.textFour = textFour;
    }

    @Override
    public SkyEmptyView getRoot() {
        return root;
    }

    /**
     * Uses ViewBindings.findChildViewById, which searches the descendants of source and does not
     * match source itself, so source must be the layout root. The nesting runs each lookup only
     * after the previous one succeeded.
     */
    public static EmptyStateBinding bind(View source) {
        // Holds the id of the most recent lookup so that the failure path at the end names the
        // view that was missing. For example, if emptyLayoutOne and emptyLayoutTwo are found but
        // emptyImageOne is not, the message names emptyImageOne and the seven later ids are never
        // checked.
        int viewId;
        viewId = ProjectIdMapResources.emptyLayoutOne;
        final LinearLayout layoutOne = ViewBindings.findChildViewById(source, viewId);
        if (layoutOne != null) {
            viewId = ProjectIdMapResources.emptyLayoutTwo;
            final LinearLayout layoutTwo = ViewBindings.findChildViewById(source, viewId);
            if (layoutTwo != null) {
                viewId = ProjectIdMapResources.emptyImageOne;
                final ImageView imageOne = ViewBindings.findChildViewById(source, viewId);
                if (imageOne != null) {
                    viewId = ProjectIdMapResources.emptyTextOne;
                    final TextView textOne = ViewBindings.findChildViewById(source, viewId);
                    if (textOne != null) {
                        viewId = ProjectIdMapResources.emptyLayoutThree;
                        final LinearLayout layoutThree = ViewBindings.findChildViewById(source, viewId);
                        if (layoutThree != null) {
                            viewId = ProjectIdMapResources.emptyImageTwo;
                            final ImageView imageTwo = ViewBindings.findChildViewById(source, viewId);
                            if (imageTwo != null) {
                                viewId = ProjectIdMapResources.emptyTextTwo;
                                final TextView textTwo = ViewBindings.findChildViewById(source, viewId);
                                if (textTwo != null) {
                                    viewId = ProjectIdMapResources.emptyImageThree;
                                    final ImageView imageThree = ViewBindings.findChildViewById(source, viewId);
                                    if (imageThree != null) {
                                        viewId = ProjectIdMapResources.emptyTextThree;
                                        final TextView textThree = ViewBindings.findChildViewById(source, viewId);
                                        if (textThree != null) {
                                            viewId = ProjectIdMapResources.emptyTextFour;
                                            final TextView textFour = ViewBindings.findChildViewById(source, viewId);
                                            if (textFour != null) {
                                                // The cast throws ClassCastException when source is
                                                // not a SkyEmptyView, even after all ten children
                                                // were found.
                                                return new EmptyStateBinding((SkyEmptyView) source, layoutOne, layoutTwo, imageOne, textOne, layoutThree, imageTwo, textTwo, imageThree, textThree, textFour);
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
        // Reached only after a lookup returned null. getResourceName turns the numeric id into its
        // full resource name for the message; an id unknown to the resources would make this call
        // throw before the NullPointerException is built.
        final String missingId = source.getResources().getResourceName(viewId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

/*
 * Holds typed references to the views of one inflated detail layout whose root is a FrameLayout.
 * inflate creates the view tree from LayoutIds.detailLayout and hands its root to bind. bind looks
 * up eleven required views by ID in a fixed order and builds the binding only when it finds all of
 * them. If any lookup fails, bind throws a NullPointerException naming the resource of the first
 * missing view, so layout changes must keep every ID and view type.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class DetailLayoutBinding implements androidx.viewbinding.ViewBinding {
    /**
     * The layout's root view, returned by getRoot; bind casts the given root to FrameLayout, so a
     * root of another type throws ClassCastException.
     */
    public final FrameLayout rootView;
    public final ImageView icon;
    public final LinearLayout row1;
    public final LinearLayout row2;
    public final TextView label1;
    public final LinearLayout row3;
    public final LinearLayout row4;
    public final LinearLayout row5;
    /**
     * A FrameLayout child found by ID, separate from the FrameLayout root.
     */
    public final FrameLayout frame;
    public final LinearLayout row6;
    public final TextView label2;
    public final LinearLayout row7;

    public DetailLayoutBinding(FrameLayout rootView, ImageView icon, LinearLayout row1, LinearLayout row2,
                               TextView label1, LinearLayout row3, LinearLayout row4, LinearLayout row5,
                               FrameLayout frame, LinearLayout row6, TextView label2, LinearLayout row7) {
        this.rootView = rootView;
        this.icon = icon;
        this.row1 = row1;
        this.row2 = row2;
        this.label1 = label1;
        this.row3 = row3;
        this.row4 = row4;
        this.row5 = row5;
        this.frame = frame;
        this.row6 = row6;
        this.label2 = label2;
        this.row7 = row7;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static DetailLayoutBinding inflate(LayoutInflater inflater) {
        // With no parent, the view is inflated without parent layout parameters and is not
        // attached.
        return inflate(inflater, null, false);
    }

    public static DetailLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflated with attachToRoot false so the returned view is the layout root rather than the
        // parent; a parent, when given, still supplies layout parameters.
        View root = inflater.inflate(LayoutIds.detailLayout, parent, false);
        if (attachToParent) {
            // Attaching is done by hand after inflation; passing attachToParent true with a null
            // parent throws NullPointerException here.
            parent.addView(root);
        }
        return bind(root);
    }

    public static DetailLayoutBinding bind(View rootView) {
        // id is updated before each lookup, so when a lookup returns null it still holds the ID of
        // the missing view for the exception message.
        int id = ViewIds.detailIcon;
        // ViewBindings.findChildViewById searches the children of rootView, so the root itself
        // never matches one of these IDs.
        ImageView iconView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
        if (iconView != null) {
            id = ViewIds.detailRow1;
            LinearLayout row1View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (row1View != null) {
                id = ViewIds.detailRow2;
                LinearLayout row2View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                if (row2View != null) {
                    id = ViewIds.detailLabel1;
                    TextView label1View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                    if (label1View != null) {
                        id = ViewIds.detailRow3;
                        LinearLayout row3View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (row3View != null) {
                            id = ViewIds.detailRow4;
                            LinearLayout row4View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                            if (row4View != null) {
                                id = ViewIds.detailRow5;
                                LinearLayout row5View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                if (row5View != null) {
                                    id = ViewIds.detailFrame;
                                    FrameLayout frameView = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (frameView != null) {
                                        id = ViewIds.detailRow6;
                                        LinearLayout row6View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                        if (row6View != null) {
                                            id = ViewIds.detailLabel2;
                                            TextView label2View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                            if (label2View != null) {
                                                id = ViewIds.detailRow7;
                                                LinearLayout row7View = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                                if (row7View != null) {
                                                    // Reached only when all eleven lookups succeeded;
                                                    // the root cast happens last, after the ID checks.
                                                    return new DetailLayoutBinding((FrameLayout) rootView,
                                                            iconView, row1View, row2View, label1View,
                                                            row3View, row4View, row5View, frameView,
                                                            row6View, label2View, row7View);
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
        // Example: if detailLabel1 is missing after icon, row1 and row2 were found, id holds
        // ViewIds.detailLabel1 and the message ends with that resource's name.
        throw new NullPointerException("Missing required view with ID: ".concat(
                rootView.getResources().getResourceName(id)));
    }
}

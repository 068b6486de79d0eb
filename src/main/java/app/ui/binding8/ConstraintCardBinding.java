/*
 * Gives typed access to the views of a card layout whose root is a ConstraintLayout: a content
 * frame, title, subtitle, date, status and action texts, and an icon. A caller either calls
 * inflate, which inflates the layout and hands the new root to bind, or passes an already inflated
 * root to bind directly. bind looks up each required child by ID in a fixed order and throws on
 * the first one it cannot find, so a binding that bind returns holds no null view fields.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ConstraintCardBinding implements ViewBinding {
    public final TextView actionText;
    public final TextView dateText;
    public final FrameLayout contentFrame;
    public final ImageView iconImage;
    public final ConstraintLayout rootLayout;
    public final TextView statusText;
    public final TextView subtitleText;
    public final TextView titleText;

    /**
     * Stores the views exactly as given without checking them, so only instances produced by bind
     * are known to hold the card's real, non-null children.
     */
    public ConstraintCardBinding(ConstraintLayout rootLayout, FrameLayout contentFrame, TextView titleText, TextView subtitleText, TextView dateText, ImageView iconImage, TextView statusText, TextView actionText) {
        this.rootLayout = rootLayout;
        this.contentFrame = contentFrame;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.dateText = dateText;
        this.iconImage = iconImage;
        this.statusText = statusText;
        this.actionText = actionText;
    }

    @Override
    public ConstraintLayout getRoot() {
        // Returns the view that was passed to bind, cast to ConstraintLayout, not a child found by
        // ID.
        return this.rootLayout;
    }

    public static ConstraintCardBinding bind(View view) {
        // Set only in the branch whose lookup failed, so at the throw it holds the ID of the first
        // missing view.
        int i;
        // Lookups stop at the first absent view in the order frame, title, subtitle, date, icon,
        // status, action; if both the frame and the title are missing, the message names only the
        // frame.
        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, ResourceIds.cardContentFrame);
        if (frameLayout != null) {
            TextView textView = (TextView) ViewBindings.findChildViewById(view, ResourceIds.cardTitleText);
            if (textView != null) {
                TextView textView2 = (TextView) ViewBindings.findChildViewById(view, ResourceIds.cardSubtitleText);
                if (textView2 != null) {
                    TextView textView3 = (TextView) ViewBindings.findChildViewById(view, ResourceIds.cardDateText);
                    if (textView3 != null) {
                        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, ResourceIds.cardIconImage);
                        if (imageView != null) {
                            TextView textView4 = (TextView) ViewBindings.findChildViewById(view, ResourceIds.cardStatusText);
                            if (textView4 != null) {
                                TextView textView5 = (TextView) ViewBindings.findChildViewById(view, ResourceIds.cardActionText);
                                if (textView5 != null) {
                                    // The root itself is cast to ConstraintLayout, so a root of
                                    // any other type fails here with ClassCastException even when
                                    // every child was found.
                                    return new ConstraintCardBinding((ConstraintLayout) view, frameLayout, textView, textView2, textView3, imageView, textView4, textView5);
                                }
                                i = ResourceIds.cardActionText;
                            } else {
                                i = ResourceIds.cardStatusText;
                            }
                        } else {
                            i = ResourceIds.cardIconImage;
                        }
                    } else {
                        i = ResourceIds.cardDateText;
                    }
                } else {
                    i = ResourceIds.cardSubtitleText;
                }
            } else {
                i = ResourceIds.cardTitleText;
            }
        } else {
            i = ResourceIds.cardContentFrame;
        }
        // getResourceName turns the numeric ID into its package:type/entry name, so the message
        // identifies the missing view by its resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates detached so the parent only provides layout params. When attachToParent is true the view is
     * added here, which needs a non-null viewGroup.
     */
    public static ConstraintCardBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing viewGroup with attachToParent false lets the inflater build layout params from
        // the parent without adding the view to it.
        View root = layoutInflater.inflate(ResourceTypes.constraintCardLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind runs after addView, so if a child is missing the exception is thrown after the root
        // has already been added to viewGroup.
        return bind(root);
    }
}

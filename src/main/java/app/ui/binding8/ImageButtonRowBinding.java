/*
 * Gives typed access to a LinearLayout row of four AppCompatImageButtons. inflate builds the
 * layout without attaching it, optionally adds it to the parent, and then calls bind. bind looks
 * up the buttons from first to fourth, stops at the first one that is missing, and reports that
 * button's resource name in a NullPointerException.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class ImageButtonRowBinding implements ViewBinding {
    public final AppCompatImageButton firstButton;
    public final AppCompatImageButton fourthButton;
    public final LinearLayout rootLayout;
    public final AppCompatImageButton secondButton;
    public final AppCompatImageButton thirdButton;

    /**
     * Takes the buttons in the same first-to-fourth order that bind finds them; nothing here
     * checks for null.
     */
    public ImageButtonRowBinding(LinearLayout rootLayout, AppCompatImageButton firstButton, AppCompatImageButton secondButton, AppCompatImageButton thirdButton, AppCompatImageButton fourthButton) {
        this.rootLayout = rootLayout;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
        this.thirdButton = thirdButton;
        this.fourthButton = fourthButton;
    }

    @Override
    public LinearLayout getRoot() {
        return this.rootLayout;
    }

    public static ImageButtonRowBinding bind(View view) {
        // Holds the ID of the button whose lookup failed; the nested else branches set it, and the
        // success path returns before it is read.
        int i;
        // A missing first button ends the lookups at once, so the message never mentions the later
        // buttons, even if they are also absent.
        AppCompatImageButton appCompatImageButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, ResourceIds.rowFirstButton);
        if (appCompatImageButton != null) {
            AppCompatImageButton appCompatImageButton2 = (AppCompatImageButton) ViewBindings.findChildViewById(view, ResourceIds.rowSecondButton);
            if (appCompatImageButton2 != null) {
                AppCompatImageButton appCompatImageButton3 = (AppCompatImageButton) ViewBindings.findChildViewById(view, ResourceIds.rowThirdButton);
                if (appCompatImageButton3 != null) {
                    AppCompatImageButton appCompatImageButton4 = (AppCompatImageButton) ViewBindings.findChildViewById(view, ResourceIds.rowFourthButton);
                    if (appCompatImageButton4 != null) {
                        // The root passed to bind becomes rootLayout by a cast, so a root that is
                        // not a LinearLayout throws ClassCastException here.
                        return new ImageButtonRowBinding((LinearLayout) view, appCompatImageButton, appCompatImageButton2, appCompatImageButton3, appCompatImageButton4);
                    }
                    i = ResourceIds.rowFourthButton;
                } else {
                    i = ResourceIds.rowThirdButton;
                }
            } else {
                i = ResourceIds.rowSecondButton;
            }
        } else {
            i = ResourceIds.rowFirstButton;
        }
        // The message names the failed lookup's resource, for example rowThirdButton when the
        // first two buttons were found but the third was not.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflated detached so the parent only supplies layout params. attachToParent true needs a non-null
     * viewGroup for addView.
     */
    public static ImageButtonRowBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        View root = layoutInflater.inflate(ResourceTypes.imageButtonRowLayout, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        // bind is called whether or not the view was attached, so the returned binding wraps the
        // same root that may now sit in viewGroup.
        return bind(root);
    }
}

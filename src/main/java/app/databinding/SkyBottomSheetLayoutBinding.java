/*
 * Looks up the sheet's five views by id under one root and holds them as final fields. inflate
 * needs a non-null parent and calls bind on that parent after inflating into it. bind checks each
 * id in turn and stops at the first absent view, throwing with that id's resource name. Callers
 * then read the public fields directly.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

/**
 * Binding of sky_bottom_sheet_layout, a merge layout: its views are added straight to the parent
 * given to inflate, which is also the root.
 */
public final class SkyBottomSheetLayoutBinding implements ViewBinding {
    private final ViewGroup rootView;
    public final ImageView backButton;
    public final ImageView closeButton;
    public final FrameLayout contentContainer;
    public final FrameLayout titleBar;
    public final TextView titleView;

    private SkyBottomSheetLayoutBinding(ViewGroup rootView, ImageView backButton, ImageView closeButton,
            FrameLayout contentContainer, FrameLayout titleBar, TextView titleView) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.closeButton = closeButton;
        this.contentContainer = contentContainer;
        this.titleBar = titleBar;
        this.titleView = titleView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }

    public static SkyBottomSheetLayoutBinding inflate(LayoutInflater inflater, ViewGroup parent) {
        if (parent == null) {
            // A merge layout's children need a parent to go into, so a null parent fails fast
            // here.
            throw new NullPointerException("parent");
        }
        inflater.inflate(com.fenvetra.tiangong.R.layout.sky_bottom_sheet_layout, parent);
        return bind(parent);
    }

    public static SkyBottomSheetLayoutBinding bind(View rootView) {
        // id is reassigned before each lookup so that the final throw names the view that was
        // missing. For example, a layout lacking the close button reports sky_sheet_close_button.
        int id = com.fenvetra.tiangong.R.id.sky_sheet_back_button;
        ImageView backButton = ViewBindings.findChildViewById(rootView, id);
        if (backButton != null) {
            id = com.fenvetra.tiangong.R.id.sky_sheet_close_button;
            ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
            if (closeButton != null) {
                id = com.fenvetra.tiangong.R.id.sky_sheet_content;
                FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
                if (contentContainer != null) {
                    id = com.fenvetra.tiangong.R.id.sky_sheet_title_bar;
                    FrameLayout titleBar = ViewBindings.findChildViewById(rootView, id);
                    if (titleBar != null) {
                        id = com.fenvetra.tiangong.R.id.sky_sheet_title;
                        TextView titleView = ViewBindings.findChildViewById(rootView, id);
                        if (titleView != null) {
                            // The cast needs rootView to be a ViewGroup; inflate passes parent,
                            // which is one.
                            return new SkyBottomSheetLayoutBinding((ViewGroup) rootView, backButton, closeButton,
                                    contentContainer, titleBar, titleView);
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; getResourceName turns the last id tried into
        // its full resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

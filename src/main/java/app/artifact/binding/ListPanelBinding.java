/*
 * Binds the list panel layout, rooted in a FrameLayout, to typed fields. inflate inflates it and
 * optionally attaches it. bind looks up six children by id, throws a NullPointerException naming
 * the first absent one, and only after all are found casts the root and builds the instance.
 * getRoot returns that root.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import androidx.viewbinding.ViewBindings;
import androidx.viewbinding.ViewBinding;

public final class ListPanelBinding implements ViewBinding {
    public final FrameLayout root;
    public final LinearLayout headerLayout;
    public final ImageView avatarImage;
    public final TextView titleText;
    public final TextView subtitleText;
    public final FrameLayout emptyFrame;
    /**
     * A RecyclerView from androidx. bind casts to that class, so the layout must use it or a
     * subclass at this id.
     */
    public final RecyclerView itemList;

    public ListPanelBinding(FrameLayout root, LinearLayout headerLayout, ImageView avatarImage, TextView titleText, TextView subtitleText, FrameLayout emptyFrame, RecyclerView itemList) {
        this.root = root;
        this.headerLayout = headerLayout;
        this.avatarImage = avatarImage;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.emptyFrame = emptyFrame;
        this.itemList = itemList;
    }

    public static ListPanelBinding bind(View rootView) {
        // Holds the id being looked up; it is read only after a break.
        int missingId;

        // Each break jumps past the return to the throw. The six lookups run in field order and
        // stop at the first null; for example, a missing emptyFrame means itemList is never
        // searched.
        missing_id:
        {
            missingId = ViewIds.listPanelHeaderLayout;
            LinearLayout headerLayout = (LinearLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (headerLayout == null) {
                break missing_id;
            }
            missingId = ViewIds.listPanelAvatarImage;
            ImageView avatarImage = (ImageView) ViewBindings.findChildViewById(rootView, missingId);
            if (avatarImage == null) {
                break missing_id;
            }
            missingId = ViewIds.listPanelTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (titleText == null) {
                break missing_id;
            }
            missingId = ViewIds.listPanelSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(rootView, missingId);
            if (subtitleText == null) {
                break missing_id;
            }
            missingId = ViewIds.listPanelEmptyFrame;
            FrameLayout emptyFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, missingId);
            if (emptyFrame == null) {
                break missing_id;
            }
            missingId = ViewIds.listPanelItemList;
            RecyclerView itemList = (RecyclerView) ViewBindings.findChildViewById(rootView, missingId);
            if (itemList == null) {
                break missing_id;
            }

            // The root is cast to FrameLayout last, so a root of another class throws
            // ClassCastException only after all six children were found.
            return new ListPanelBinding((FrameLayout) rootView, headerLayout, avatarImage, titleText, subtitleText, emptyFrame, itemList);
        }
        // getResourceName gives the id's package:type/entry name; an id missing from the resources
        // throws Resources.NotFoundException instead.
        String missingResourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(missingResourceName));
    }

    /**
     * Inflating with attachToParent false keeps rootView as the layout root for bind. parent is
     * dereferenced only when attachToParent is true.
     */
    public static ListPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(LayoutIds.listPanel, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }

    @Override
    public FrameLayout getRoot() {
        return root;
    }
}

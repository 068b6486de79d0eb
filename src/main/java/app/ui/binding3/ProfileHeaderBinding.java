/*
 * Holds references to the thirteen children of the profile header layout, plus its LinearLayout
 * root. Callers either use inflate, which builds LayoutIds.profileHeader, attaches it if asked and
 * then binds it, or call bind on a view tree they already have. bind resolves each child in a
 * fixed order. The first absent id ends the search with a NullPointerException carrying that id's
 * name; a complete set goes to the constructor.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

/**
 * All fields are public and final. Callers can read and change the views directly, but a field can
 * never be pointed at another view after construction.
 */
public final class ProfileHeaderBinding implements ViewBinding {
    @NonNull
    public final LinearLayout rootLayout;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final LinearLayout infoLayout;
    @NonNull
    public final ImageView avatarImage;
    @NonNull
    public final LinearLayout bioLayout;
    @NonNull
    public final TextView bioText;
    @NonNull
    public final LinearLayout countLayout;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final LinearLayout actionLayout;
    @NonNull
    public final TextView actionText;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final LinearLayout footerLayout;
    @NonNull
    public final TextView footerText;

    /**
     * The arguments must come in the order bind passes them. Swapping two arguments of the same
     * type, such as two TextViews or two LinearLayouts, still compiles but silently puts views
     * under the wrong fields.
     */
    public ProfileHeaderBinding(@NonNull LinearLayout rootLayout, @NonNull TextView nameText, @NonNull LinearLayout infoLayout,
            @NonNull ImageView avatarImage, @NonNull LinearLayout bioLayout, @NonNull TextView bioText,
            @NonNull LinearLayout countLayout, @NonNull TextView countText, @NonNull TextView timeText,
            @NonNull LinearLayout actionLayout, @NonNull TextView actionText, @NonNull TextView statusText,
            @NonNull LinearLayout footerLayout, @NonNull TextView footerText) {
        this.rootLayout = rootLayout;
        this.nameText = nameText;
        this.infoLayout = infoLayout;
        this.avatarImage = avatarImage;
        this.bioLayout = bioLayout;
        this.bioText = bioText;
        this.countLayout = countLayout;
        this.countText = countText;
        this.timeText = timeText;
        this.actionLayout = actionLayout;
        this.actionText = actionText;
        this.statusText = statusText;
        this.footerLayout = footerLayout;
        this.footerText = footerText;
    }

    /**
     * Returns the LinearLayout root received by the constructor, not a fresh lookup.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Shorthand for inflate with no parent and no attaching. It gives a detached root with no
     * layout params from a container.
     */
    @NonNull
    public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProfileHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // A non-null parent supplies layout params only. When attachToParent is true, parent must
        // be non-null, or addView below throws.
        View root = inflater.inflate(LayoutIds.profileHeader, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ProfileHeaderBinding bind(@NonNull View rootView) {
        // Set before each lookup, so the error path can report exactly which child was missing.
        int id;
        // Each null result breaks out of this labeled block. Only when all thirteen checks pass
        // does control reach the return inside it.
        missingId: {
            id = ViewIds.headerNameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = ViewIds.headerInfoLayout;
            LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
            if (infoLayout == null) {
                break missingId;
            }

            id = ViewIds.headerAvatarImage;
            ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
            if (avatarImage == null) {
                break missingId;
            }

            id = ViewIds.headerBioLayout;
            LinearLayout bioLayout = ViewBindings.findChildViewById(rootView, id);
            if (bioLayout == null) {
                break missingId;
            }

            id = ViewIds.headerBioText;
            TextView bioText = ViewBindings.findChildViewById(rootView, id);
            if (bioText == null) {
                break missingId;
            }

            id = ViewIds.headerCountLayout;
            LinearLayout countLayout = ViewBindings.findChildViewById(rootView, id);
            if (countLayout == null) {
                break missingId;
            }

            id = ViewIds.headerCountText;
            TextView countText = ViewBindings.findChildViewById(rootView, id);
            if (countText == null) {
                break missingId;
            }

            id = ViewIds.headerTimeText;
            TextView timeText = ViewBindings.findChildViewById(rootView, id);
            if (timeText == null) {
                break missingId;
            }

            id = ViewIds.headerActionLayout;
            LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
            if (actionLayout == null) {
                break missingId;
            }

            id = ViewIds.headerActionText;
            TextView actionText = ViewBindings.findChildViewById(rootView, id);
            if (actionText == null) {
                break missingId;
            }

            id = ViewIds.headerStatusText;
            TextView statusText = ViewBindings.findChildViewById(rootView, id);
            if (statusText == null) {
                break missingId;
            }

            id = ViewIds.headerFooterLayout;
            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
            if (footerLayout == null) {
                break missingId;
            }

            id = ViewIds.headerFooterText;
            TextView footerText = ViewBindings.findChildViewById(rootView, id);
            if (footerText == null) {
                break missingId;
            }

            // The root is cast to LinearLayout, so bind needs a LinearLayout at the top even
            // though only the children were checked.
            return new ProfileHeaderBinding((LinearLayout) rootView, nameText, infoLayout, avatarImage,
                bioLayout, bioText, countLayout, countText, timeText,
                actionLayout, actionText, statusText, footerLayout,
                footerText);
        }
        // Example: with every child present except the status text, ten lookups succeed and the
        // eleventh returns null. id stays ViewIds.headerStatusText, its name goes into the
        // message, and the two footer views are never searched.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

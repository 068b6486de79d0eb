/*
 * Binds the edit-profile layout into one object with a field per view: a LinearLayout root holding
 * images, text views, an EditText and rows. inflate creates the layout and passes its root to
 * bind. bind looks up eight children by id in order and throws, naming the first one that is
 * missing. One field, footerRow, is not looked up at all but taken from the root view itself.
 */
package app.ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.avatar.ResIdsString;
import app.avatar.ResIdsView;

public final class EditProfileBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final ImageView avatarView;
    @NonNull public final ImageView coverView;
    @NonNull public final TextView titleView;
    @NonNull public final TextView subtitleView;
    @NonNull public final EditText inputField;
    @NonNull public final LinearLayout actionRow;
    /**
     * Refers to the same object as root, because bind assigns the root view here rather than a
     * child found by id.
     */
    @NonNull public final LinearLayout footerRow;
    @NonNull public final TextView counterView;
    @NonNull public final FrameLayout container;

    /**
     * Assigns the ten views without checks, so a caller bypassing bind is responsible for passing
     * real, matching views.
     */
    public EditProfileBinding(
            @NonNull LinearLayout root,
            @NonNull ImageView avatarView,
            @NonNull ImageView coverView,
            @NonNull TextView titleView,
            @NonNull TextView subtitleView,
            @NonNull EditText inputField,
            @NonNull LinearLayout actionRow,
            @NonNull LinearLayout footerRow,
            @NonNull TextView counterView,
            @NonNull FrameLayout container) {
        this.root = root;
        this.avatarView = avatarView;
        this.coverView = coverView;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
        this.inputField = inputField;
        this.actionRow = actionRow;
        this.footerRow = footerRow;
        this.counterView = counterView;
        this.container = container;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static EditProfileBinding inflate(@NonNull LayoutInflater inflater) {
        // Convenience form with no parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static EditProfileBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so the returned view is the layout root, not parent; attaching is
        // done separately below.
        View root = inflater.inflate(ResIdsString.EDIT_PROFILE_LAYOUT, parent, false);
        // Needs a non-null parent when attachToParent is true; otherwise a NullPointerException is
        // thrown here.
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static EditProfileBinding bind(@NonNull View rootView) {
        int id;
        // Single-pass loop: a break from any failed lookup skips to the throw, leaving id set to
        // the id that failed.
        do {
        id = ResIdsView.editProfileAvatar;
        ImageView avatarView = ViewBindings.findChildViewById(rootView, id);
        if (avatarView == null) break;
        id = ResIdsView.editProfileCover;
        ImageView coverView = ViewBindings.findChildViewById(rootView, id);
        if (coverView == null) break;
        id = ResIdsView.editProfileTitle;
        TextView titleView = ViewBindings.findChildViewById(rootView, id);
        if (titleView == null) break;
        id = ResIdsView.editProfileSubtitle;
        TextView subtitleView = ViewBindings.findChildViewById(rootView, id);
        if (subtitleView == null) break;
        id = ResIdsView.editProfileInput;
        EditText inputField = ViewBindings.findChildViewById(rootView, id);
        if (inputField == null) break;
        id = ResIdsView.editProfileActionRow;
        LinearLayout actionRow = ViewBindings.findChildViewById(rootView, id);
        if (actionRow == null) break;
        // No lookup or null check here: the root view is cast and reused as footerRow. A root that
        // is not a LinearLayout fails at this point with ClassCastException before counterView is
        // looked up, and it is never reported as a missing view.
        LinearLayout footerRow = (LinearLayout) rootView;
        id = ResIdsView.editProfileCounter;
        TextView counterView = ViewBindings.findChildViewById(rootView, id);
        if (counterView == null) break;
        id = ResIdsView.editProfileContainer;
        FrameLayout container = ViewBindings.findChildViewById(rootView, id);
        if (container == null) break;
        return new EditProfileBinding(
                (LinearLayout) rootView,
                avatarView,
                coverView,
                titleView,
                subtitleView,
                inputField,
                actionRow,
                footerRow,
                counterView,
                container);
        } while (false);
        // Example: if the avatar, cover, title and subtitle resolve but the input does not, id is
        // editProfileInput and the message names that resource.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}

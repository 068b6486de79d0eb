/*
 * Binds the message card layout: header, title, subtitle, time, status, icon, body, note, footer
 * and action views under a LinearLayout root. inflate creates LayoutIds.messageCard and hands the
 * new view to bind. bind looks up the ten children in that order, storing each id before searching
 * so the error can name whichever view is missing. Only after all ten are found is the root cast
 * and the binding built.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.home.input.LayoutIds;
import app.home.input.ViewIds;

/**
 * The fields are final and only set by the constructor; a card that is inflated again needs a
 * fresh binding.
 */
public final class MessageCardBinding implements ViewBinding {
    public final TextView titleText;
    public final LinearLayout rootLayout;
    public final LinearLayout headerLayout;
    public final TextView subtitleText;
    public final TextView timeText;
    public final LinearLayout bodyLayout;
    public final LinearLayout footerLayout;
    public final TextView statusText;
    public final ImageView iconImage;
    public final TextView noteText;
    public final TextView actionText;

    /**
     * Assigns the arguments one to one with no checks; calling it directly skips the guarantee
     * bind gives that every view exists and lies under the root.
     */
    public MessageCardBinding(
            LinearLayout rootLayout,
            LinearLayout headerLayout,
            TextView titleText,
            TextView subtitleText,
            TextView timeText,
            TextView statusText,
            ImageView iconImage,
            LinearLayout bodyLayout,
            TextView noteText,
            LinearLayout footerLayout,
            TextView actionText
    ) {
        this.rootLayout = rootLayout;
        this.headerLayout = headerLayout;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.timeText = timeText;
        this.statusText = statusText;
        this.iconImage = iconImage;
        this.bodyLayout = bodyLayout;
        this.noteText = noteText;
        this.footerLayout = footerLayout;
        this.actionText = actionText;
    }

    /**
     * Returns the LinearLayout passed in first; for a binding made by bind this is the card view
     * itself.
     */
    @Override
    public LinearLayout getRoot() {
        return rootLayout;
    }

    /**
     * Inflates with attachToRoot false so the inflater returns the card rather than the parent,
     * while root still supplies layout params. The card is then added by hand when requested,
     * which needs a non-null root, and the card is what gets bound.
     */
    public static MessageCardBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(LayoutIds.messageCard, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    /**
     * Walks the lookups from the header layout down to the action text; the first null ends the
     * chain and falls through to the throw.
     */
    public static MessageCardBinding bind(View rootView) {
        int id = ViewIds.messageHeaderLayout;
        LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
        if (headerLayout != null) {
            id = ViewIds.messageTitleText;
            TextView titleText = ViewBindings.findChildViewById(rootView, id);
            if (titleText != null) {
                id = ViewIds.messageSubtitleText;
                TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                if (subtitleText != null) {
                    id = ViewIds.messageTimeText;
                    TextView timeText = ViewBindings.findChildViewById(rootView, id);
                    if (timeText != null) {
                        id = ViewIds.messageStatusText;
                        TextView statusText = ViewBindings.findChildViewById(rootView, id);
                        if (statusText != null) {
                            id = ViewIds.messageIconImage;
                            ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                            if (iconImage != null) {
                                id = ViewIds.messageBodyLayout;
                                LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
                                if (bodyLayout != null) {
                                    id = ViewIds.messageNoteText;
                                    TextView noteText = ViewBindings.findChildViewById(rootView, id);
                                    if (noteText != null) {
                                        id = ViewIds.messageFooterLayout;
                                        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                        if (footerLayout != null) {
                                            id = ViewIds.messageActionText;
                                            TextView actionText = ViewBindings.findChildViewById(rootView, id);
                                            if (actionText != null) {
                                                // The cast to LinearLayout happens here, after all
                                                // ten lookups, so a root of another type fails with
                                                // a ClassCastException only when every child was
                                                // found.
                                                return new MessageCardBinding(
                                                        (LinearLayout) rootView,
                                                        headerLayout,
                                                        titleText,
                                                        subtitleText,
                                                        timeText,
                                                        statusText,
                                                        iconImage,
                                                        bodyLayout,
                                                        noteText,
                                                        footerLayout,
                                                        actionText
                                                );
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
        // id is whatever the last attempted lookup set, so a card missing both its note and its
        // action views reports the note, since that lookup comes first.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

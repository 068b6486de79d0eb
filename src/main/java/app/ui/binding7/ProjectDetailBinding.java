/*
 * View binding for a layout with a LinearLayout root and fourteen required child views: six
 * LinearLayouts, four ImageViews and four TextViews. bind looks each one up below the given root
 * in a fixed order. It stops at the first view not found and throws a NullPointerException naming
 * that resource ID. Only when all fourteen are found does it cast the root to LinearLayout and
 * build the binding. The constructor stores its arguments as given, without null checks.
 */
package app.ui.binding7;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.tracking3.IdResources;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ProjectDetailBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout; getRoot returns it.
     */
    public final LinearLayout rootView;

    /**
     * Found by IdResources.FIRST_LAYOUT, the first lookup bind performs.
     */
    public final LinearLayout conversationContainer;

    /**
     * Found by SECOND_LAYOUT, looked up only after conversationContainer exists.
     */
    public final LinearLayout toolbarContainer;

    /**
     * The four AttachmentIcon fields are LinearLayouts found by THIRD_LAYOUT through SIXTH_LAYOUT,
     * in the order file, video, image, voice.
     */
    public final LinearLayout fileAttachmentIcon;

    public final LinearLayout videoAttachmentIcon;

    public final LinearLayout imageAttachmentIcon;

    public final LinearLayout voiceAttachmentIcon;

    /**
     * The four AttachmentLabel fields are ImageViews found by FIRST_IMAGE through FOURTH_IMAGE, in
     * the same file, video, image, voice order.
     */
    public final ImageView fileAttachmentLabel;

    public final ImageView videoAttachmentLabel;

    public final ImageView imageAttachmentLabel;

    public final ImageView voiceAttachmentLabel;

    /**
     * The four AttachmentMessage fields are TextViews found by FIRST_TEXT through FOURTH_TEXT, in
     * the same order.
     */
    public final TextView fileAttachmentMessage;

    public final TextView videoAttachmentMessage;

    public final TextView imageAttachmentMessage;

    public final TextView voiceAttachmentMessage;

    /**
     * Fields are assigned in parameter order. Nothing is null-checked here, so callers other than
     * bind must supply every view themselves.
     */
    public ProjectDetailBinding(LinearLayout rootView,
                                LinearLayout conversationContainer,
                                LinearLayout toolbarContainer,
                                LinearLayout fileAttachmentIcon,
                                LinearLayout videoAttachmentIcon,
                                LinearLayout imageAttachmentIcon,
                                LinearLayout voiceAttachmentIcon,
                                ImageView fileAttachmentLabel,
                                ImageView videoAttachmentLabel,
                                ImageView imageAttachmentLabel,
                                ImageView voiceAttachmentLabel,
                                TextView fileAttachmentMessage,
                                TextView videoAttachmentMessage,
                                TextView imageAttachmentMessage,
                                TextView voiceAttachmentMessage) {
        this.rootView = rootView;
        this.conversationContainer = conversationContainer;
        this.toolbarContainer = toolbarContainer;
        this.fileAttachmentIcon = fileAttachmentIcon;
        this.videoAttachmentIcon = videoAttachmentIcon;
        this.imageAttachmentIcon = imageAttachmentIcon;
        this.voiceAttachmentIcon = voiceAttachmentIcon;
        this.fileAttachmentLabel = fileAttachmentLabel;
        this.videoAttachmentLabel = videoAttachmentLabel;
        this.imageAttachmentLabel = imageAttachmentLabel;
        this.voiceAttachmentLabel = voiceAttachmentLabel;
        this.fileAttachmentMessage = fileAttachmentMessage;
        this.videoAttachmentMessage = videoAttachmentMessage;
        this.imageAttachmentMessage = imageAttachmentMessage;
        this.voiceAttachmentMessage = voiceAttachmentMessage;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers get the root without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ProjectDetailBinding bind(@NonNull View rootView) {
        // id tracks the lookup in progress. After a failed lookup it still holds that ID, which
        // the final throw turns into a resource name.
        int id;
        id = IdResources.FIRST_LAYOUT;
        // ViewBindings.findChildViewById searches below rootView, not rootView itself, and yields
        // null when the ID is absent. The cast throws ClassCastException if the view it finds has
        // another type.
        LinearLayout conversationContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
        // Each nested check runs only when the previous view was found. A missing FIRST_LAYOUT
        // therefore means none of the other thirteen lookups happen.
        if (conversationContainer != null) {
            id = IdResources.SECOND_LAYOUT;
            LinearLayout toolbarContainer = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
            if (toolbarContainer != null) {
                id = IdResources.THIRD_LAYOUT;
                LinearLayout fileAttachmentIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                if (fileAttachmentIcon != null) {
                    id = IdResources.FOURTH_LAYOUT;
                    LinearLayout videoAttachmentIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                    if (videoAttachmentIcon != null) {
                        id = IdResources.FIFTH_LAYOUT;
                        LinearLayout imageAttachmentIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                        if (imageAttachmentIcon != null) {
                            id = IdResources.SIXTH_LAYOUT;
                            LinearLayout voiceAttachmentIcon = (LinearLayout) ViewBindings.findChildViewById(rootView, id);
                            if (voiceAttachmentIcon != null) {
                                // Image lookups start only after all six LinearLayouts are found.
                                // A missing FIRST_IMAGE leaves id at FIRST_IMAGE for the message.
                                id = IdResources.FIRST_IMAGE;
                                ImageView fileAttachmentLabel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                if (fileAttachmentLabel != null) {
                                    id = IdResources.SECOND_IMAGE;
                                    ImageView videoAttachmentLabel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                    if (videoAttachmentLabel != null) {
                                        id = IdResources.THIRD_IMAGE;
                                        ImageView imageAttachmentLabel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                        if (imageAttachmentLabel != null) {
                                            id = IdResources.FOURTH_IMAGE;
                                            ImageView voiceAttachmentLabel = (ImageView) ViewBindings.findChildViewById(rootView, id);
                                            if (voiceAttachmentLabel != null) {
                                                id = IdResources.FIRST_TEXT;
                                                TextView fileAttachmentMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                if (fileAttachmentMessage != null) {
                                                    id = IdResources.SECOND_TEXT;
                                                    TextView videoAttachmentMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                    if (videoAttachmentMessage != null) {
                                                        id = IdResources.THIRD_TEXT;
                                                        TextView imageAttachmentMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                        if (imageAttachmentMessage != null) {
                                                            // Text lookups come last. If every other view exists
                                                            // but FOURTH_TEXT does not, the exception names
                                                            // FOURTH_TEXT's resource.
                                                            id = IdResources.FOURTH_TEXT;
                                                            TextView voiceAttachmentMessage = (TextView) ViewBindings.findChildViewById(rootView, id);
                                                            if (voiceAttachmentMessage != null) {
                                                                // The root cast happens only after every child is
                                                                // found. A non-LinearLayout root that is also
                                                                // missing a child therefore fails with the
                                                                // NullPointerException, not a ClassCastException.
                                                                return new ProjectDetailBinding((LinearLayout) rootView,
                                                                        conversationContainer, toolbarContainer, fileAttachmentIcon, videoAttachmentIcon, imageAttachmentIcon, voiceAttachmentIcon, fileAttachmentLabel, videoAttachmentLabel, imageAttachmentLabel, voiceAttachmentLabel, fileAttachmentMessage, videoAttachmentMessage, imageAttachmentMessage, voiceAttachmentMessage);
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
            }
        }
        // getResourceName returns the package:type/entry form. It throws
        // Resources.NotFoundException if the ID has no name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

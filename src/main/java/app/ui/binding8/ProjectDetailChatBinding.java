/*
 * Turns an inflated project_detail_chat layout, rooted at a FrameLayout, into a binding with typed
 * fields for its views. inflate inflates the layout, optionally adds it to a parent and passes it
 * to bind. bind looks up 35 required children in a fixed nested chain, keeping the last id tried
 * so the NullPointerException it throws names the first one absent. Once all are found, the
 * constructor stores them, makes four more lookups under the root whose results may be null, and
 * points projectDetailInputBar at the same view as inputView.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.altavik.feature.project_detail.common.task_progress.ProjectDetailTaskProgressPanelView;
import com.altavik.shared.input.AltavikInputView;
import com.altavik.shared.input.voice.AltavikVoiceRecordingOverlayView;

public final class ProjectDetailChatBinding implements ViewBinding {
    /**
     * The view given to bind, cast to FrameLayout only after all 35 children are found. bind's
     * lookups skip it, while the constructor's four optional lookups include it.
     */
    @NonNull
    public final FrameLayout root;

    /**
     * First lookup in bind, under chat_title_text. If it is missing, the exception names
     * chat_title_text and nothing else is searched.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Second lookup, under chat_header_layout. The view must be a LinearLayout or subclass, or the
     * typed assignment in bind throws ClassCastException.
     */
    @NonNull
    public final LinearLayout headerLayout;

    /**
     * Third lookup, under chat_header_divider. Declared as View, so any view class carrying this
     * id is accepted.
     */
    @NonNull
    public final View headerDivider;

    /**
     * Fourth lookup, under chat_actions_layout. It is found by a full search from rootView, so it
     * need not be a direct child of the root.
     */
    @NonNull
    public final LinearLayout actionsLayout;

    /**
     * Fifth lookup, under chat_content_container. When it is missing, the four views already found
     * are dropped and the message names chat_content_container.
     */
    @NonNull
    public final FrameLayout contentContainer;

    /**
     * Sixth lookup, under chat_footer_layout. If several descendants share this id, the one under
     * the earliest child of the root is bound.
     */
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Seventh lookup, under chat_avatar_image. bind only stores the reference and sets no drawable
     * on it.
     */
    @NonNull
    public final ImageView avatarImage;

    /**
     * Eighth lookup, under chat_subtitle_text, an id separate from chat_title_text, so the two
     * fields hold different views.
     */
    @NonNull
    public final TextView subtitleText;

    /**
     * Ninth lookup, under chat_timestamp_text; it is reached only after the eight views above were
     * found.
     */
    @NonNull
    public final TextView timestampText;

    /**
     * Tenth lookup, under chat_input_view. Its field type is the shared input view class, so the
     * layout must declare that class or a subclass under this id.
     */
    @NonNull
    public final AltavikInputView inputView;

    /**
     * Eleventh lookup, under chat_input_container. bind does not check that inputView lies inside
     * it, only that both ids exist below rootView.
     */
    @NonNull
    public final FrameLayout inputContainer;

    /**
     * Twelfth lookup, under chat_toolbar_layout, a LinearLayout.
     */
    @NonNull
    public final LinearLayout toolbarLayout;

    /**
     * Thirteenth lookup, under chat_attachment_icon, an ImageView rather than an ImageButton, so
     * only ImageView methods are available without a cast.
     */
    @NonNull
    public final ImageView attachmentIcon;

    /**
     * Fourteenth lookup, under chat_hint_text.
     */
    @NonNull
    public final TextView hintText;

    /**
     * Fifteenth lookup, under chat_counter_text. When it is missing, the fourteen views already
     * found are discarded.
     */
    @NonNull
    public final TextView counterText;

    /**
     * Sixteenth lookup, under chat_suggestions_layout, a LinearLayout.
     */
    @NonNull
    public final LinearLayout suggestionsLayout;

    /**
     * Seventeenth lookup, under chat_empty_state_layout, the first of five chat_empty_ ids checked
     * back to back. A miss among them names the one id that failed, not the group.
     */
    @NonNull
    public final LinearLayout emptyStateLayout;

    /**
     * Eighteenth lookup, under chat_empty_title_text.
     */
    @NonNull
    public final TextView emptyTitleText;

    /**
     * Nineteenth lookup, under chat_empty_message_text.
     */
    @NonNull
    public final TextView emptyMessageText;

    /**
     * Twentieth lookup, under chat_empty_action_text. It is typed as TextView, so a Button
     * carrying this id would also pass the cast.
     */
    @NonNull
    public final TextView emptyActionText;

    /**
     * Twenty-first lookup, under chat_empty_hint_text, the last of the chat_empty_ group.
     */
    @NonNull
    public final TextView emptyHintText;

    /**
     * Twenty-second lookup, under chat_body_layout. This is the only ConstraintLayout field, so
     * the view under this id must be a ConstraintLayout or subclass.
     */
    @NonNull
    public final ConstraintLayout bodyLayout;

    /**
     * Twenty-third lookup, under chat_body_icon.
     */
    @NonNull
    public final ImageView bodyIcon;

    /**
     * Twenty-fourth lookup, under chat_body_divider. Typed as View like headerDivider, so only a
     * missing id can stop bind here.
     */
    @NonNull
    public final View bodyDivider;

    /**
     * Twenty-fifth lookup, under chat_overlay_container, a FrameLayout separate from
     * voiceOverlayContainer.
     */
    @NonNull
    public final FrameLayout overlayContainer;

    /**
     * Twenty-sixth lookup, under chat_overlay_layout, a LinearLayout.
     */
    @NonNull
    public final LinearLayout overlayLayout;

    /**
     * Twenty-seventh lookup, under chat_overlay_title_text.
     */
    @NonNull
    public final TextView overlayTitleText;

    /**
     * Twenty-eighth lookup, under chat_message_list. bind sets neither an adapter nor a layout
     * manager on this RecyclerView.
     */
    @NonNull
    public final RecyclerView messageList;

    /**
     * Twenty-ninth lookup, under chat_message_empty_text.
     */
    @NonNull
    public final TextView messageEmptyText;

    /**
     * Thirtieth lookup, under chat_scroll_to_bottom_icon, typed as ImageView.
     */
    @NonNull
    public final ImageView scrollToBottomIcon;

    /**
     * Thirty-first lookup, under chat_task_progress_panel. It shares its type with
     * secondaryTaskProgressPanel but uses its own id, so the two fields hold different views.
     */
    @NonNull
    public final ProjectDetailTaskProgressPanelView taskProgressPanel;

    /**
     * Thirty-second lookup, under chat_secondary_task_progress_panel. It is required just like the
     * first panel, so a layout with only one panel cannot be bound.
     */
    @NonNull
    public final ProjectDetailTaskProgressPanelView secondaryTaskProgressPanel;

    /**
     * Thirty-third lookup, under chat_voice_overlay_container, a FrameLayout.
     */
    @NonNull
    public final FrameLayout voiceOverlayContainer;

    /**
     * Thirty-fourth lookup, under chat_voice_recording_overlay. The layout must use the voice
     * recording overlay class or a subclass for this id.
     */
    @NonNull
    public final AltavikVoiceRecordingOverlayView voiceRecordingOverlay;

    /**
     * Thirty-fifth and last lookup, under chat_voice_hint_text. Once it is found, bind casts the
     * root and calls the constructor.
     */
    @NonNull
    public final TextView voiceHintText;

    /** The code-native shell's top bar, bottom accessory, disclaimer and safe spacer, read by ProjectDetailViewHolder. */
    public final View projectDetailTopBar;
    /**
     * This field, the two after it and projectDetailTopBar are not required by bind. The
     * constructor fills them with findViewById, which returns null when no view has the id, so
     * each may be null and readers must check. A view with the id but the wrong class throws
     * ClassCastException in the constructor.
     */
    public final LinearLayout projectDetailBottomAccessory;
    public final TextView projectDetailAiGeneratedDisclaimer;
    public final View projectDetailBottomSafeSpacer;
    /** The same object as inputView. */
    public final AltavikInputView projectDetailInputBar;

    /**
     * Stores the 36 required views as given, then runs four optional lookups under root, so root
     * must be non-null even for direct calls. Nothing here checks the arguments; the non-null
     * guarantee for the required fields comes only from bind.
     */
    public ProjectDetailChatBinding(
            @NonNull FrameLayout root,
            @NonNull TextView titleText,
            @NonNull LinearLayout headerLayout,
            @NonNull View headerDivider,
            @NonNull LinearLayout actionsLayout,
            @NonNull FrameLayout contentContainer,
            @NonNull LinearLayout footerLayout,
            @NonNull ImageView avatarImage,
            @NonNull TextView subtitleText,
            @NonNull TextView timestampText,
            @NonNull AltavikInputView inputView,
            @NonNull FrameLayout inputContainer,
            @NonNull LinearLayout toolbarLayout,
            @NonNull ImageView attachmentIcon,
            @NonNull TextView hintText,
            @NonNull TextView counterText,
            @NonNull LinearLayout suggestionsLayout,
            @NonNull LinearLayout emptyStateLayout,
            @NonNull TextView emptyTitleText,
            @NonNull TextView emptyMessageText,
            @NonNull TextView emptyActionText,
            @NonNull TextView emptyHintText,
            @NonNull ConstraintLayout bodyLayout,
            @NonNull ImageView bodyIcon,
            @NonNull View bodyDivider,
            @NonNull FrameLayout overlayContainer,
            @NonNull LinearLayout overlayLayout,
            @NonNull TextView overlayTitleText,
            @NonNull RecyclerView messageList,
            @NonNull TextView messageEmptyText,
            @NonNull ImageView scrollToBottomIcon,
            @NonNull ProjectDetailTaskProgressPanelView taskProgressPanel,
            @NonNull ProjectDetailTaskProgressPanelView secondaryTaskProgressPanel,
            @NonNull FrameLayout voiceOverlayContainer,
            @NonNull AltavikVoiceRecordingOverlayView voiceRecordingOverlay,
            @NonNull TextView voiceHintText) {
        this.root = root;
        this.titleText = titleText;
        this.headerLayout = headerLayout;
        this.headerDivider = headerDivider;
        this.actionsLayout = actionsLayout;
        this.contentContainer = contentContainer;
        this.footerLayout = footerLayout;
        this.avatarImage = avatarImage;
        this.subtitleText = subtitleText;
        this.timestampText = timestampText;
        this.inputView = inputView;
        this.inputContainer = inputContainer;
        this.toolbarLayout = toolbarLayout;
        this.attachmentIcon = attachmentIcon;
        this.hintText = hintText;
        this.counterText = counterText;
        this.suggestionsLayout = suggestionsLayout;
        this.emptyStateLayout = emptyStateLayout;
        this.emptyTitleText = emptyTitleText;
        this.emptyMessageText = emptyMessageText;
        this.emptyActionText = emptyActionText;
        this.emptyHintText = emptyHintText;
        this.bodyLayout = bodyLayout;
        this.bodyIcon = bodyIcon;
        this.bodyDivider = bodyDivider;
        this.overlayContainer = overlayContainer;
        this.overlayLayout = overlayLayout;
        this.overlayTitleText = overlayTitleText;
        this.messageList = messageList;
        this.messageEmptyText = messageEmptyText;
        this.scrollToBottomIcon = scrollToBottomIcon;
        this.taskProgressPanel = taskProgressPanel;
        this.secondaryTaskProgressPanel = secondaryTaskProgressPanel;
        this.voiceOverlayContainer = voiceOverlayContainer;
        this.voiceRecordingOverlay = voiceRecordingOverlay;
        this.voiceHintText = voiceHintText;
        // Runs on every construction, after the required fields are set. Unlike the child-only
        // searches in bind, View.findViewById also checks root itself. These ids come from a
        // different generated R class than the ResourceIds that bind uses.
        this.projectDetailTopBar = root.findViewById(com.fenvetra.tiangong.R.id.project_detail_top_bar);
        this.projectDetailBottomAccessory = root.findViewById(com.fenvetra.tiangong.R.id.project_detail_bottom_accessory);
        this.projectDetailAiGeneratedDisclaimer = root.findViewById(com.fenvetra.tiangong.R.id.project_detail_ai_generated_disclaimer);
        this.projectDetailBottomSafeSpacer = root.findViewById(com.fenvetra.tiangong.R.id.project_detail_bottom_safe_spacer);
        this.projectDetailInputBar = inputView;
    }

    /**
     * Narrows ViewBinding's View return type to FrameLayout, the class bind casts the root to.
     */
    @Override
    @NonNull
    public FrameLayout getRoot() {
        return root;
    }

    @NonNull
    public static ProjectDetailChatBinding bind(@NonNull View rootView) {
        // id is reassigned before each lookup and the chain stops at the first null, so at the
        // throw id names the first absent view. For example, with the first nine found and
        // inputView absent, the message ends in chat_input_view. A rootView that is not a
        // ViewGroup fails here with chat_title_text.
        int id = ResourceIds.chat_title_text;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText != null) {
            id = ResourceIds.chat_header_layout;
            LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
            if (headerLayout != null) {
                id = ResourceIds.chat_header_divider;
                View headerDivider = ViewBindings.findChildViewById(rootView, id);
                if (headerDivider != null) {
                    id = ResourceIds.chat_actions_layout;
                    LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
                    if (actionsLayout != null) {
                        id = ResourceIds.chat_content_container;
                        FrameLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
                        if (contentContainer != null) {
                            id = ResourceIds.chat_footer_layout;
                            LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                            if (footerLayout != null) {
                                id = ResourceIds.chat_avatar_image;
                                ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
                                if (avatarImage != null) {
                                    id = ResourceIds.chat_subtitle_text;
                                    TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
                                    if (subtitleText != null) {
                                        id = ResourceIds.chat_timestamp_text;
                                        TextView timestampText = ViewBindings.findChildViewById(rootView, id);
                                        if (timestampText != null) {
                                            id = ResourceIds.chat_input_view;
                                            AltavikInputView inputView = ViewBindings.findChildViewById(rootView, id);
                                            if (inputView != null) {
                                                id = ResourceIds.chat_input_container;
                                                FrameLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
                                                if (inputContainer != null) {
                                                    id = ResourceIds.chat_toolbar_layout;
                                                    LinearLayout toolbarLayout = ViewBindings.findChildViewById(rootView, id);
                                                    if (toolbarLayout != null) {
                                                        id = ResourceIds.chat_attachment_icon;
                                                        ImageView attachmentIcon = ViewBindings.findChildViewById(rootView, id);
                                                        if (attachmentIcon != null) {
                                                            id = ResourceIds.chat_hint_text;
                                                            TextView hintText = ViewBindings.findChildViewById(rootView, id);
                                                            if (hintText != null) {
                                                                id = ResourceIds.chat_counter_text;
                                                                TextView counterText = ViewBindings.findChildViewById(rootView, id);
                                                                if (counterText != null) {
                                                                    id = ResourceIds.chat_suggestions_layout;
                                                                    LinearLayout suggestionsLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (suggestionsLayout != null) {
                                                                        id = ResourceIds.chat_empty_state_layout;
                                                                        LinearLayout emptyStateLayout = ViewBindings.findChildViewById(rootView, id);
                                                                        if (emptyStateLayout != null) {
                                                                            id = ResourceIds.chat_empty_title_text;
                                                                            TextView emptyTitleText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (emptyTitleText != null) {
                                                                                id = ResourceIds.chat_empty_message_text;
                                                                                TextView emptyMessageText = ViewBindings.findChildViewById(rootView, id);
                                                                                if (emptyMessageText != null) {
                                                                                    id = ResourceIds.chat_empty_action_text;
                                                                                    TextView emptyActionText = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (emptyActionText != null) {
                                                                                        id = ResourceIds.chat_empty_hint_text;
                                                                                        TextView emptyHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (emptyHintText != null) {
                                                                                            id = ResourceIds.chat_body_layout;
                                                                                            ConstraintLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (bodyLayout != null) {
                                                                                                id = ResourceIds.chat_body_icon;
                                                                                                ImageView bodyIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (bodyIcon != null) {
                                                                                                    id = ResourceIds.chat_body_divider;
                                                                                                    View bodyDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (bodyDivider != null) {
                                                                                                        id = ResourceIds.chat_overlay_container;
                                                                                                        FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (overlayContainer != null) {
                                                                                                            id = ResourceIds.chat_overlay_layout;
                                                                                                            LinearLayout overlayLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (overlayLayout != null) {
                                                                                                                id = ResourceIds.chat_overlay_title_text;
                                                                                                                TextView overlayTitleText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (overlayTitleText != null) {
                                                                                                                    id = ResourceIds.chat_message_list;
                                                                                                                    RecyclerView messageList = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (messageList != null) {
                                                                                                                        id = ResourceIds.chat_message_empty_text;
                                                                                                                        TextView messageEmptyText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (messageEmptyText != null) {
                                                                                                                            id = ResourceIds.chat_scroll_to_bottom_icon;
                                                                                                                            ImageView scrollToBottomIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (scrollToBottomIcon != null) {
                                                                                                                                id = ResourceIds.chat_task_progress_panel;
                                                                                                                                ProjectDetailTaskProgressPanelView taskProgressPanel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (taskProgressPanel != null) {
                                                                                                                                    id = ResourceIds.chat_secondary_task_progress_panel;
                                                                                                                                    ProjectDetailTaskProgressPanelView secondaryTaskProgressPanel = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (secondaryTaskProgressPanel != null) {
                                                                                                                                        id = ResourceIds.chat_voice_overlay_container;
                                                                                                                                        FrameLayout voiceOverlayContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (voiceOverlayContainer != null) {
                                                                                                                                            id = ResourceIds.chat_voice_recording_overlay;
                                                                                                                                            AltavikVoiceRecordingOverlayView voiceRecordingOverlay = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (voiceRecordingOverlay != null) {
                                                                                                                                                id = ResourceIds.chat_voice_hint_text;
                                                                                                                                                TextView voiceHintText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (voiceHintText != null) {
                                                                                                                                                    // This is reached only after all 35 lookups succeed.
                                                                                                                                                    // The cast to FrameLayout happens here, and the
                                                                                                                                                    // constructor then runs its optional lookups, so a
                                                                                                                                                    // ClassCastException from those also surfaces from
                                                                                                                                                    // bind.
                                                                                                                                                    return new ProjectDetailChatBinding((FrameLayout) rootView, titleText, headerLayout, headerDivider, actionsLayout, contentContainer, footerLayout, avatarImage, subtitleText, timestampText, inputView, inputContainer, toolbarLayout, attachmentIcon, hintText, counterText, suggestionsLayout, emptyStateLayout, emptyTitleText, emptyMessageText, emptyActionText, emptyHintText, bodyLayout, bodyIcon, bodyDivider, overlayContainer, overlayLayout, overlayTitleText, messageList, messageEmptyText, scrollToBottomIcon, taskProgressPanel, secondaryTaskProgressPanel, voiceOverlayContainer, voiceRecordingOverlay, voiceHintText);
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
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName expands id to its package:type/entry form for the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    @NonNull
    public static ProjectDetailChatBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent, so the inflated root gets no layout params from a parent and
        // nothing is attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ProjectDetailChatBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is false, so a given parent only supplies layout params. Attaching is done
        // by addView, which throws NullPointerException if attachToParent is true and parent is
        // null. addView runs before bind, so a bind failure leaves the view attached.
        View rootView = inflater.inflate(ResourceTypes.project_detail_chat, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}

/*
 * Collects typed references to every required child of the chat screen layout, whose root must be
 * a FrameLayout, into one object whose fields are all final. inflate builds the tree and passes
 * its root to bind. bind resolves each id in a fixed order and wraps two included subtrees in
 * their own nested bindings as soon as they are found. Only after every lookup succeeds does bind
 * call the constructor. The first absent id ends the work through throwMissing, so a caller gets
 * either a binding with no null view or an exception. Several public fields are extra names for
 * objects already held under another field.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.altavik.feature.project_detail.common.task_progress.ProjectDetailTaskProgressPanelView;
import com.altavik.shared.input.AltavikInputView;
import com.altavik.shared.input.voice.AltavikVoiceRecordingOverlayView;
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.fenvetra.tiangong.R;

public final class ChatScreenBinding implements ViewBinding {
    /**
     * Root of the inflated tree, returned by getRoot. bind casts the view it receives to
     * FrameLayout only after every child lookup has passed.
     */
    public final FrameLayout rootView;

    /**
     * Nested binding that ListHeaderBinding.bind builds from the view found under the chat header
     * id. The header's own children are reached through this object, not through fields of this
     * class.
     */
    public final ListHeaderBinding headerBinding;
    /**
     * Like every plain view field here, this is filled by a single findChildViewById lookup in
     * bind. Nothing checks that it sits inside any particular parent; it only has to exist
     * somewhere below the root.
     */
    public final FrameLayout contentFrame;
    public final LinearLayout footerLayout;
    public final ImageView statusIcon;
    public final TextView statusText;
    public final FrameLayout overlayFrame;
    public final LinearLayout actionBar;
    public final TextView titleText;
    public final TextView subtitleText;
    /**
     * Nested binding for the included panel. ProjectDetailScreenBinding.bind builds it from the
     * view found under the panel id, before any of the later lookups run.
     */
    public final ProjectDetailScreenBinding panelBinding;
    /**
     * Both task progress panels have the same custom type. They are told apart only by the two ids
     * bind finds them under, so swapping those ids swaps which panel each field holds.
     */
    public final ProjectDetailTaskProgressPanelView firstTaskPanel;
    public final ProjectDetailTaskProgressPanelView secondTaskPanel;
    /**
     * progressText and progressLabel are looked up separately from the whole tree under the root.
     * bind does not check that they are children of this layout.
     */
    public final LinearLayout progressLayout;
    public final TextView progressText;
    public final TextView progressLabel;
    public final LinearLayout emptyLayout;
    /**
     * Typed only as View, so any kind of view found under its id is accepted; callers must cast to
     * use widget-specific methods.
     */
    public final View dividerView;
    public final LinearLayout inputContainer;
    /**
     * A single lookup fills this field, and the constructor copies the same reference into three
     * alias fields below. Changing which view is passed here changes all four at once.
     */
    public final AltavikInputView inputView;
    public final LinearLayout attachmentLayout;
    public final ImageView attachmentIcon;
    public final TextView attachmentText;
    public final TextView attachmentLabel;
    public final LinearLayout bottomBar;
    public final FrameLayout recordingFrame;
    /**
     * The constructor also copies this reference into an alias field, so both names always point
     * at one overlay view.
     */
    public final AltavikVoiceRecordingOverlayView voiceOverlay;
    /**
     * This field and all those after it up to projectDetailLowCreditsAction are resolved with ids
     * taken from R.id instead of ResourceIds. They follow the same rule: each must be present, or
     * bind throws.
     */
    public final FrameLayout landeMexDetailContent;
    public final FrameLayout landeMexTaskProgressSlot;
    public final FrameLayout landeMexTaskProgressOverlay;
    public final FrameLayout landeMexRequestUserInputOverlay;
    public final LinearLayout landeMexDetailUnavailableContainer;
    /**
     * A ProgressBar found by id; bind only stores it and does not change its visibility or
     * progress.
     */
    public final ProgressBar landeMexDetailLoading;
    public final LinearLayout landeMexDetailError;
    public final LinearLayout projectDetailBottomStack;
    /** The included top bar; ProfileBinding binds its children. */
    public final View projectDetailTopBar;
    public final LinearLayout projectDetailBottomAccessory;
    public final TextView projectDetailAiGeneratedDisclaimer;
    /**
     * Typed as plain View like dividerView, so only the presence of a view under this id is
     * checked, not its class.
     */
    public final View projectDetailBottomSafeSpacer;
    public final LinearLayout projectDetailLowCreditsBanner;
    public final ImageView projectDetailLowCreditsIcon;
    public final TextView projectDetailLowCreditsTitle;
    public final TextView projectDetailLowCreditsAction;
    /** The same object as progressLayout: the migration progress, which holds its text. */
    public final LinearLayout migrationProgress;
    /** The same object as headerBinding: the included header, which holds the content list. */
    public final ListHeaderBinding landeMexContent;
    /** The same object as voiceOverlay: the voice overlay. */
    public final AltavikVoiceRecordingOverlayView projectDetailVoiceOverlay;
    /** The same object as inputView: the input view. */
    public final AltavikInputView projectDetailInputBar;
    /** The same object as inputView: the input view. */
    public final AltavikInputView projectDetailInput;
    /** The same object as inputView: the input view. */
    public final AltavikInputView inputBar;

    /**
     * Stores each argument unchanged and performs no checks of its own. The non-null guarantee
     * comes only from bind; a direct call accepts whatever views are passed, nulls included.
     */
    public ChatScreenBinding(
            FrameLayout rootView,
            ListHeaderBinding headerBinding,
            FrameLayout contentFrame,
            LinearLayout footerLayout,
            ImageView statusIcon,
            TextView statusText,
            FrameLayout overlayFrame,
            LinearLayout actionBar,
            TextView titleText,
            TextView subtitleText,
            ProjectDetailScreenBinding panelBinding,
            ProjectDetailTaskProgressPanelView firstTaskPanel,
            ProjectDetailTaskProgressPanelView secondTaskPanel,
            LinearLayout progressLayout,
            TextView progressText,
            TextView progressLabel,
            LinearLayout emptyLayout,
            View dividerView,
            LinearLayout inputContainer,
            AltavikInputView inputView,
            LinearLayout attachmentLayout,
            ImageView attachmentIcon,
            TextView attachmentText,
            TextView attachmentLabel,
            LinearLayout bottomBar,
            FrameLayout recordingFrame,
            AltavikVoiceRecordingOverlayView voiceOverlay,
            FrameLayout landeMexDetailContent,
            FrameLayout landeMexTaskProgressSlot,
            FrameLayout landeMexTaskProgressOverlay,
            FrameLayout landeMexRequestUserInputOverlay,
            LinearLayout landeMexDetailUnavailableContainer,
            ProgressBar landeMexDetailLoading,
            LinearLayout landeMexDetailError,
            LinearLayout projectDetailBottomStack,
            View projectDetailTopBar,
            LinearLayout projectDetailBottomAccessory,
            TextView projectDetailAiGeneratedDisclaimer,
            View projectDetailBottomSafeSpacer,
            LinearLayout projectDetailLowCreditsBanner,
            ImageView projectDetailLowCreditsIcon,
            TextView projectDetailLowCreditsTitle,
            TextView projectDetailLowCreditsAction
    ) {
        this.rootView = rootView;
        this.headerBinding = headerBinding;
        this.contentFrame = contentFrame;
        this.footerLayout = footerLayout;
        this.statusIcon = statusIcon;
        this.statusText = statusText;
        this.overlayFrame = overlayFrame;
        this.actionBar = actionBar;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.panelBinding = panelBinding;
        this.firstTaskPanel = firstTaskPanel;
        this.secondTaskPanel = secondTaskPanel;
        this.progressLayout = progressLayout;
        this.progressText = progressText;
        this.progressLabel = progressLabel;
        this.emptyLayout = emptyLayout;
        this.dividerView = dividerView;
        this.inputContainer = inputContainer;
        this.inputView = inputView;
        this.attachmentLayout = attachmentLayout;
        this.attachmentIcon = attachmentIcon;
        this.attachmentText = attachmentText;
        this.attachmentLabel = attachmentLabel;
        this.bottomBar = bottomBar;
        this.recordingFrame = recordingFrame;
        this.voiceOverlay = voiceOverlay;
        this.landeMexDetailContent = landeMexDetailContent;
        this.landeMexTaskProgressSlot = landeMexTaskProgressSlot;
        this.landeMexTaskProgressOverlay = landeMexTaskProgressOverlay;
        this.landeMexRequestUserInputOverlay = landeMexRequestUserInputOverlay;
        this.landeMexDetailUnavailableContainer = landeMexDetailUnavailableContainer;
        this.landeMexDetailLoading = landeMexDetailLoading;
        this.landeMexDetailError = landeMexDetailError;
        this.projectDetailBottomStack = projectDetailBottomStack;
        this.projectDetailTopBar = projectDetailTopBar;
        this.projectDetailBottomAccessory = projectDetailBottomAccessory;
        this.projectDetailAiGeneratedDisclaimer = projectDetailAiGeneratedDisclaimer;
        this.projectDetailBottomSafeSpacer = projectDetailBottomSafeSpacer;
        this.projectDetailLowCreditsBanner = projectDetailLowCreditsBanner;
        this.projectDetailLowCreditsIcon = projectDetailLowCreditsIcon;
        this.projectDetailLowCreditsTitle = projectDetailLowCreditsTitle;
        this.projectDetailLowCreditsAction = projectDetailLowCreditsAction;
        // The alias fields are set from the same parameters as their primary fields. Each pair
        // therefore refers to one object, and because every field is final, neither name can later
        // be pointed elsewhere.
        this.migrationProgress = progressLayout;
        this.landeMexContent = headerBinding;
        this.projectDetailVoiceOverlay = voiceOverlay;
        this.projectDetailInputBar = inputView;
        this.projectDetailInput = inputView;
        this.inputBar = inputView;
    }

    /**
     * Passes a null parent and no attaching. As a result, the root's layout parameters are not
     * generated from any container, and the caller must add the root to a view group itself.
     */
    public static ChatScreenBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The root is inflated without attaching and added to parent only when attachToParent is true,
     * in which case parent must be non-null. Because addView runs before bind, a missing child
     * throws only after the root has already been added to parent.
     */
    public static ChatScreenBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.chatScreen, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up each child with ViewBindings.findChildViewById, which searches below rootView
     * rather than rootView itself, in the same order as the constructor's parameters. For example,
     * if both the status icon and the title text are absent, the exception names only the status
     * icon id: its check comes first, and nothing after it runs. If an id occurs more than once
     * under the root, the first match found is the one stored.
     */
    public static ChatScreenBinding bind(View rootView) {
        // The header is found as a plain View and wrapped at once. Whatever ListHeaderBinding.bind
        // does with the header's own children therefore happens before the content frame is looked
        // up.
        int id = ResourceIds.chatHeader;
        View headerView = ViewBindings.findChildViewById(rootView, id);
        if (headerView == null) return throwMissing(rootView, id);
        ListHeaderBinding headerBinding = ListHeaderBinding.bind(headerView);
        id = ResourceIds.chatContentFrame;
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
        if (contentFrame == null) return throwMissing(rootView, id);
        id = ResourceIds.chatFooterLayout;
        LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
        if (footerLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.chatStatusIcon;
        ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
        if (statusIcon == null) return throwMissing(rootView, id);
        id = ResourceIds.chatStatusText;
        TextView statusText = ViewBindings.findChildViewById(rootView, id);
        if (statusText == null) return throwMissing(rootView, id);
        id = ResourceIds.chatOverlayFrame;
        FrameLayout overlayFrame = ViewBindings.findChildViewById(rootView, id);
        if (overlayFrame == null) return throwMissing(rootView, id);
        id = ResourceIds.chatActionBar;
        LinearLayout actionBar = ViewBindings.findChildViewById(rootView, id);
        if (actionBar == null) return throwMissing(rootView, id);
        id = ResourceIds.chatTitleText;
        TextView titleText = ViewBindings.findChildViewById(rootView, id);
        if (titleText == null) return throwMissing(rootView, id);
        id = ResourceIds.chatSubtitleText;
        TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
        if (subtitleText == null) return throwMissing(rootView, id);
        // Handled like the header: found as a plain View, then passed straight to its own binding
        // class before the task panels are looked up.
        id = ResourceIds.chatPanel;
        View panelView = ViewBindings.findChildViewById(rootView, id);
        if (panelView == null) return throwMissing(rootView, id);
        ProjectDetailScreenBinding panelBinding = ProjectDetailScreenBinding.bind(panelView);
        id = ResourceIds.chatFirstTaskPanel;
        ProjectDetailTaskProgressPanelView firstTaskPanel = ViewBindings.findChildViewById(rootView, id);
        if (firstTaskPanel == null) return throwMissing(rootView, id);
        id = ResourceIds.chatSecondTaskPanel;
        ProjectDetailTaskProgressPanelView secondTaskPanel = ViewBindings.findChildViewById(rootView, id);
        if (secondTaskPanel == null) return throwMissing(rootView, id);
        id = ResourceIds.chatProgressLayout;
        LinearLayout progressLayout = ViewBindings.findChildViewById(rootView, id);
        if (progressLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.chatProgressText;
        TextView progressText = ViewBindings.findChildViewById(rootView, id);
        if (progressText == null) return throwMissing(rootView, id);
        id = ResourceIds.chatProgressLabel;
        TextView progressLabel = ViewBindings.findChildViewById(rootView, id);
        if (progressLabel == null) return throwMissing(rootView, id);
        id = ResourceIds.chatEmptyLayout;
        LinearLayout emptyLayout = ViewBindings.findChildViewById(rootView, id);
        if (emptyLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.chatDividerView;
        View dividerView = ViewBindings.findChildViewById(rootView, id);
        if (dividerView == null) return throwMissing(rootView, id);
        id = ResourceIds.chatInputContainer;
        LinearLayout inputContainer = ViewBindings.findChildViewById(rootView, id);
        if (inputContainer == null) return throwMissing(rootView, id);
        // This one lookup supplies inputView and, through the constructor, its three alias fields.
        id = ResourceIds.chatInputView;
        AltavikInputView inputView = ViewBindings.findChildViewById(rootView, id);
        if (inputView == null) return throwMissing(rootView, id);
        id = ResourceIds.chatAttachmentLayout;
        LinearLayout attachmentLayout = ViewBindings.findChildViewById(rootView, id);
        if (attachmentLayout == null) return throwMissing(rootView, id);
        id = ResourceIds.chatAttachmentIcon;
        ImageView attachmentIcon = ViewBindings.findChildViewById(rootView, id);
        if (attachmentIcon == null) return throwMissing(rootView, id);
        id = ResourceIds.chatAttachmentText;
        TextView attachmentText = ViewBindings.findChildViewById(rootView, id);
        if (attachmentText == null) return throwMissing(rootView, id);
        id = ResourceIds.chatAttachmentLabel;
        TextView attachmentLabel = ViewBindings.findChildViewById(rootView, id);
        if (attachmentLabel == null) return throwMissing(rootView, id);
        id = ResourceIds.chatBottomBar;
        LinearLayout bottomBar = ViewBindings.findChildViewById(rootView, id);
        if (bottomBar == null) return throwMissing(rootView, id);
        id = ResourceIds.chatRecordingFrame;
        FrameLayout recordingFrame = ViewBindings.findChildViewById(rootView, id);
        if (recordingFrame == null) return throwMissing(rootView, id);
        id = ResourceIds.chatVoiceOverlay;
        AltavikVoiceRecordingOverlayView voiceOverlay = ViewBindings.findChildViewById(rootView, id);
        if (voiceOverlay == null) return throwMissing(rootView, id);
        // From here on the ids come from R.id instead of ResourceIds. The lookup and the
        // missing-view handling stay the same.
        id = R.id.landemex_detail_content;
        FrameLayout landeMexDetailContent = ViewBindings.findChildViewById(rootView, id);
        if (landeMexDetailContent == null) return throwMissing(rootView, id);
        id = R.id.landemex_task_progress_slot;
        FrameLayout landeMexTaskProgressSlot = ViewBindings.findChildViewById(rootView, id);
        if (landeMexTaskProgressSlot == null) return throwMissing(rootView, id);
        id = R.id.landemex_task_progress_overlay;
        FrameLayout landeMexTaskProgressOverlay = ViewBindings.findChildViewById(rootView, id);
        if (landeMexTaskProgressOverlay == null) return throwMissing(rootView, id);
        id = R.id.landemex_request_user_input_overlay;
        FrameLayout landeMexRequestUserInputOverlay = ViewBindings.findChildViewById(rootView, id);
        if (landeMexRequestUserInputOverlay == null) return throwMissing(rootView, id);
        id = R.id.landemex_detail_unavailable_container;
        LinearLayout landeMexDetailUnavailableContainer = ViewBindings.findChildViewById(rootView, id);
        if (landeMexDetailUnavailableContainer == null) return throwMissing(rootView, id);
        id = R.id.landemex_detail_loading;
        ProgressBar landeMexDetailLoading = ViewBindings.findChildViewById(rootView, id);
        if (landeMexDetailLoading == null) return throwMissing(rootView, id);
        id = R.id.landemex_detail_error;
        LinearLayout landeMexDetailError = ViewBindings.findChildViewById(rootView, id);
        if (landeMexDetailError == null) return throwMissing(rootView, id);
        id = R.id.project_detail_bottom_stack;
        LinearLayout projectDetailBottomStack = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailBottomStack == null) return throwMissing(rootView, id);
        // Requested as a plain View, so any view type under this id passes; only whether it is
        // present is checked.
        id = R.id.project_detail_top_bar;
        View projectDetailTopBar = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailTopBar == null) return throwMissing(rootView, id);
        id = R.id.project_detail_bottom_accessory;
        LinearLayout projectDetailBottomAccessory = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailBottomAccessory == null) return throwMissing(rootView, id);
        id = R.id.project_detail_ai_generated_disclaimer;
        TextView projectDetailAiGeneratedDisclaimer = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailAiGeneratedDisclaimer == null) return throwMissing(rootView, id);
        id = R.id.project_detail_bottom_safe_spacer;
        View projectDetailBottomSafeSpacer = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailBottomSafeSpacer == null) return throwMissing(rootView, id);
        id = R.id.project_detail_low_credits_banner;
        LinearLayout projectDetailLowCreditsBanner = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailLowCreditsBanner == null) return throwMissing(rootView, id);
        id = R.id.project_detail_low_credits_icon;
        ImageView projectDetailLowCreditsIcon = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailLowCreditsIcon == null) return throwMissing(rootView, id);
        id = R.id.project_detail_low_credits_title;
        TextView projectDetailLowCreditsTitle = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailLowCreditsTitle == null) return throwMissing(rootView, id);
        id = R.id.project_detail_low_credits_action;
        TextView projectDetailLowCreditsAction = ViewBindings.findChildViewById(rootView, id);
        if (projectDetailLowCreditsAction == null) return throwMissing(rootView, id);
        // Reached only when no lookup has failed. The cast of rootView is the last check: a root
        // of another type fails with a ClassCastException even though every child was found.
        return new ChatScreenBinding(
                (FrameLayout) rootView,
                headerBinding,
                contentFrame,
                footerLayout,
                statusIcon,
                statusText,
                overlayFrame,
                actionBar,
                titleText,
                subtitleText,
                panelBinding,
                firstTaskPanel,
                secondTaskPanel,
                progressLayout,
                progressText,
                progressLabel,
                emptyLayout,
                dividerView,
                inputContainer,
                inputView,
                attachmentLayout,
                attachmentIcon,
                attachmentText,
                attachmentLabel,
                bottomBar,
                recordingFrame,
                voiceOverlay,
                landeMexDetailContent,
                landeMexTaskProgressSlot,
                landeMexTaskProgressOverlay,
                landeMexRequestUserInputOverlay,
                landeMexDetailUnavailableContainer,
                landeMexDetailLoading,
                landeMexDetailError,
                projectDetailBottomStack,
                projectDetailTopBar,
                projectDetailBottomAccessory,
                projectDetailAiGeneratedDisclaimer,
                projectDetailBottomSafeSpacer,
                projectDetailLowCreditsBanner,
                projectDetailLowCreditsIcon,
                projectDetailLowCreditsTitle,
                projectDetailLowCreditsAction
        );
    }

    /**
     * Meets the ViewBinding contract by returning the stored root, already typed as FrameLayout so
     * callers need no cast.
     */
    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    /**
     * Declared to return the binding type so that bind can write return throwMissing(...) at each
     * failure point. It always throws and never returns normally.
     */
    private static ChatScreenBinding throwMissing(View rootView, int id) {
        // Turns the numeric id into its full resource name, in the form package:id/entry, for the
        // message. An id unknown to the root's resources makes this call throw
        // Resources.NotFoundException instead.
        String resourceName = rootView.getResources().getResourceName(id);
        // A missing view is reported as a NullPointerException whose message is the fixed prefix
        // followed by that resource name.
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

/*
 * Holds typed references to the views of one inflated artifact panel layout, so callers read
 * fields instead of repeating id lookups. Callers either pass an existing view to bind or call
 * inflate, which inflates LayoutIds.artifactPanel, optionally adds it to a parent and then calls
 * bind. bind resolves 61 child ids in a fixed order and wraps the included button row with
 * ButtonRowBinding. It calls the constructor only after every lookup has succeeded. The result
 * cannot change after construction: every field is final and set once, and getRoot returns the
 * root FrameLayout.
 */
package app.artifact.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.artifact.LayoutIds;
import app.artifact.ViewIds;

import com.altavik.core.markdown.SkyMarkdownView;
import com.altavik.core.ui.loading.SkyLoadingView;
import com.altavik.shared.artifact.internal.ArtifactSkeletonView;

/**
 * Implements ViewBinding so generic code can take getRoot() from it. It keeps no state beyond its
 * 62 final references, so one instance stays tied to the single view tree it was bound from.
 */
public final class ArtifactPanelBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to FrameLayout. It is the one field not found by an id lookup,
     * and it is what getRoot returns.
     */
    public final FrameLayout root;
    /**
     * Resolved from ViewIds.headerContainer, the first id bind tries. bind holds it in a local
     * named header before passing it here.
     */
    public final LinearLayout headerContainer;
    /**
     * Resolved from ViewIds.headerButton. Inside bind this reference travels in a local named
     * closeButton, so trace it by that name there.
     */
    public final AppCompatImageButton headerButton;
    /**
     * From ViewIds.bodyContainer. The lookup result must be a LinearLayout, or the generic
     * assignment in bind throws ClassCastException.
     */
    public final LinearLayout bodyContainer;
    /**
     * TextView from ViewIds.bodyTitle, the fourth lookup in bind's order.
     */
    public final TextView bodyTitle;
    /**
     * Typed as the platform ScrollView from ViewIds.bodyScroll, unlike markdownScroll, which is
     * the AndroidX NestedScrollView.
     */
    public final ScrollView bodyScroll;
    /**
     * From ViewIds.artifactSkeleton. retrySkeleton has the same ArtifactSkeletonView type but
     * comes from a separate id.
     */
    public final ArtifactSkeletonView artifactSkeleton;
    /**
     * FrameLayout from ViewIds.contentFrame, the seventh id bind resolves.
     */
    public final FrameLayout contentFrame;
    /**
     * LinearLayout from ViewIds.contentContainer, found right after contentFrame.
     */
    public final LinearLayout contentContainer;
    /**
     * ImageView from ViewIds.contentIcon. Any ImageView subclass found under that id also fits
     * this type.
     */
    public final ImageView contentIcon;
    /**
     * TextView from ViewIds.contentText.
     */
    public final TextView contentText;
    /**
     * From ViewIds.contentProgress. It is one of four ProgressBar fields, with retryProgress,
     * toolProgress and sideProgress.
     */
    public final ProgressBar contentProgress;
    /**
     * LinearLayout from ViewIds.emptyContainer, which opens the empty-state group of lookups.
     */
    public final LinearLayout emptyContainer;
    /**
     * TextView from ViewIds.emptyText.
     */
    public final TextView emptyText;
    /**
     * The only SkyLoadingView field, from ViewIds.loadingView. It is looked up between emptyText
     * and emptyButton.
     */
    public final SkyLoadingView loadingView;
    /**
     * From ViewIds.emptyButton. It is one of eight AppCompatImageButton fields, all resolved from
     * different ids.
     */
    public final AppCompatImageButton emptyButton;
    /**
     * FrameLayout from ViewIds.errorFrame. It is checked before any of the retry views.
     */
    public final FrameLayout errorFrame;
    /**
     * FrameLayout from ViewIds.retryFrame, the first of the retry group.
     */
    public final FrameLayout retryFrame;
    /**
     * LinearLayout from ViewIds.retryContainer.
     */
    public final LinearLayout retryContainer;
    /**
     * Second ArtifactSkeletonView, from ViewIds.retrySkeleton. It is found independently of
     * artifactSkeleton.
     */
    public final ArtifactSkeletonView retrySkeleton;
    /**
     * AppCompatImageButton from ViewIds.retryButton, separate from retryActionButton.
     */
    public final AppCompatImageButton retryButton;
    /**
     * FrameLayout from ViewIds.retryIconFrame.
     */
    public final FrameLayout retryIconFrame;
    /**
     * ImageView from ViewIds.retryIcon.
     */
    public final ImageView retryIcon;
    /**
     * ProgressBar from ViewIds.retryProgress.
     */
    public final ProgressBar retryProgress;
    /**
     * Second retry button, from ViewIds.retryActionButton. Only its position in the constructor
     * call keeps it apart from retryButton.
     */
    public final AppCompatImageButton retryActionButton;
    /**
     * TextView from ViewIds.retryLabel, the last of the retry group.
     */
    public final TextView retryLabel;
    /**
     * FrameLayout from ViewIds.footerFrame.
     */
    public final FrameLayout footerFrame;
    /**
     * LinearLayout from ViewIds.footerContainer.
     */
    public final LinearLayout footerContainer;
    /**
     * First of four consecutive footer TextViews, from ViewIds.footerTitle.
     */
    public final TextView footerTitle;
    /**
     * TextView from ViewIds.footerSubtitle.
     */
    public final TextView footerSubtitle;
    /**
     * TextView from ViewIds.footerLabel.
     */
    public final TextView footerLabel;
    /**
     * TextView from ViewIds.footerHint, the last footer lookup.
     */
    public final TextView footerHint;
    /**
     * LinearLayout from ViewIds.markdownContainer.
     */
    public final LinearLayout markdownContainer;
    /**
     * SkyMarkdownView from ViewIds.markdownView. It is looked up before the scroll container that
     * shares its group.
     */
    public final SkyMarkdownView markdownView;
    /**
     * AndroidX NestedScrollView from ViewIds.markdownScroll. A platform ScrollView under this id
     * would not match.
     */
    public final NestedScrollView markdownScroll;
    /**
     * TextView from ViewIds.markdownTitle. It is resolved after markdownScroll.
     */
    public final TextView markdownTitle;
    /**
     * LinearLayout from ViewIds.actionContainer.
     */
    public final LinearLayout actionContainer;
    /**
     * TextView from ViewIds.actionTitle. It is the last lookup before the included button row.
     */
    public final TextView actionTitle;
    /**
     * Not a view: the ButtonRowBinding that bind builds from the view under ViewIds.includedBar.
     * Reach its views through this object.
     */
    public final ButtonRowBinding includedBar;
    /**
     * LinearLayout from ViewIds.statusContainer. It is the first id tried after the nested binding
     * is built.
     */
    public final LinearLayout statusContainer;
    /**
     * TextView from ViewIds.statusText.
     */
    public final TextView statusText;
    /**
     * AppCompatImageButton from ViewIds.statusButton.
     */
    public final AppCompatImageButton statusButton;
    /**
     * LinearLayout from ViewIds.toolContainer. It opens the eight lookups of the tool group, which
     * end at toolLabel.
     */
    public final LinearLayout toolContainer;
    /**
     * ImageView from ViewIds.toolIcon. It is distinct from toolImage, which has the same type.
     */
    public final ImageView toolIcon;
    /**
     * TextView from ViewIds.toolTitle.
     */
    public final TextView toolTitle;
    /**
     * FrameLayout from ViewIds.toolFrame.
     */
    public final FrameLayout toolFrame;
    /**
     * LinearLayout from ViewIds.toolRow.
     */
    public final LinearLayout toolRow;
    /**
     * ImageView from ViewIds.toolImage.
     */
    public final ImageView toolImage;
    /**
     * ProgressBar from ViewIds.toolProgress.
     */
    public final ProgressBar toolProgress;
    /**
     * TextView from ViewIds.toolLabel, the last of the tool group.
     */
    public final TextView toolLabel;
    /**
     * LinearLayout from ViewIds.toolboxContainer.
     */
    public final LinearLayout toolboxContainer;
    /**
     * AppCompatImageButton from ViewIds.toolboxButton.
     */
    public final AppCompatImageButton toolboxButton;
    /**
     * LinearLayout from ViewIds.sideContainer.
     */
    public final LinearLayout sideContainer;
    /**
     * ProgressBar from ViewIds.sideProgress.
     */
    public final ProgressBar sideProgress;
    /**
     * LinearLayout from ViewIds.sideRow.
     */
    public final LinearLayout sideRow;
    /**
     * Typed as plain View, so any view class under ViewIds.divider is accepted.
     */
    public final View divider;
    /**
     * TextView from ViewIds.sideTitle.
     */
    public final TextView sideTitle;
    /**
     * AppCompatImageButton from ViewIds.sideButton.
     */
    public final AppCompatImageButton sideButton;
    /**
     * TextView from ViewIds.sideLabel.
     */
    public final TextView sideLabel;
    /**
     * From ViewIds.closeActionButton. It is a different view from headerButton, even though bind
     * names the headerButton local closeButton.
     */
    public final AppCompatImageButton closeActionButton;
    /**
     * LinearLayout from ViewIds.bottomContainer.
     */
    public final LinearLayout bottomContainer;
    /**
     * TextView from ViewIds.bottomText. bind checks it last, so its absence is reported only if
     * every earlier id was found.
     */
    public final TextView bottomText;

    /**
     * Stores each argument as given, with no null or type checks, so fields are guaranteed
     * non-null only when the instance comes from bind. All 62 parameters are positional and many
     * share a type. Swapping two TextView arguments in a caller therefore compiles and silently
     * swaps fields.
     */
    public ArtifactPanelBinding(
            FrameLayout root,
            LinearLayout headerContainer,
            AppCompatImageButton headerButton,
            LinearLayout bodyContainer,
            TextView bodyTitle,
            ScrollView bodyScroll,
            ArtifactSkeletonView artifactSkeleton,
            FrameLayout contentFrame,
            LinearLayout contentContainer,
            ImageView contentIcon,
            TextView contentText,
            ProgressBar contentProgress,
            LinearLayout emptyContainer,
            TextView emptyText,
            SkyLoadingView loadingView,
            AppCompatImageButton emptyButton,
            FrameLayout errorFrame,
            FrameLayout retryFrame,
            LinearLayout retryContainer,
            ArtifactSkeletonView retrySkeleton,
            AppCompatImageButton retryButton,
            FrameLayout retryIconFrame,
            ImageView retryIcon,
            ProgressBar retryProgress,
            AppCompatImageButton retryActionButton,
            TextView retryLabel,
            FrameLayout footerFrame,
            LinearLayout footerContainer,
            TextView footerTitle,
            TextView footerSubtitle,
            TextView footerLabel,
            TextView footerHint,
            LinearLayout markdownContainer,
            SkyMarkdownView markdownView,
            NestedScrollView markdownScroll,
            TextView markdownTitle,
            LinearLayout actionContainer,
            TextView actionTitle,
            ButtonRowBinding includedBar,
            LinearLayout statusContainer,
            TextView statusText,
            AppCompatImageButton statusButton,
            LinearLayout toolContainer,
            ImageView toolIcon,
            TextView toolTitle,
            FrameLayout toolFrame,
            LinearLayout toolRow,
            ImageView toolImage,
            ProgressBar toolProgress,
            TextView toolLabel,
            LinearLayout toolboxContainer,
            AppCompatImageButton toolboxButton,
            LinearLayout sideContainer,
            ProgressBar sideProgress,
            LinearLayout sideRow,
            View divider,
            TextView sideTitle,
            AppCompatImageButton sideButton,
            TextView sideLabel,
            AppCompatImageButton closeActionButton,
            LinearLayout bottomContainer,
            TextView bottomText) {
        // Each assignment copies a reference only. Construction reads and changes nothing in the
        // view tree.
        this.root = root;
        this.headerContainer = headerContainer;
        this.headerButton = headerButton;
        this.bodyContainer = bodyContainer;
        this.bodyTitle = bodyTitle;
        this.bodyScroll = bodyScroll;
        this.artifactSkeleton = artifactSkeleton;
        this.contentFrame = contentFrame;
        this.contentContainer = contentContainer;
        this.contentIcon = contentIcon;
        this.contentText = contentText;
        this.contentProgress = contentProgress;
        this.emptyContainer = emptyContainer;
        this.emptyText = emptyText;
        this.loadingView = loadingView;
        this.emptyButton = emptyButton;
        this.errorFrame = errorFrame;
        this.retryFrame = retryFrame;
        this.retryContainer = retryContainer;
        this.retrySkeleton = retrySkeleton;
        this.retryButton = retryButton;
        this.retryIconFrame = retryIconFrame;
        this.retryIcon = retryIcon;
        this.retryProgress = retryProgress;
        this.retryActionButton = retryActionButton;
        this.retryLabel = retryLabel;
        this.footerFrame = footerFrame;
        this.footerContainer = footerContainer;
        this.footerTitle = footerTitle;
        this.footerSubtitle = footerSubtitle;
        this.footerLabel = footerLabel;
        this.footerHint = footerHint;
        this.markdownContainer = markdownContainer;
        this.markdownView = markdownView;
        this.markdownScroll = markdownScroll;
        this.markdownTitle = markdownTitle;
        this.actionContainer = actionContainer;
        this.actionTitle = actionTitle;
        // Stores the nested binding object itself. The row's individual views are not copied into
        // fields of this class.
        this.includedBar = includedBar;
        this.statusContainer = statusContainer;
        this.statusText = statusText;
        this.statusButton = statusButton;
        this.toolContainer = toolContainer;
        this.toolIcon = toolIcon;
        this.toolTitle = toolTitle;
        this.toolFrame = toolFrame;
        this.toolRow = toolRow;
        this.toolImage = toolImage;
        this.toolProgress = toolProgress;
        this.toolLabel = toolLabel;
        this.toolboxContainer = toolboxContainer;
        this.toolboxButton = toolboxButton;
        this.sideContainer = sideContainer;
        this.sideProgress = sideProgress;
        this.sideRow = sideRow;
        // divider keeps the plain View type it was looked up with.
        this.divider = divider;
        this.sideTitle = sideTitle;
        this.sideButton = sideButton;
        this.sideLabel = sideLabel;
        this.closeActionButton = closeActionButton;
        this.bottomContainer = bottomContainer;
        // The last assignment. After it every field is fixed for the life of the instance.
        this.bottomText = bottomText;
    }

    /**
     * Overrides ViewBinding.getRoot with a covariant FrameLayout return type, so callers get the
     * concrete root without a cast. It returns the same object bind received.
     */
    @Override
    public FrameLayout getRoot() {
        return root;
    }

    /**
     * Resolves every required child of view in a fixed order, with each lookup nested inside the
     * previous one's null check. The first missing id ends the search and no later id is tried.
     * Example: if bodyTitle and footerHint are both absent, the chain stops at bodyTitle, and the
     * exception names only that id. view must also be a FrameLayout for the final cast.
     */
    public static ArtifactPanelBinding bind(View view) {
        // id is declared outside the nest and reassigned before each lookup. When control falls
        // out to the throw, it still holds the id that just failed.
        int id = ViewIds.headerContainer;
        // findChildViewById searches beneath view, not view itself. Its generic return type makes
        // this assignment a cast, so a view with this id but a different class throws
        // ClassCastException here instead of reaching the missing-view message.
        LinearLayout header = ViewBindings.findChildViewById(view, id);
        // A null result drops straight to the throw with id still equal to
        // ViewIds.headerContainer.
        if (header != null) {
            id = ViewIds.headerButton;
            // Holds the view for ViewIds.headerButton under the name closeButton. It fills the
            // headerButton parameter, third in the constructor call.
            AppCompatImageButton closeButton = ViewBindings.findChildViewById(view, id);
            if (closeButton != null) {
                id = ViewIds.bodyContainer;
                // Only reached when both header lookups succeeded. Each deeper level depends on
                // every level above it.
                LinearLayout bodyContainer = ViewBindings.findChildViewById(view, id);
                if (bodyContainer != null) {
                    id = ViewIds.bodyTitle;
                    TextView bodyTitle = ViewBindings.findChildViewById(view, id);
                    if (bodyTitle != null) {
                        id = ViewIds.bodyScroll;
                        // Checked as the platform ScrollView. NestedScrollView extends
                        // FrameLayout, not ScrollView, so it would fail this cast.
                        ScrollView bodyScroll = ViewBindings.findChildViewById(view, id);
                        if (bodyScroll != null) {
                            id = ViewIds.artifactSkeleton;
                            // The skeleton under ViewIds.artifactSkeleton is resolved separately
                            // from the one under ViewIds.retrySkeleton. One can be missing while
                            // the other is present.
                            ArtifactSkeletonView artifactSkeleton = ViewBindings.findChildViewById(view, id);
                            if (artifactSkeleton != null) {
                                id = ViewIds.contentFrame;
                                // contentFrame is the seventh lookup. A miss here means only the
                                // header and body views were confirmed present.
                                FrameLayout contentFrame = ViewBindings.findChildViewById(view, id);
                                if (contentFrame != null) {
                                    id = ViewIds.contentContainer;
                                    LinearLayout contentContainer = ViewBindings.findChildViewById(view, id);
                                    if (contentContainer != null) {
                                        id = ViewIds.contentIcon;
                                        // AppCompatImageButton extends ImageView, so a button
                                        // under ViewIds.contentIcon would also pass this
                                        // assignment. Only the class hierarchy is enforced.
                                        ImageView contentIcon = ViewBindings.findChildViewById(view, id);
                                        if (contentIcon != null) {
                                            id = ViewIds.contentText;
                                            TextView contentText = ViewBindings.findChildViewById(view, id);
                                            if (contentText != null) {
                                                id = ViewIds.contentProgress;
                                                // A ProgressBar subclass under
                                                // ViewIds.contentProgress passes as well.
                                                ProgressBar contentProgress = ViewBindings.findChildViewById(view, id);
                                                if (contentProgress != null) {
                                                    id = ViewIds.emptyContainer;
                                                    // Starts the empty-state group. Its three lookups
                                                    // are interleaved with loadingView in the order
                                                    // emptyContainer, emptyText, loadingView,
                                                    // emptyButton.
                                                    LinearLayout emptyContainer = ViewBindings.findChildViewById(view, id);
                                                    if (emptyContainer != null) {
                                                        id = ViewIds.emptyText;
                                                        TextView emptyText = ViewBindings.findChildViewById(view, id);
                                                        if (emptyText != null) {
                                                            id = ViewIds.loadingView;
                                                            // The inflated view under ViewIds.loadingView must
                                                            // be a SkyLoadingView or a subclass. If it is
                                                            // missing, whether emptyButton exists is never
                                                            // checked.
                                                            SkyLoadingView loadingView = ViewBindings.findChildViewById(view, id);
                                                            if (loadingView != null) {
                                                                id = ViewIds.emptyButton;
                                                                AppCompatImageButton emptyButton = ViewBindings.findChildViewById(view, id);
                                                                if (emptyButton != null) {
                                                                    id = ViewIds.errorFrame;
                                                                    // errorFrame is resolved before any retry view, so
                                                                    // its absence stops binding before
                                                                    // ViewIds.retryFrame is tried.
                                                                    FrameLayout errorFrame = ViewBindings.findChildViewById(view, id);
                                                                    if (errorFrame != null) {
                                                                        id = ViewIds.retryFrame;
                                                                        FrameLayout retryFrame = ViewBindings.findChildViewById(view, id);
                                                                        if (retryFrame != null) {
                                                                            id = ViewIds.retryContainer;
                                                                            // The retry group runs from retryFrame through
                                                                            // retryLabel, nine lookups in a row.
                                                                            LinearLayout retryContainer = ViewBindings.findChildViewById(view, id);
                                                                            if (retryContainer != null) {
                                                                                id = ViewIds.retrySkeleton;
                                                                                ArtifactSkeletonView retrySkeleton = ViewBindings.findChildViewById(view, id);
                                                                                if (retrySkeleton != null) {
                                                                                    id = ViewIds.retryButton;
                                                                                    // ViewIds.retryButton and, further down,
                                                                                    // ViewIds.retryActionButton are distinct ids that
                                                                                    // both resolve to AppCompatImageButton.
                                                                                    AppCompatImageButton retryButton = ViewBindings.findChildViewById(view, id);
                                                                                    if (retryButton != null) {
                                                                                        id = ViewIds.retryIconFrame;
                                                                                        FrameLayout retryIconFrame = ViewBindings.findChildViewById(view, id);
                                                                                        if (retryIconFrame != null) {
                                                                                            id = ViewIds.retryIcon;
                                                                                            // retryIcon is looked up inside retryIconFrame's
                                                                                            // branch, but the search is still from view, not
                                                                                            // from retryIconFrame.
                                                                                            ImageView retryIcon = ViewBindings.findChildViewById(view, id);
                                                                                            if (retryIcon != null) {
                                                                                                id = ViewIds.retryProgress;
                                                                                                ProgressBar retryProgress = ViewBindings.findChildViewById(view, id);
                                                                                                if (retryProgress != null) {
                                                                                                    id = ViewIds.retryActionButton;
                                                                                                    AppCompatImageButton retryActionButton = ViewBindings.findChildViewById(view, id);
                                                                                                    if (retryActionButton != null) {
                                                                                                        id = ViewIds.retryLabel;
                                                                                                        // The last retry lookup. After it the chain moves on
                                                                                                        // to the footer views.
                                                                                                        TextView retryLabel = ViewBindings.findChildViewById(view, id);
                                                                                                        if (retryLabel != null) {
                                                                                                            id = ViewIds.footerFrame;
                                                                                                            // footerFrame opens the footer group of six lookups.
                                                                                                            FrameLayout footerFrame = ViewBindings.findChildViewById(view, id);
                                                                                                            if (footerFrame != null) {
                                                                                                                id = ViewIds.footerContainer;
                                                                                                                LinearLayout footerContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                if (footerContainer != null) {
                                                                                                                    id = ViewIds.footerTitle;
                                                                                                                    // footerTitle, footerSubtitle, footerLabel and
                                                                                                                    // footerHint become four consecutive TextView
                                                                                                                    // arguments. Keep their order in the constructor
                                                                                                                    // call in step with these lookups.
                                                                                                                    TextView footerTitle = ViewBindings.findChildViewById(view, id);
                                                                                                                    if (footerTitle != null) {
                                                                                                                        id = ViewIds.footerSubtitle;
                                                                                                                        TextView footerSubtitle = ViewBindings.findChildViewById(view, id);
                                                                                                                        if (footerSubtitle != null) {
                                                                                                                            id = ViewIds.footerLabel;
                                                                                                                            TextView footerLabel = ViewBindings.findChildViewById(view, id);
                                                                                                                            if (footerLabel != null) {
                                                                                                                                id = ViewIds.footerHint;
                                                                                                                                TextView footerHint = ViewBindings.findChildViewById(view, id);
                                                                                                                                if (footerHint != null) {
                                                                                                                                    id = ViewIds.markdownContainer;
                                                                                                                                    // markdownContainer, markdownView, markdownScroll
                                                                                                                                    // and markdownTitle are looked up in that order, not
                                                                                                                                    // in layout nesting order.
                                                                                                                                    LinearLayout markdownContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                    if (markdownContainer != null) {
                                                                                                                                        id = ViewIds.markdownView;
                                                                                                                                        // The view under ViewIds.markdownView must be a
                                                                                                                                        // SkyMarkdownView or a subclass, or this assignment
                                                                                                                                        // throws ClassCastException.
                                                                                                                                        SkyMarkdownView markdownView = ViewBindings.findChildViewById(view, id);
                                                                                                                                        if (markdownView != null) {
                                                                                                                                            id = ViewIds.markdownScroll;
                                                                                                                                            // Typed as AndroidX NestedScrollView, unlike
                                                                                                                                            // bodyScroll. A platform ScrollView under
                                                                                                                                            // ViewIds.markdownScroll would fail this cast.
                                                                                                                                            NestedScrollView markdownScroll = ViewBindings.findChildViewById(view, id);
                                                                                                                                            if (markdownScroll != null) {
                                                                                                                                                id = ViewIds.markdownTitle;
                                                                                                                                                TextView markdownTitle = ViewBindings.findChildViewById(view, id);
                                                                                                                                                if (markdownTitle != null) {
                                                                                                                                                    id = ViewIds.actionContainer;
                                                                                                                                                    LinearLayout actionContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                                    if (actionContainer != null) {
                                                                                                                                                        id = ViewIds.actionTitle;
                                                                                                                                                        // actionTitle is the last lookup before the included
                                                                                                                                                        // layout.
                                                                                                                                                        TextView actionTitle = ViewBindings.findChildViewById(view, id);
                                                                                                                                                        if (actionTitle != null) {
                                                                                                                                                            id = ViewIds.includedBar;
                                                                                                                                                            // The included layout is fetched as a plain View, so
                                                                                                                                                            // no class is enforced here. Any view with
                                                                                                                                                            // ViewIds.includedBar passes this step.
                                                                                                                                                            View included = ViewBindings.findChildViewById(view, id);
                                                                                                                                                            // This method checks only that the included root is
                                                                                                                                                            // present. Its children are resolved by
                                                                                                                                                            // ButtonRowBinding.bind on the next line.
                                                                                                                                                            if (included != null) {
                                                                                                                                                                // The call runs mid-chain, after actionTitle and
                                                                                                                                                                // before statusContainer. An exception from it
                                                                                                                                                                // leaves bind directly, not through the missing-view
                                                                                                                                                                // message below, and no later id is tried. Its
                                                                                                                                                                // result is not null-checked here.
                                                                                                                                                                ButtonRowBinding includedBar = ButtonRowBinding.bind(included);
                                                                                                                                                                // id moves on only after the nested binding is
                                                                                                                                                                // built, so a later failure reports a panel id,
                                                                                                                                                                // never ViewIds.includedBar.
                                                                                                                                                                id = ViewIds.statusContainer;
                                                                                                                                                                LinearLayout statusContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                if (statusContainer != null) {
                                                                                                                                                                    id = ViewIds.statusText;
                                                                                                                                                                    TextView statusText = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                    if (statusText != null) {
                                                                                                                                                                        id = ViewIds.statusButton;
                                                                                                                                                                        // statusButton closes the three-lookup status group.
                                                                                                                                                                        AppCompatImageButton statusButton = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                        if (statusButton != null) {
                                                                                                                                                                            id = ViewIds.toolContainer;
                                                                                                                                                                            // toolContainer opens the eight lookups of the tool
                                                                                                                                                                            // group, which end at toolLabel.
                                                                                                                                                                            LinearLayout toolContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                            if (toolContainer != null) {
                                                                                                                                                                                id = ViewIds.toolIcon;
                                                                                                                                                                                // ViewIds.toolIcon and, later, ViewIds.toolImage
                                                                                                                                                                                // both resolve to ImageView. Only their positions in
                                                                                                                                                                                // the call keep them apart.
                                                                                                                                                                                ImageView toolIcon = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                if (toolIcon != null) {
                                                                                                                                                                                    id = ViewIds.toolTitle;
                                                                                                                                                                                    TextView toolTitle = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                    if (toolTitle != null) {
                                                                                                                                                                                        id = ViewIds.toolFrame;
                                                                                                                                                                                        FrameLayout toolFrame = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                        if (toolFrame != null) {
                                                                                                                                                                                            id = ViewIds.toolRow;
                                                                                                                                                                                            LinearLayout toolRow = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                            if (toolRow != null) {
                                                                                                                                                                                                id = ViewIds.toolImage;
                                                                                                                                                                                                ImageView toolImage = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                if (toolImage != null) {
                                                                                                                                                                                                    id = ViewIds.toolProgress;
                                                                                                                                                                                                    // Third of the four ProgressBar lookups in the
                                                                                                                                                                                                    // chain.
                                                                                                                                                                                                    ProgressBar toolProgress = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                    if (toolProgress != null) {
                                                                                                                                                                                                        id = ViewIds.toolLabel;
                                                                                                                                                                                                        TextView toolLabel = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                        if (toolLabel != null) {
                                                                                                                                                                                                            id = ViewIds.toolboxContainer;
                                                                                                                                                                                                            // The toolbox group has two lookups,
                                                                                                                                                                                                            // toolboxContainer and toolboxButton.
                                                                                                                                                                                                            LinearLayout toolboxContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                            if (toolboxContainer != null) {
                                                                                                                                                                                                                id = ViewIds.toolboxButton;
                                                                                                                                                                                                                AppCompatImageButton toolboxButton = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                if (toolboxButton != null) {
                                                                                                                                                                                                                    id = ViewIds.sideContainer;
                                                                                                                                                                                                                    // sideContainer opens the side group, which runs
                                                                                                                                                                                                                    // through sideLabel.
                                                                                                                                                                                                                    LinearLayout sideContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                    if (sideContainer != null) {
                                                                                                                                                                                                                        id = ViewIds.sideProgress;
                                                                                                                                                                                                                        // sideProgress is the fourth and last ProgressBar
                                                                                                                                                                                                                        // lookup.
                                                                                                                                                                                                                        ProgressBar sideProgress = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                        if (sideProgress != null) {
                                                                                                                                                                                                                            id = ViewIds.sideRow;
                                                                                                                                                                                                                            LinearLayout sideRow = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                            if (sideRow != null) {
                                                                                                                                                                                                                                id = ViewIds.divider;
                                                                                                                                                                                                                                // divider is fetched as plain View, so any class
                                                                                                                                                                                                                                // under ViewIds.divider passes. Only a missing id
                                                                                                                                                                                                                                // stops the chain here.
                                                                                                                                                                                                                                View divider = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                if (divider != null) {
                                                                                                                                                                                                                                    id = ViewIds.sideTitle;
                                                                                                                                                                                                                                    TextView sideTitle = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                    if (sideTitle != null) {
                                                                                                                                                                                                                                        id = ViewIds.sideButton;
                                                                                                                                                                                                                                        // sideButton is the seventh of the eight
                                                                                                                                                                                                                                        // AppCompatImageButton lookups.
                                                                                                                                                                                                                                        AppCompatImageButton sideButton = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                        if (sideButton != null) {
                                                                                                                                                                                                                                            id = ViewIds.sideLabel;
                                                                                                                                                                                                                                            TextView sideLabel = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                            if (sideLabel != null) {
                                                                                                                                                                                                                                                id = ViewIds.closeActionButton;
                                                                                                                                                                                                                                                // ViewIds.closeActionButton is a different id from
                                                                                                                                                                                                                                                // headerButton, whose view bind holds in the local
                                                                                                                                                                                                                                                // closeButton.
                                                                                                                                                                                                                                                AppCompatImageButton closeActionButton = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                                if (closeActionButton != null) {
                                                                                                                                                                                                                                                    id = ViewIds.bottomContainer;
                                                                                                                                                                                                                                                    // bottomContainer and bottomText are the final two
                                                                                                                                                                                                                                                    // lookups.
                                                                                                                                                                                                                                                    LinearLayout bottomContainer = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                                    if (bottomContainer != null) {
                                                                                                                                                                                                                                                        id = ViewIds.bottomText;
                                                                                                                                                                                                                                                        // The 61st and last lookup.
                                                                                                                                                                                                                                                        TextView bottomText = ViewBindings.findChildViewById(view, id);
                                                                                                                                                                                                                                                        // Reaching this branch means every lookup returned
                                                                                                                                                                                                                                                        // non-null. It is the only path in bind that returns
                                                                                                                                                                                                                                                        // a binding.
                                                                                                                                                                                                                                                        if (bottomText != null) {
                                                                                                                                                                                                                                                            // (FrameLayout) view is cast without a check, so a
                                                                                                                                                                                                                                                            // root of any other class throws ClassCastException
                                                                                                                                                                                                                                                            // here, after every child was found. Arguments are
                                                                                                                                                                                                                                                            // positional and follow field order, with header and
                                                                                                                                                                                                                                                            // closeButton filling headerContainer and
                                                                                                                                                                                                                                                            // headerButton.
                                                                                                                                                                                                                                                            return new ArtifactPanelBinding(
                                                                                                                                                                                                                                                                    (FrameLayout) view,
                                                                                                                                                                                                                                                                    header,
                                                                                                                                                                                                                                                                    closeButton,
                                                                                                                                                                                                                                                                    bodyContainer,
                                                                                                                                                                                                                                                                    bodyTitle,
                                                                                                                                                                                                                                                                    bodyScroll,
                                                                                                                                                                                                                                                                    artifactSkeleton,
                                                                                                                                                                                                                                                                    contentFrame,
                                                                                                                                                                                                                                                                    contentContainer,
                                                                                                                                                                                                                                                                    contentIcon,
                                                                                                                                                                                                                                                                    contentText,
                                                                                                                                                                                                                                                                    contentProgress,
                                                                                                                                                                                                                                                                    emptyContainer,
                                                                                                                                                                                                                                                                    emptyText,
                                                                                                                                                                                                                                                                    loadingView,
                                                                                                                                                                                                                                                                    emptyButton,
                                                                                                                                                                                                                                                                    errorFrame,
                                                                                                                                                                                                                                                                    retryFrame,
                                                                                                                                                                                                                                                                    retryContainer,
                                                                                                                                                                                                                                                                    retrySkeleton,
                                                                                                                                                                                                                                                                    retryButton,
                                                                                                                                                                                                                                                                    retryIconFrame,
                                                                                                                                                                                                                                                                    retryIcon,
                                                                                                                                                                                                                                                                    retryProgress,
                                                                                                                                                                                                                                                                    retryActionButton,
                                                                                                                                                                                                                                                                    retryLabel,
                                                                                                                                                                                                                                                                    footerFrame,
                                                                                                                                                                                                                                                                    footerContainer,
                                                                                                                                                                                                                                                                    footerTitle,
                                                                                                                                                                                                                                                                    footerSubtitle,
                                                                                                                                                                                                                                                                    footerLabel,
                                                                                                                                                                                                                                                                    footerHint,
                                                                                                                                                                                                                                                                    markdownContainer,
                                                                                                                                                                                                                                                                    markdownView,
                                                                                                                                                                                                                                                                    markdownScroll,
                                                                                                                                                                                                                                                                    markdownTitle,
                                                                                                                                                                                                                                                                    actionContainer,
                                                                                                                                                                                                                                                                    actionTitle,
                                                                                                                                                                                                                                                                    includedBar,
                                                                                                                                                                                                                                                                    statusContainer,
                                                                                                                                                                                                                                                                    statusText,
                                                                                                                                                                                                                                                                    statusButton,
                                                                                                                                                                                                                                                                    toolContainer,
                                                                                                                                                                                                                                                                    toolIcon,
                                                                                                                                                                                                                                                                    toolTitle,
                                                                                                                                                                                                                                                                    toolFrame,
                                                                                                                                                                                                                                                                    toolRow,
                                                                                                                                                                                                                                                                    toolImage,
                                                                                                                                                                                                                                                                    toolProgress,
                                                                                                                                                                                                                                                                    toolLabel,
                                                                                                                                                                                                                                                                    toolboxContainer,
                                                                                                                                                                                                                                                                    toolboxButton,
                                                                                                                                                                                                                                                                    sideContainer,
                                                                                                                                                                                                                                                                    sideProgress,
                                                                                                                                                                                                                                                                    sideRow,
                                                                                                                                                                                                                                                                    divider,
                                                                                                                                                                                                                                                                    sideTitle,
                                                                                                                                                                                                                                                                    sideButton,
                                                                                                                                                                                                                                                                    sideLabel,
                                                                                                                                                                                                                                                                    closeActionButton,
                                                                                                                                                                                                                                                                    bottomContainer,
                                                                                                                                                                                                                                                                    bottomText);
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
        // Reached whenever a null check fails, because every successful path returns inside the
        // nest. getResourceName turns the numeric id into its resource name for the message. If
        // the id matches no resource, that call throws Resources.NotFoundException instead.
        throw new NullPointerException("Missing required view with ID: "
                + view.getResources().getResourceName(id));
    }

    /**
     * Inflates LayoutIds.artifactPanel and binds it in one call. parent may be null only when
     * attach is false, because attach true calls parent.addView.
     */
    public static ArtifactPanelBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // attachToRoot is false, so the inflater returns the panel's own root rather than parent.
        // Passing a non-null parent still lets the inflater build layout params from it.
        final View root = inflater.inflate(LayoutIds.artifactPanel, parent, false);
        // Adding the view by hand keeps root pointing at the inflated panel in both cases, which
        // bind needs because it casts that view to FrameLayout.
        if (attach) {
            parent.addView(root);
        }
        // bind runs after any addView. If a required id is missing, the exception is thrown with
        // the panel already inside parent.
        return bind(root);
    }
}

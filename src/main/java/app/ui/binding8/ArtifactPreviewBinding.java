/*
 * Turns an inflated artifact_preview layout into a binding whose fields point at its views.
 * inflate inflates the layout against an optional parent, adds it by hand when asked, then hands
 * the root to bind. bind looks up each required child by id in one fixed nested chain and builds
 * the binding in a single constructor call. The id variable always holds the last id tried, so the
 * NullPointerException thrown on failure names the first absent view.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.ui.watermark.AiGeneratedWatermarkView;
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailArtifactFallbackPreviewView;

import app.res.ResourceIds;
import app.res.ResourceTypes;

/**
 * Typed references to the views of the artifact_preview layout, all resolved once by bind. Every
 * field is final and non-null, so a binding that exists has found all 53 child views and its
 * LinearLayout root. There is no single-argument inflate here; callers pass a parent, or null,
 * explicitly.
 */
public final class ArtifactPreviewBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to LinearLayout only after every lookup succeeds.
     * findChildViewById searches below it and never matches it, so its own id plays no part in
     * binding.
     */
    @NonNull
    public final LinearLayout root;

    /**
     * First lookup, under artifact_content_frame. When it is missing, bind throws straight away
     * with that id and performs none of the remaining 52 lookups.
     */
    @NonNull
    public final FrameLayout contentFrame;

    /**
     * Second lookup, under artifact_watermark_view. The cast on assignment enforces the field's
     * custom view type, so a plain View carrying this id fails with ClassCastException rather than
     * the missing-view message.
     */
    @NonNull
    public final AiGeneratedWatermarkView watermarkView;

    /**
     * Third lookup, under artifact_close_button. The view must be an ImageButton or a subclass of
     * it, because the generic lookup's result is cast to the declared type.
     */
    @NonNull
    public final ImageButton closeButton;

    /**
     * Fourth lookup, under artifact_preview_container. Each lookup starts again from rootView, so
     * this FrameLayout is found at any depth and need not sit inside contentFrame.
     */
    @NonNull
    public final FrameLayout previewContainer;

    /**
     * Fifth lookup, under artifact_thumbnail_image. If two views shared this id, the one under the
     * earliest child of rootView would be bound, since the search returns its first match.
     */
    @NonNull
    public final ImageView thumbnailImage;

    /**
     * Sixth lookup, under artifact_title_text. Any TextView subclass, such as a Button, also
     * passes the cast, so the field type only limits what callers can assume about the view.
     */
    @NonNull
    public final TextView titleText;

    /**
     * Seventh lookup, under artifact_loading_progress. This is one of six ProgressBar fields in
     * this binding, each bound from its own id, so none of them stands in for another.
     */
    @NonNull
    public final ProgressBar loadingProgress;

    /**
     * Eighth lookup, under artifact_info_layout. Reaching it means the seven lookups before it all
     * returned views; a miss here discards them and reports artifact_info_layout.
     */
    @NonNull
    public final LinearLayout infoLayout;

    /**
     * Ninth lookup, under artifact_icon_image. The binding keeps only the reference and sets no
     * image, visibility or listener on this or any other view.
     */
    @NonNull
    public final ImageView iconImage;

    /**
     * Tenth lookup, under artifact_name_text. This is an id separate from artifact_title_text, so
     * nameText and titleText always hold different views.
     */
    @NonNull
    public final TextView nameText;

    /**
     * Eleventh lookup, under artifact_fallback_preview. Its declared type is the fallback preview
     * view class, so the layout must use that class or a subclass for this id, or bind throws
     * ClassCastException.
     */
    @NonNull
    public final ProjectDetailArtifactFallbackPreviewView fallbackPreview;

    /**
     * Twelfth lookup, under artifact_fallback_icon. When it is missing, the eleven views already
     * found are dropped and the exception names artifact_fallback_icon.
     */
    @NonNull
    public final ImageView fallbackIcon;

    /**
     * Thirteenth lookup, under artifact_details_layout. Unlike topDivider or bottomDivider, which
     * accept any View, this id must carry a LinearLayout.
     */
    @NonNull
    public final LinearLayout detailsLayout;

    /**
     * Fourteenth lookup, under artifact_details_progress. bind checks it just before detailsText,
     * so a layout missing both reports this id and never reaches artifact_details_text.
     */
    @NonNull
    public final ProgressBar detailsProgress;

    /**
     * Fifteenth lookup, under artifact_details_text. It is reached only when detailsLayout and
     * detailsProgress were both found.
     */
    @NonNull
    public final TextView detailsText;

    /**
     * Sixteenth lookup, under artifact_actions_layout. Every lookup is an independent search from
     * rootView, so moving one in the chain changes only which id a failure names first.
     */
    @NonNull
    public final LinearLayout actionsLayout;

    /**
     * Seventeenth lookup, under artifact_status_layout. bind does not check that statusText lies
     * inside this layout, only that both ids exist somewhere below rootView.
     */
    @NonNull
    public final LinearLayout statusLayout;

    /**
     * Eighteenth lookup, under artifact_status_text, the last one before the footer lookups that
     * start with artifact_footer_layout.
     */
    @NonNull
    public final TextView statusText;

    /**
     * Nineteenth lookup, under artifact_footer_layout. It is the first of five consecutive footer
     * lookups; artifact_footer_progress comes later, after the two dividers.
     */
    @NonNull
    public final LinearLayout footerLayout;

    /**
     * Twentieth lookup, under artifact_footer_icon. A view of any class other than ImageView or a
     * subclass carrying this id makes bind throw ClassCastException.
     */
    @NonNull
    public final ImageView footerIcon;

    /**
     * Twenty-first lookup, under artifact_footer_container. It is one of six FrameLayout fields,
     * each bound from its own id.
     */
    @NonNull
    public final FrameLayout footerContainer;

    /**
     * Twenty-second lookup, under artifact_footer_image. It is distinct from footerIcon and
     * thumbnailImage, which come from their own ids even though all three are ImageViews.
     */
    @NonNull
    public final ImageView footerImage;

    /**
     * Twenty-third lookup, under artifact_footer_info_layout, the last of the five consecutive
     * footer lookups before the dividers.
     */
    @NonNull
    public final LinearLayout footerInfoLayout;

    /**
     * Twenty-fourth lookup, under artifact_top_divider. Typed as View, so the cast after the
     * lookup cannot fail, and only a missing id stops bind here.
     */
    @NonNull
    public final View topDivider;

    /**
     * Twenty-fifth lookup, under artifact_bottom_divider. Like topDivider it accepts any view
     * class, and callers holding it can use only View methods without a cast.
     */
    @NonNull
    public final View bottomDivider;

    /**
     * Twenty-sixth lookup, under artifact_footer_progress. bind checks it after the two dividers
     * rather than together with the other footer ids.
     */
    @NonNull
    public final ProgressBar footerProgress;

    /**
     * Twenty-seventh lookup, under artifact_overlay_container; overlayText is looked up next,
     * under its own id.
     */
    @NonNull
    public final FrameLayout overlayContainer;

    /**
     * Twenty-eighth lookup, under artifact_overlay_text. When it is missing the message names
     * artifact_overlay_text even if later views such as shareButton are also absent, since the
     * chain stops at the first miss.
     */
    @NonNull
    public final TextView overlayText;

    /**
     * Twenty-ninth lookup, under artifact_share_button; the view must be an ImageButton or a
     * subclass.
     */
    @NonNull
    public final ImageButton shareButton;

    /**
     * Thirtieth lookup, under artifact_download_button. It is a different view from
     * projectDetailArtifactDownload, which is a LinearLayout found under its own id.
     */
    @NonNull
    public final ImageButton downloadButton;

    /**
     * Thirty-first lookup, under artifact_menu_container, the fifth of the six FrameLayout
     * lookups.
     */
    @NonNull
    public final FrameLayout menuContainer;

    /**
     * Thirty-second lookup, under artifact_menu_button, the last of the four ImageButton fields
     * after closeButton, shareButton and downloadButton.
     */
    @NonNull
    public final ImageButton menuButton;

    /**
     * Thirty-third lookup, under artifact_menu_text. A binding exists only if this lookup and all
     * twenty later ones also succeed.
     */
    @NonNull
    public final TextView menuText;

    /**
     * The artifact card's own views, which chat.ui.GenericArtifactViewHolder reads; bind looks them up
     * after menuText, in this order.
     */
    @NonNull
    public final TextView projectDetailArtifactQuote;

    /**
     * Thirty-fifth lookup, a TextView. The ProgressBar in the next field is the thirty-sixth, so a
     * layout holding this view without that bar still fails to bind.
     */
    @NonNull
    public final TextView projectDetailArtifactSaveToDrive;

    /**
     * Thirty-sixth lookup, a ProgressBar bound separately from the TextView above it.
     */
    @NonNull
    public final ProgressBar projectDetailArtifactSaveToDriveLoading;

    /**
     * Thirty-seventh lookup, a TextView found by its own id anywhere below rootView.
     */
    @NonNull
    public final TextView projectDetailArtifactCreateWithFiles;

    /**
     * Thirty-eighth lookup, a LinearLayout. The icon, loading bar and text in the next three
     * fields are three further lookups, and bind does not check that they lie inside this layout.
     */
    @NonNull
    public final LinearLayout projectDetailArtifactDownload;

    /**
     * Thirty-ninth lookup; the view under its id must be an ImageView or a subclass.
     */
    @NonNull
    public final ImageView projectDetailArtifactDownloadIcon;

    /**
     * Fortieth lookup, a ProgressBar, the fifth of the six in this binding.
     */
    @NonNull
    public final ProgressBar projectDetailArtifactDownloadLoading;

    /**
     * Forty-first lookup, a TextView, closing the four download lookups that began with
     * projectDetailArtifactDownload.
     */
    @NonNull
    public final TextView projectDetailArtifactDownloadText;

    /**
     * Forty-second lookup, an ImageView checked between the download text and the lock image.
     */
    @NonNull
    public final ImageView projectDetailArtifactNanoBanana;

    /**
     * Forty-third lookup, an ImageView. The tip text in the next field is a separate required
     * lookup under its own id.
     */
    @NonNull
    public final ImageView projectDetailArtifactLock;

    /**
     * Forty-fourth lookup, a TextView, reached only when the lock image was found.
     */
    @NonNull
    public final TextView projectDetailArtifactLockTip;

    /**
     * Forty-fifth lookup, a TextView. Like every field here it is required, so a layout without
     * this id cannot be bound by this class.
     */
    @NonNull
    public final TextView projectDetailArtifactFailed;

    /**
     * Forty-sixth lookup, a LinearLayout; the text in the next field is looked up after it by its
     * own id.
     */
    @NonNull
    public final LinearLayout projectDetailArtifactMetaRow;

    /**
     * Forty-seventh lookup, a TextView.
     */
    @NonNull
    public final TextView projectDetailArtifactMeta;

    /**
     * Forty-eighth lookup, typed as View, so any view class carrying the id is accepted and only
     * its absence stops bind.
     */
    @NonNull
    public final View projectDetailArtifactPublishDivider;

    /**
     * Forty-ninth lookup, the last of the six FrameLayout fields.
     */
    @NonNull
    public final FrameLayout projectDetailArtifactPublishStatus;

    /**
     * Fiftieth lookup, the last of the six ProgressBar fields.
     */
    @NonNull
    public final ProgressBar projectDetailArtifactPublishLoading;

    /**
     * Fifty-first lookup, a LinearLayout.
     */
    @NonNull
    public final LinearLayout projectDetailArtifactPublishBadge;

    /**
     * Fifty-second lookup, typed as View like the divider fields, so only a missing id can stop
     * bind here.
     */
    @NonNull
    public final View projectDetailArtifactPublishBadgeIndicator;

    /**
     * Fifty-third and last lookup. Once it returns a view, bind casts the root and calls the
     * constructor.
     */
    @NonNull
    public final TextView projectDetailArtifactPublishBadgeText;

    public ArtifactPreviewBinding(
            @NonNull LinearLayout root,
            @NonNull FrameLayout contentFrame,
            @NonNull AiGeneratedWatermarkView watermarkView,
            @NonNull ImageButton closeButton,
            @NonNull FrameLayout previewContainer,
            @NonNull ImageView thumbnailImage,
            @NonNull TextView titleText,
            @NonNull ProgressBar loadingProgress,
            @NonNull LinearLayout infoLayout,
            @NonNull ImageView iconImage,
            @NonNull TextView nameText,
            @NonNull ProjectDetailArtifactFallbackPreviewView fallbackPreview,
            @NonNull ImageView fallbackIcon,
            @NonNull LinearLayout detailsLayout,
            @NonNull ProgressBar detailsProgress,
            @NonNull TextView detailsText,
            @NonNull LinearLayout actionsLayout,
            @NonNull LinearLayout statusLayout,
            @NonNull TextView statusText,
            @NonNull LinearLayout footerLayout,
            @NonNull ImageView footerIcon,
            @NonNull FrameLayout footerContainer,
            @NonNull ImageView footerImage,
            @NonNull LinearLayout footerInfoLayout,
            @NonNull View topDivider,
            @NonNull View bottomDivider,
            @NonNull ProgressBar footerProgress,
            @NonNull FrameLayout overlayContainer,
            @NonNull TextView overlayText,
            @NonNull ImageButton shareButton,
            @NonNull ImageButton downloadButton,
            @NonNull FrameLayout menuContainer,
            @NonNull ImageButton menuButton,
            @NonNull TextView menuText,
            @NonNull TextView projectDetailArtifactQuote,
            @NonNull TextView projectDetailArtifactSaveToDrive,
            @NonNull ProgressBar projectDetailArtifactSaveToDriveLoading,
            @NonNull TextView projectDetailArtifactCreateWithFiles,
            @NonNull LinearLayout projectDetailArtifactDownload,
            @NonNull ImageView projectDetailArtifactDownloadIcon,
            @NonNull ProgressBar projectDetailArtifactDownloadLoading,
            @NonNull TextView projectDetailArtifactDownloadText,
            @NonNull ImageView projectDetailArtifactNanoBanana,
            @NonNull ImageView projectDetailArtifactLock,
            @NonNull TextView projectDetailArtifactLockTip,
            @NonNull TextView projectDetailArtifactFailed,
            @NonNull LinearLayout projectDetailArtifactMetaRow,
            @NonNull TextView projectDetailArtifactMeta,
            @NonNull View projectDetailArtifactPublishDivider,
            @NonNull FrameLayout projectDetailArtifactPublishStatus,
            @NonNull ProgressBar projectDetailArtifactPublishLoading,
            @NonNull LinearLayout projectDetailArtifactPublishBadge,
            @NonNull View projectDetailArtifactPublishBadgeIndicator,
            @NonNull TextView projectDetailArtifactPublishBadgeText) {
        // Assignments follow parameter order. Many parameters share a type, such as the fourteen
        // TextView ones, so swapping two of them compiles and binds the wrong views.
        this.root = root;
        this.contentFrame = contentFrame;
        this.watermarkView = watermarkView;
        this.closeButton = closeButton;
        this.previewContainer = previewContainer;
        this.thumbnailImage = thumbnailImage;
        this.titleText = titleText;
        this.loadingProgress = loadingProgress;
        this.infoLayout = infoLayout;
        this.iconImage = iconImage;
        this.nameText = nameText;
        this.fallbackPreview = fallbackPreview;
        this.fallbackIcon = fallbackIcon;
        this.detailsLayout = detailsLayout;
        this.detailsProgress = detailsProgress;
        this.detailsText = detailsText;
        this.actionsLayout = actionsLayout;
        this.statusLayout = statusLayout;
        this.statusText = statusText;
        this.footerLayout = footerLayout;
        this.footerIcon = footerIcon;
        this.footerContainer = footerContainer;
        this.footerImage = footerImage;
        this.footerInfoLayout = footerInfoLayout;
        this.topDivider = topDivider;
        this.bottomDivider = bottomDivider;
        this.footerProgress = footerProgress;
        this.overlayContainer = overlayContainer;
        this.overlayText = overlayText;
        this.shareButton = shareButton;
        this.downloadButton = downloadButton;
        this.menuContainer = menuContainer;
        this.menuButton = menuButton;
        this.menuText = menuText;
        this.projectDetailArtifactQuote = projectDetailArtifactQuote;
        this.projectDetailArtifactSaveToDrive = projectDetailArtifactSaveToDrive;
        this.projectDetailArtifactSaveToDriveLoading = projectDetailArtifactSaveToDriveLoading;
        this.projectDetailArtifactCreateWithFiles = projectDetailArtifactCreateWithFiles;
        this.projectDetailArtifactDownload = projectDetailArtifactDownload;
        this.projectDetailArtifactDownloadIcon = projectDetailArtifactDownloadIcon;
        this.projectDetailArtifactDownloadLoading = projectDetailArtifactDownloadLoading;
        this.projectDetailArtifactDownloadText = projectDetailArtifactDownloadText;
        this.projectDetailArtifactNanoBanana = projectDetailArtifactNanoBanana;
        this.projectDetailArtifactLock = projectDetailArtifactLock;
        this.projectDetailArtifactLockTip = projectDetailArtifactLockTip;
        this.projectDetailArtifactFailed = projectDetailArtifactFailed;
        this.projectDetailArtifactMetaRow = projectDetailArtifactMetaRow;
        this.projectDetailArtifactMeta = projectDetailArtifactMeta;
        this.projectDetailArtifactPublishDivider = projectDetailArtifactPublishDivider;
        this.projectDetailArtifactPublishStatus = projectDetailArtifactPublishStatus;
        this.projectDetailArtifactPublishLoading = projectDetailArtifactPublishLoading;
        this.projectDetailArtifactPublishBadge = projectDetailArtifactPublishBadge;
        this.projectDetailArtifactPublishBadgeIndicator = projectDetailArtifactPublishBadgeIndicator;
        this.projectDetailArtifactPublishBadgeText = projectDetailArtifactPublishBadgeText;
    }

    /**
     * Returns root with the narrower LinearLayout type, which bind's cast guarantees for instances
     * it builds.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Looks up all 53 required children of rootView in a fixed order, and returns a binding only
     * when every one is present. A new view needs a field, a constructor parameter, a nested
     * lookup here and an argument in the final call, all kept in the same order.
     */
    @NonNull
    public static ArtifactPreviewBinding bind(@NonNull View rootView) {
        // Each step first sets id and then searches, so at any throw id holds the id whose lookup
        // returned null. For example, with contentFrame and watermarkView present but closeButton
        // absent, id is artifact_close_button when control falls out.
        int id = ResourceIds.artifact_content_frame;
        // findChildViewById returns null when rootView is not a ViewGroup, so a leaf view passed
        // in fails at this first lookup, and the message names artifact_content_frame.
        FrameLayout contentFrame = ViewBindings.findChildViewById(rootView, id);
        if (contentFrame != null) {
            // Each found view lives in a local scoped to its own if block, so all of them reach
            // the constructor call only at the deepest level; a miss drops them as control leaves
            // the blocks.
            id = ResourceIds.artifact_watermark_view;
            AiGeneratedWatermarkView watermarkView = ViewBindings.findChildViewById(rootView, id);
            if (watermarkView != null) {
                id = ResourceIds.artifact_close_button;
                ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
                if (closeButton != null) {
                    id = ResourceIds.artifact_preview_container;
                    FrameLayout previewContainer = ViewBindings.findChildViewById(rootView, id);
                    if (previewContainer != null) {
                        id = ResourceIds.artifact_thumbnail_image;
                        ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
                        if (thumbnailImage != null) {
                            id = ResourceIds.artifact_title_text;
                            TextView titleText = ViewBindings.findChildViewById(rootView, id);
                            if (titleText != null) {
                                id = ResourceIds.artifact_loading_progress;
                                ProgressBar loadingProgress = ViewBindings.findChildViewById(rootView, id);
                                if (loadingProgress != null) {
                                    id = ResourceIds.artifact_info_layout;
                                    LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
                                    if (infoLayout != null) {
                                        id = ResourceIds.artifact_icon_image;
                                        ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
                                        if (iconImage != null) {
                                            id = ResourceIds.artifact_name_text;
                                            TextView nameText = ViewBindings.findChildViewById(rootView, id);
                                            if (nameText != null) {
                                                id = ResourceIds.artifact_fallback_preview;
                                                // The generic result is cast to the declared local
                                                // type at this assignment, before the null test
                                                // below. A wrong-class view therefore throws
                                                // ClassCastException, while null passes the cast and
                                                // takes the missing-view path.
                                                ProjectDetailArtifactFallbackPreviewView fallbackPreview = ViewBindings.findChildViewById(rootView, id);
                                                if (fallbackPreview != null) {
                                                    id = ResourceIds.artifact_fallback_icon;
                                                    ImageView fallbackIcon = ViewBindings.findChildViewById(rootView, id);
                                                    if (fallbackIcon != null) {
                                                        id = ResourceIds.artifact_details_layout;
                                                        LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
                                                        if (detailsLayout != null) {
                                                            id = ResourceIds.artifact_details_progress;
                                                            ProgressBar detailsProgress = ViewBindings.findChildViewById(rootView, id);
                                                            if (detailsProgress != null) {
                                                                id = ResourceIds.artifact_details_text;
                                                                TextView detailsText = ViewBindings.findChildViewById(rootView, id);
                                                                if (detailsText != null) {
                                                                    id = ResourceIds.artifact_actions_layout;
                                                                    LinearLayout actionsLayout = ViewBindings.findChildViewById(rootView, id);
                                                                    if (actionsLayout != null) {
                                                                        id = ResourceIds.artifact_status_layout;
                                                                        LinearLayout statusLayout = ViewBindings.findChildViewById(rootView, id);
                                                                        if (statusLayout != null) {
                                                                            id = ResourceIds.artifact_status_text;
                                                                            TextView statusText = ViewBindings.findChildViewById(rootView, id);
                                                                            if (statusText != null) {
                                                                                id = ResourceIds.artifact_footer_layout;
                                                                                LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                if (footerLayout != null) {
                                                                                    id = ResourceIds.artifact_footer_icon;
                                                                                    ImageView footerIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                    if (footerIcon != null) {
                                                                                        id = ResourceIds.artifact_footer_container;
                                                                                        FrameLayout footerContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                        if (footerContainer != null) {
                                                                                            id = ResourceIds.artifact_footer_image;
                                                                                            ImageView footerImage = ViewBindings.findChildViewById(rootView, id);
                                                                                            if (footerImage != null) {
                                                                                                id = ResourceIds.artifact_footer_info_layout;
                                                                                                LinearLayout footerInfoLayout = ViewBindings.findChildViewById(rootView, id);
                                                                                                if (footerInfoLayout != null) {
                                                                                                    id = ResourceIds.artifact_top_divider;
                                                                                                    View topDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                    if (topDivider != null) {
                                                                                                        id = ResourceIds.artifact_bottom_divider;
                                                                                                        View bottomDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                        if (bottomDivider != null) {
                                                                                                            id = ResourceIds.artifact_footer_progress;
                                                                                                            ProgressBar footerProgress = ViewBindings.findChildViewById(rootView, id);
                                                                                                            if (footerProgress != null) {
                                                                                                                id = ResourceIds.artifact_overlay_container;
                                                                                                                FrameLayout overlayContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                if (overlayContainer != null) {
                                                                                                                    id = ResourceIds.artifact_overlay_text;
                                                                                                                    TextView overlayText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                    if (overlayText != null) {
                                                                                                                        id = ResourceIds.artifact_share_button;
                                                                                                                        ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                        if (shareButton != null) {
                                                                                                                            id = ResourceIds.artifact_download_button;
                                                                                                                            ImageButton downloadButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                            if (downloadButton != null) {
                                                                                                                                id = ResourceIds.artifact_menu_container;
                                                                                                                                FrameLayout menuContainer = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                if (menuContainer != null) {
                                                                                                                                    id = ResourceIds.artifact_menu_button;
                                                                                                                                    ImageButton menuButton = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                    if (menuButton != null) {
                                                                                                                                        id = ResourceIds.artifact_menu_text;
                                                                                                                                        TextView menuText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                        if (menuText != null) {
                                                                                                                                            // All 33 locals above are non-null when this line
                                                                                                                                            // runs. A miss from here on reports a
                                                                                                                                            // project_detail_artifact id, never an artifact_
                                                                                                                                            // one.
                                                                                                                                            id = ResourceIds.project_detail_artifact_quote;
                                                                                                                                            TextView projectDetailArtifactQuote = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                            if (projectDetailArtifactQuote != null) {
                                                                                                                                                id = ResourceIds.project_detail_artifact_save_to_drive;
                                                                                                                                                TextView projectDetailArtifactSaveToDrive = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                if (projectDetailArtifactSaveToDrive != null) {
                                                                                                                                                    id = ResourceIds.project_detail_artifact_save_to_drive_loading;
                                                                                                                                                    ProgressBar projectDetailArtifactSaveToDriveLoading = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                    if (projectDetailArtifactSaveToDriveLoading != null) {
                                                                                                                                                        id = ResourceIds.project_detail_artifact_create_with_files;
                                                                                                                                                        TextView projectDetailArtifactCreateWithFiles = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                        if (projectDetailArtifactCreateWithFiles != null) {
                                                                                                                                                            id = ResourceIds.project_detail_artifact_download;
                                                                                                                                                            LinearLayout projectDetailArtifactDownload = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                            if (projectDetailArtifactDownload != null) {
                                                                                                                                                                id = ResourceIds.project_detail_artifact_download_icon;
                                                                                                                                                                ImageView projectDetailArtifactDownloadIcon = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                if (projectDetailArtifactDownloadIcon != null) {
                                                                                                                                                                    id = ResourceIds.project_detail_artifact_download_loading;
                                                                                                                                                                    ProgressBar projectDetailArtifactDownloadLoading = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                    if (projectDetailArtifactDownloadLoading != null) {
                                                                                                                                                                        id = ResourceIds.project_detail_artifact_download_text;
                                                                                                                                                                        TextView projectDetailArtifactDownloadText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                        if (projectDetailArtifactDownloadText != null) {
                                                                                                                                                                            id = ResourceIds.project_detail_artifact_nano_banana;
                                                                                                                                                                            ImageView projectDetailArtifactNanoBanana = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                            if (projectDetailArtifactNanoBanana != null) {
                                                                                                                                                                                id = ResourceIds.project_detail_artifact_lock;
                                                                                                                                                                                ImageView projectDetailArtifactLock = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                if (projectDetailArtifactLock != null) {
                                                                                                                                                                                    id = ResourceIds.project_detail_artifact_lock_tip;
                                                                                                                                                                                    TextView projectDetailArtifactLockTip = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                    if (projectDetailArtifactLockTip != null) {
                                                                                                                                                                                        id = ResourceIds.project_detail_artifact_failed;
                                                                                                                                                                                        TextView projectDetailArtifactFailed = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                        if (projectDetailArtifactFailed != null) {
                                                                                                                                                                                            id = ResourceIds.project_detail_artifact_meta_row;
                                                                                                                                                                                            LinearLayout projectDetailArtifactMetaRow = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                            if (projectDetailArtifactMetaRow != null) {
                                                                                                                                                                                                id = ResourceIds.project_detail_artifact_meta;
                                                                                                                                                                                                TextView projectDetailArtifactMeta = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                if (projectDetailArtifactMeta != null) {
                                                                                                                                                                                                    id = ResourceIds.project_detail_artifact_publish_divider;
                                                                                                                                                                                                    View projectDetailArtifactPublishDivider = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                    if (projectDetailArtifactPublishDivider != null) {
                                                                                                                                                                                                        id = ResourceIds.project_detail_artifact_publish_status;
                                                                                                                                                                                                        FrameLayout projectDetailArtifactPublishStatus = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                        if (projectDetailArtifactPublishStatus != null) {
                                                                                                                                                                                                            id = ResourceIds.project_detail_artifact_publish_loading;
                                                                                                                                                                                                            ProgressBar projectDetailArtifactPublishLoading = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                            if (projectDetailArtifactPublishLoading != null) {
                                                                                                                                                                                                                id = ResourceIds.project_detail_artifact_publish_badge;
                                                                                                                                                                                                                LinearLayout projectDetailArtifactPublishBadge = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                if (projectDetailArtifactPublishBadge != null) {
                                                                                                                                                                                                                    id = ResourceIds.project_detail_artifact_publish_badge_indicator;
                                                                                                                                                                                                                    View projectDetailArtifactPublishBadgeIndicator = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                    if (projectDetailArtifactPublishBadgeIndicator != null) {
                                                                                                                                                                                                                        id = ResourceIds.project_detail_artifact_publish_badge_text;
                                                                                                                                                                                                                        TextView projectDetailArtifactPublishBadgeText = ViewBindings.findChildViewById(rootView, id);
                                                                                                                                                                                                                        if (projectDetailArtifactPublishBadgeText != null) {
                                                                                                                                                                                                                            // This is reached only when all 53 lookups return
                                                                                                                                                                                                                            // non-null. The root cast happens here, last, so a
                                                                                                                                                                                                                            // root that is not a LinearLayout surfaces as
                                                                                                                                                                                                                            // ClassCastException only after every child was
                                                                                                                                                                                                                            // found. The arguments mirror the constructor
                                                                                                                                                                                                                            // parameters one for one.
                                                                                                                                                                                                                            return new ArtifactPreviewBinding((LinearLayout) rootView, contentFrame, watermarkView, closeButton, previewContainer, thumbnailImage, titleText, loadingProgress, infoLayout, iconImage, nameText, fallbackPreview, fallbackIcon, detailsLayout, detailsProgress, detailsText, actionsLayout, statusLayout, statusText, footerLayout, footerIcon, footerContainer, footerImage, footerInfoLayout, topDivider, bottomDivider, footerProgress, overlayContainer, overlayText, shareButton, downloadButton, menuContainer, menuButton, menuText, projectDetailArtifactQuote, projectDetailArtifactSaveToDrive, projectDetailArtifactSaveToDriveLoading, projectDetailArtifactCreateWithFiles, projectDetailArtifactDownload, projectDetailArtifactDownloadIcon, projectDetailArtifactDownloadLoading, projectDetailArtifactDownloadText, projectDetailArtifactNanoBanana, projectDetailArtifactLock, projectDetailArtifactLockTip, projectDetailArtifactFailed, projectDetailArtifactMetaRow, projectDetailArtifactMeta, projectDetailArtifactPublishDivider, projectDetailArtifactPublishStatus, projectDetailArtifactPublishLoading, projectDetailArtifactPublishBadge, projectDetailArtifactPublishBadgeIndicator, projectDetailArtifactPublishBadgeText);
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
        // Control reaches this by falling out of whichever if failed first. getResourceName
        // expands id to its package:type/entry form, so the entry part is the id's name, such as
        // artifact_close_button in the example above.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    /**
     * Inflates with attachToRoot false so that a non-null parent only supplies layout params;
     * attaching is done by addView before bind runs, so if bind then throws the view stays in
     * parent. attachToParent true with a null parent throws NullPointerException at addView.
     */
    @NonNull
    public static ArtifactPreviewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View rootView = inflater.inflate(ResourceTypes.artifact_preview, parent, false);
        if (attachToParent) {
            parent.addView(rootView);
        }
        return bind(rootView);
    }
}

/*
 * Gives typed access to the views of the media_preview layout, which holds a media area and a
 * poster card whose views all carry project_detail_poster ids. inflate creates the tree from
 * ResourceTypes.media_preview and forwards the root to bind. bind walks the required ids in one
 * fixed order, stops at the first one it cannot find and throws; otherwise it passes every view to
 * the constructor. Ids for the media part come from ResourceIds, while the poster ids come from
 * the imported R class, so both resource sets must be present in the app.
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
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.fenvetra.tiangong.R;
import com.airbnb.lottie.LottieAnimationView;
import com.cybetor.core.imageloader.progressive.GlideProgressiveImageView;
import com.altavik.core.ui.watermark.AiGeneratedWatermarkView;

/**
 * Binds media_preview: a FrameLayout root with forty-seven required child views, including library
 * types from Lottie and the image loader and a project watermark view. Each declared type must be
 * the layout view's class or a supertype of it.
 */
public final class MediaPreviewBinding implements ViewBinding {
  /**
   * Root of media_preview; bind casts the given view to FrameLayout, so the layout's top element
   * must be a FrameLayout or a subclass of it.
   */
  @NonNull
  public final FrameLayout rootView;

  /**
   * First id checked by bind, so if none of the expected ids exist under the root, the error names
   * media_container.
   */
  @NonNull
  public final FrameLayout mediaContainer;

  /**
   * Bound from image_watermark_view; the separate watermark field further down has the same type
   * but comes from project_detail_poster_watermark, so the two must not be swapped.
   */
  @NonNull
  public final AiGeneratedWatermarkView imageWatermarkView;

  @NonNull
  public final FrameLayout closeButtonContainer;

  @NonNull
  public final TextView txtUnlocked;

  @NonNull
  public final FrameLayout shareIndicator;

  @NonNull
  public final ImageView imageView;

  /**
   * Declared as ProgressBar, so the view with id btn_share must be a ProgressBar or a subclass of
   * it, and only ProgressBar methods are available through this field.
   */
  @NonNull
  public final ProgressBar btnShare;

  @NonNull
  public final TextView txtShareCount;

  @NonNull
  public final LinearLayout mobileStorageView;

  /**
   * Same image-loader class as projectDetailPosterImage; each field maps to its own id,
   * gif_preview_view and project_detail_poster_image.
   */
  @NonNull
  public final GlideProgressiveImageView gifPreviewView;

  @NonNull
  public final FrameLayout videoView;

  /**
   * Typed only as View, so any view class in the layout satisfies the lookup, and only View
   * methods are reachable without a cast.
   */
  @NonNull
  public final View videoFooter;

  @NonNull
  public final FrameLayout rotateButton;

  @NonNull
  public final ImageButton btnClose;

  @NonNull
  public final TextView txtGeneratePrompt;

  @NonNull
  public final LinearLayout infoButton;

  @NonNull
  public final LottieAnimationView lottieCoinView;

  @NonNull
  public final View lottieBackgroundView;

  /**
   * Declared as TextView although the id is btn_menu; the layout view must be a TextView or a
   * subclass of it.
   */
  @NonNull
  public final TextView btnMenu;

  @NonNull
  public final LinearLayout moreButton;

  @NonNull
  public final LinearLayout deleteButton;

  /**
   * btnMore and btnDelete are ImageButton views with ids btn_more and btn_delete, distinct from
   * the LinearLayout fields moreButton and deleteButton bound from more_button and delete_button;
   * all four are required.
   */
  @NonNull
  public final ImageButton btnMore;

  @NonNull
  public final ImageButton btnDelete;

  /**
   * Bound from preview_watermark_view rather than an id named watermark_view, and typed
   * FrameLayout, unlike the two AiGeneratedWatermarkView fields.
   */
  @NonNull
  public final FrameLayout watermarkView;

  /**
   * The poster card's own views, which chat.ui.PosterViewHolder reads; bind looks them up after
   * watermarkView, in this order.
   */
  @NonNull
  public final FrameLayout projectDetailPosterContainer;

  @NonNull
  public final GlideProgressiveImageView projectDetailPosterImage;

  /**
   * Plain View like videoFooter, so the layout may use any view class for
   * project_detail_poster_loading_overlay.
   */
  @NonNull
  public final View projectDetailPosterLoadingOverlay;

  @NonNull
  public final LottieAnimationView projectDetailPosterLoadingLottie;

  @NonNull
  public final TextView projectDetailPosterLoadingText;

  @NonNull
  public final TextView projectDetailPosterFailed;

  @NonNull
  public final ImageView projectDetailPosterLock;

  @NonNull
  public final TextView projectDetailPosterLockTip;

  @NonNull
  public final TextView projectDetailPosterDebugInfo;

  /**
   * The poster card's own AiGeneratedWatermarkView, looked up with
   * project_detail_poster_watermark.
   */
  @NonNull
  public final AiGeneratedWatermarkView watermark;

  @NonNull
  public final LinearLayout projectDetailPosterActions;

  @NonNull
  public final TextView projectDetailPosterEdit;

  @NonNull
  public final ImageView projectDetailPosterQuote;

  @NonNull
  public final ImageView projectDetailPosterSaveToDrive;

  @NonNull
  public final ProgressBar projectDetailPosterSaveToDriveLoading;

  @NonNull
  public final FrameLayout projectDetailPosterDownload;

  @NonNull
  public final ImageView projectDetailPosterDownloadIcon;

  @NonNull
  public final ProgressBar projectDetailPosterDownloadLoading;

  @NonNull
  public final LinearLayout projectDetailPosterImageGuide;

  @NonNull
  public final ImageView projectDetailPosterImageGuideArrow;

  @NonNull
  public final FrameLayout projectDetailPosterImageGuideBubble;

  @NonNull
  public final TextView projectDetailPosterImageGuideText;

  /**
   * Bound from project_detail_poster_image_guide_close, so it belongs to the poster image guide,
   * not to btnClose (btn_close) or closeButtonContainer (close_button_container).
   */
  @NonNull
  public final ImageView closeButton;

  /**
   * Parameter order equals field order and bind's lookup order. Many neighbouring parameters share
   * a type, such as several ImageView or TextView in a row, so a swapped argument still compiles;
   * a direct caller must follow the declaration exactly.
   */
  public MediaPreviewBinding(@NonNull FrameLayout rootView,
      @NonNull FrameLayout mediaContainer, @NonNull AiGeneratedWatermarkView imageWatermarkView,
      @NonNull FrameLayout closeButtonContainer, @NonNull TextView txtUnlocked,
      @NonNull FrameLayout shareIndicator, @NonNull ImageView imageView,
      @NonNull ProgressBar btnShare, @NonNull TextView txtShareCount,
      @NonNull LinearLayout mobileStorageView, @NonNull GlideProgressiveImageView gifPreviewView,
      @NonNull FrameLayout videoView, @NonNull View videoFooter,
      @NonNull FrameLayout rotateButton, @NonNull ImageButton btnClose,
      @NonNull TextView txtGeneratePrompt, @NonNull LinearLayout infoButton,
      @NonNull LottieAnimationView lottieCoinView, @NonNull View lottieBackgroundView,
      @NonNull TextView btnMenu, @NonNull LinearLayout moreButton,
      @NonNull LinearLayout deleteButton, @NonNull ImageButton btnMore,
      @NonNull ImageButton btnDelete, @NonNull FrameLayout watermarkView,
      @NonNull FrameLayout projectDetailPosterContainer,
      @NonNull GlideProgressiveImageView projectDetailPosterImage,
      @NonNull View projectDetailPosterLoadingOverlay,
      @NonNull LottieAnimationView projectDetailPosterLoadingLottie,
      @NonNull TextView projectDetailPosterLoadingText,
      @NonNull TextView projectDetailPosterFailed,
      @NonNull ImageView projectDetailPosterLock,
      @NonNull TextView projectDetailPosterLockTip,
      @NonNull TextView projectDetailPosterDebugInfo,
      @NonNull AiGeneratedWatermarkView watermark,
      @NonNull LinearLayout projectDetailPosterActions,
      @NonNull TextView projectDetailPosterEdit,
      @NonNull ImageView projectDetailPosterQuote,
      @NonNull ImageView projectDetailPosterSaveToDrive,
      @NonNull ProgressBar projectDetailPosterSaveToDriveLoading,
      @NonNull FrameLayout projectDetailPosterDownload,
      @NonNull ImageView projectDetailPosterDownloadIcon,
      @NonNull ProgressBar projectDetailPosterDownloadLoading,
      @NonNull LinearLayout projectDetailPosterImageGuide,
      @NonNull ImageView projectDetailPosterImageGuideArrow,
      @NonNull FrameLayout projectDetailPosterImageGuideBubble,
      @NonNull TextView projectDetailPosterImageGuideText,
      @NonNull ImageView closeButton) {
    this.rootView = rootView;
    this.mediaContainer = mediaContainer;
    this.imageWatermarkView = imageWatermarkView;
    this.closeButtonContainer = closeButtonContainer;
    this.txtUnlocked = txtUnlocked;
    this.shareIndicator = shareIndicator;
    this.imageView = imageView;
    this.btnShare = btnShare;
    this.txtShareCount = txtShareCount;
    this.mobileStorageView = mobileStorageView;
    this.gifPreviewView = gifPreviewView;
    this.videoView = videoView;
    this.videoFooter = videoFooter;
    this.rotateButton = rotateButton;
    this.btnClose = btnClose;
    this.txtGeneratePrompt = txtGeneratePrompt;
    this.infoButton = infoButton;
    this.lottieCoinView = lottieCoinView;
    this.lottieBackgroundView = lottieBackgroundView;
    this.btnMenu = btnMenu;
    this.moreButton = moreButton;
    this.deleteButton = deleteButton;
    this.btnMore = btnMore;
    this.btnDelete = btnDelete;
    this.watermarkView = watermarkView;
    this.projectDetailPosterContainer = projectDetailPosterContainer;
    this.projectDetailPosterImage = projectDetailPosterImage;
    this.projectDetailPosterLoadingOverlay = projectDetailPosterLoadingOverlay;
    this.projectDetailPosterLoadingLottie = projectDetailPosterLoadingLottie;
    this.projectDetailPosterLoadingText = projectDetailPosterLoadingText;
    this.projectDetailPosterFailed = projectDetailPosterFailed;
    this.projectDetailPosterLock = projectDetailPosterLock;
    this.projectDetailPosterLockTip = projectDetailPosterLockTip;
    this.projectDetailPosterDebugInfo = projectDetailPosterDebugInfo;
    this.watermark = watermark;
    this.projectDetailPosterActions = projectDetailPosterActions;
    this.projectDetailPosterEdit = projectDetailPosterEdit;
    this.projectDetailPosterQuote = projectDetailPosterQuote;
    this.projectDetailPosterSaveToDrive = projectDetailPosterSaveToDrive;
    this.projectDetailPosterSaveToDriveLoading = projectDetailPosterSaveToDriveLoading;
    this.projectDetailPosterDownload = projectDetailPosterDownload;
    this.projectDetailPosterDownloadIcon = projectDetailPosterDownloadIcon;
    this.projectDetailPosterDownloadLoading = projectDetailPosterDownloadLoading;
    this.projectDetailPosterImageGuide = projectDetailPosterImageGuide;
    this.projectDetailPosterImageGuideArrow = projectDetailPosterImageGuideArrow;
    this.projectDetailPosterImageGuideBubble = projectDetailPosterImageGuideBubble;
    this.projectDetailPosterImageGuideText = projectDetailPosterImageGuideText;
    this.closeButton = closeButton;
  }

  /**
   * Returns the FrameLayout root stored at construction; repeated calls give the same instance.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Only this three-argument form exists here; pass null and false to get a detached tree. The
   * parent lets the inflater build LayoutParams for the root, while attachToRoot stays false so
   * the returned view is the layout root itself.
   */
  @NonNull
  public static MediaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(ResourceTypes.media_preview, parent,
        false);
    if (attachToParent) {
      // Attaching is done by hand after inflation; a true flag requires a non-null parent,
      // otherwise NullPointerException is thrown here.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Can be called on any view already inflated from media_preview. findChildViewById searches the
   * descendants of rootView, not rootView itself. The typed local forces a cast, so a view of the
   * wrong class throws ClassCastException rather than reaching the missing-view path.
   */
  @NonNull
  public static MediaPreviewBinding bind(@NonNull View rootView) {
    // The first child view that cannot be found leaves the block with its id.
    int id;
    missingId: {
      // Lookups go in field order, so the reported id is the earliest missing one: if both
      // txt_unlocked and btn_menu were absent, the message names txt_unlocked only.
      id = ResourceIds.media_container;
      FrameLayout mediaContainer = ViewBindings.findChildViewById(rootView, id);
      if (mediaContainer == null) {
        break missingId;
      }

      id = ResourceIds.image_watermark_view;
      AiGeneratedWatermarkView imageWatermarkView = ViewBindings.findChildViewById(rootView, id);
      if (imageWatermarkView == null) {
        break missingId;
      }

      id = ResourceIds.close_button_container;
      FrameLayout closeButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (closeButtonContainer == null) {
        break missingId;
      }

      id = ResourceIds.txt_unlocked;
      TextView txtUnlocked = ViewBindings.findChildViewById(rootView, id);
      if (txtUnlocked == null) {
        break missingId;
      }

      id = ResourceIds.share_indicator;
      FrameLayout shareIndicator = ViewBindings.findChildViewById(rootView, id);
      if (shareIndicator == null) {
        break missingId;
      }

      id = ResourceIds.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = ResourceIds.btn_share;
      ProgressBar btnShare = ViewBindings.findChildViewById(rootView, id);
      if (btnShare == null) {
        break missingId;
      }

      id = ResourceIds.txt_share_count;
      TextView txtShareCount = ViewBindings.findChildViewById(rootView, id);
      if (txtShareCount == null) {
        break missingId;
      }

      id = ResourceIds.mobile_storage_view;
      LinearLayout mobileStorageView = ViewBindings.findChildViewById(rootView, id);
      if (mobileStorageView == null) {
        break missingId;
      }

      id = ResourceIds.gif_preview_view;
      GlideProgressiveImageView gifPreviewView = ViewBindings.findChildViewById(rootView, id);
      if (gifPreviewView == null) {
        break missingId;
      }

      id = ResourceIds.video_view;
      FrameLayout videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      id = ResourceIds.video_footer;
      View videoFooter = ViewBindings.findChildViewById(rootView, id);
      if (videoFooter == null) {
        break missingId;
      }

      id = ResourceIds.rotate_button;
      FrameLayout rotateButton = ViewBindings.findChildViewById(rootView, id);
      if (rotateButton == null) {
        break missingId;
      }

      id = ResourceIds.btn_close;
      ImageButton btnClose = ViewBindings.findChildViewById(rootView, id);
      if (btnClose == null) {
        break missingId;
      }

      id = ResourceIds.txt_generate_prompt;
      TextView txtGeneratePrompt = ViewBindings.findChildViewById(rootView, id);
      if (txtGeneratePrompt == null) {
        break missingId;
      }

      id = ResourceIds.info_button;
      LinearLayout infoButton = ViewBindings.findChildViewById(rootView, id);
      if (infoButton == null) {
        break missingId;
      }

      id = ResourceIds.lottie_coin_view;
      LottieAnimationView lottieCoinView = ViewBindings.findChildViewById(rootView, id);
      if (lottieCoinView == null) {
        break missingId;
      }

      id = ResourceIds.lottie_background_view;
      View lottieBackgroundView = ViewBindings.findChildViewById(rootView, id);
      if (lottieBackgroundView == null) {
        break missingId;
      }

      id = ResourceIds.btn_menu;
      TextView btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = ResourceIds.more_button;
      LinearLayout moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = ResourceIds.delete_button;
      LinearLayout deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }

      id = ResourceIds.btn_more;
      ImageButton btnMore = ViewBindings.findChildViewById(rootView, id);
      if (btnMore == null) {
        break missingId;
      }

      id = ResourceIds.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      // The id is preview_watermark_view while the local and field are named watermarkView;
      // renaming the id in the layout requires changing this line.
      id = ResourceIds.preview_watermark_view;
      FrameLayout watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // From here on every id comes from R.id instead of ResourceIds. Both are resolved against
      // rootView's tree in the same way, and the order continues through the poster container,
      // loading, lock, action, download and image-guide views.
      id = R.id.project_detail_poster_container;
      FrameLayout projectDetailPosterContainer = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterContainer == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_image;
      GlideProgressiveImageView projectDetailPosterImage = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterImage == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_loading_overlay;
      View projectDetailPosterLoadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterLoadingOverlay == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_loading_lottie;
      LottieAnimationView projectDetailPosterLoadingLottie = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterLoadingLottie == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_loading_text;
      TextView projectDetailPosterLoadingText = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterLoadingText == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_failed;
      TextView projectDetailPosterFailed = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterFailed == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_lock;
      ImageView projectDetailPosterLock = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterLock == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_lock_tip;
      TextView projectDetailPosterLockTip = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterLockTip == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_debug_info;
      TextView projectDetailPosterDebugInfo = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterDebugInfo == null) {
        break missingId;
      }

      // The local is named watermark, not after its id; a failure here reports
      // project_detail_poster_watermark in the message.
      id = R.id.project_detail_poster_watermark;
      AiGeneratedWatermarkView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_actions;
      LinearLayout projectDetailPosterActions = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterActions == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_edit;
      TextView projectDetailPosterEdit = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterEdit == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_quote;
      ImageView projectDetailPosterQuote = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterQuote == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_save_to_drive;
      ImageView projectDetailPosterSaveToDrive = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterSaveToDrive == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_save_to_drive_loading;
      ProgressBar projectDetailPosterSaveToDriveLoading = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterSaveToDriveLoading == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_download;
      FrameLayout projectDetailPosterDownload = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterDownload == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_download_icon;
      ImageView projectDetailPosterDownloadIcon = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterDownloadIcon == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_download_loading;
      ProgressBar projectDetailPosterDownloadLoading = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterDownloadLoading == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_image_guide;
      LinearLayout projectDetailPosterImageGuide = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterImageGuide == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_image_guide_arrow;
      ImageView projectDetailPosterImageGuideArrow = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterImageGuideArrow == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_image_guide_bubble;
      FrameLayout projectDetailPosterImageGuideBubble = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterImageGuideBubble == null) {
        break missingId;
      }

      id = R.id.project_detail_poster_image_guide_text;
      TextView projectDetailPosterImageGuideText = ViewBindings.findChildViewById(rootView, id);
      if (projectDetailPosterImageGuideText == null) {
        break missingId;
      }

      // Last required lookup; its id belongs to the poster image guide even though the field is
      // named closeButton.
      id = R.id.project_detail_poster_image_guide_close;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // Reached only after all lookups succeeded; the FrameLayout cast of rootView comes last, so
      // a wrong root type shows up as ClassCastException only when every child exists.
      return new MediaPreviewBinding((FrameLayout) rootView, mediaContainer, imageWatermarkView,
          closeButtonContainer, txtUnlocked, shareIndicator, imageView, btnShare, txtShareCount,
          mobileStorageView, gifPreviewView, videoView, videoFooter, rotateButton, btnClose,
          txtGeneratePrompt, infoButton, lottieCoinView, lottieBackgroundView, btnMenu, moreButton,
          deleteButton, btnMore, btnDelete, watermarkView, projectDetailPosterContainer,
          projectDetailPosterImage, projectDetailPosterLoadingOverlay,
          projectDetailPosterLoadingLottie, projectDetailPosterLoadingText,
          projectDetailPosterFailed, projectDetailPosterLock,
          projectDetailPosterLockTip, projectDetailPosterDebugInfo, watermark,
          projectDetailPosterActions, projectDetailPosterEdit, projectDetailPosterQuote,
          projectDetailPosterSaveToDrive, projectDetailPosterSaveToDriveLoading,
          projectDetailPosterDownload, projectDetailPosterDownloadIcon,
          projectDetailPosterDownloadLoading, projectDetailPosterImageGuide,
          projectDetailPosterImageGuideArrow, projectDetailPosterImageGuideBubble,
          projectDetailPosterImageGuideText, closeButton);
    }
    // Resolves the int left in id to its full resource name through rootView's Resources, whether
    // it came from R.id or ResourceIds.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing instead of returning means no binding with a missing view is ever handed out; the
    // message carries only the first missing id.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds the preview card used for a work item, whose LinearLayout root contains a watermark view,
 * a preview frame with image, progress bar and fallback view, a cover, info and action rows with
 * share and more buttons, a works preview layout, and title, caption, time, name, status, type and
 * avatar views. inflate creates the tree and passes it to bind. bind resolves the twenty children
 * in one fixed sequence and stops at the first one that is absent. contentLayout is not looked up;
 * it is the root itself, so root and contentLayout always point to the same object.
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
import com.altavik.feature.project_detail.chatv2.myworks.chatv2.ChatV2MyWorksPreviewLayout;
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailArtifactFallbackPreviewView;

import app.res.ResourceIds;
import app.res.ResourceTypes;

public final class MyWorksPreviewBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  /**
   * Watermark view that overlays the preview; bind looks it up first.
   */
  @NonNull
  public final AiGeneratedWatermarkView watermark;

  /**
   * The same LinearLayout object as root, exposed under a second name.
   */
  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final FrameLayout previewFrame;

  @NonNull
  public final ImageView previewImage;

  @NonNull
  public final ProgressBar loadingBar;

  @NonNull
  public final ProjectDetailArtifactFallbackPreviewView fallbackPreview;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final LinearLayout infoLayout;

  @NonNull
  public final LinearLayout actionLayout;

  @NonNull
  public final ImageButton shareButton;

  @NonNull
  public final ChatV2MyWorksPreviewLayout worksPreview;

  @NonNull
  public final ImageView typeIcon;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final ImageButton moreButton;

  @NonNull
  public final FrameLayout badgeFrame;

  @NonNull
  public final ImageView statusIcon;

  @NonNull
  public final TextView captionText;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final ImageView avatarImage;

  @NonNull
  public final TextView nameText;

  public MyWorksPreviewBinding(@NonNull LinearLayout root,
      @NonNull AiGeneratedWatermarkView watermark, @NonNull LinearLayout contentLayout,
      @NonNull FrameLayout previewFrame, @NonNull ImageView previewImage,
      @NonNull ProgressBar loadingBar,
      @NonNull ProjectDetailArtifactFallbackPreviewView fallbackPreview,
      @NonNull ImageView coverImage, @NonNull LinearLayout infoLayout,
      @NonNull LinearLayout actionLayout, @NonNull ImageButton shareButton,
      @NonNull ChatV2MyWorksPreviewLayout worksPreview, @NonNull ImageView typeIcon,
      @NonNull TextView titleText, @NonNull ImageButton moreButton,
      @NonNull FrameLayout badgeFrame, @NonNull ImageView statusIcon,
      @NonNull TextView captionText, @NonNull TextView timeText, @NonNull ImageView avatarImage,
      @NonNull TextView nameText) {
    this.root = root;
    this.watermark = watermark;
    this.contentLayout = contentLayout;
    this.previewFrame = previewFrame;
    this.previewImage = previewImage;
    this.loadingBar = loadingBar;
    this.fallbackPreview = fallbackPreview;
    this.coverImage = coverImage;
    this.infoLayout = infoLayout;
    this.actionLayout = actionLayout;
    this.shareButton = shareButton;
    this.worksPreview = worksPreview;
    this.typeIcon = typeIcon;
    this.titleText = titleText;
    this.moreButton = moreButton;
    this.badgeFrame = badgeFrame;
    this.statusIcon = statusIcon;
    this.captionText = captionText;
    this.timeText = timeText;
    this.avatarImage = avatarImage;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static MyWorksPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Because attachToRoot is false, the inflater returns the preview root and uses parent only to
    // build its layout parameters.
    View root = inflater.inflate(ResourceTypes.myWorksPreview, parent, false);
    // parent must be non-null when attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MyWorksPreviewBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup writes its ID to id before it runs. A null result breaks out of this block, and
    // the error path then uses id to name the view that is missing.
    missingId: {
      id = ResourceIds.myWorksPreviewWatermark;
      // findChildViewById is generic, so the assignment casts the found view; a view with this ID
      // but a different class throws ClassCastException, not the missing-view error.
      AiGeneratedWatermarkView watermark = ViewBindings.findChildViewById(rootView, id);
      if (watermark == null) {
        break missingId;
      }

      // The root is cast here, before the remaining lookups. A root that is not a LinearLayout
      // therefore throws ClassCastException at this point, even if a later child is also missing.
      LinearLayout contentLayout = (LinearLayout) rootView;

      id = ResourceIds.myWorksPreviewFrame;
      FrameLayout previewFrame = ViewBindings.findChildViewById(rootView, id);
      if (previewFrame == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewImage;
      ImageView previewImage = ViewBindings.findChildViewById(rootView, id);
      if (previewImage == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewLoadingBar;
      ProgressBar loadingBar = ViewBindings.findChildViewById(rootView, id);
      if (loadingBar == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewFallback;
      // The fallback preview is required just like the other children; if it is absent, binding
      // fails even when the preview image is present.
      ProjectDetailArtifactFallbackPreviewView fallbackPreview =
          ViewBindings.findChildViewById(rootView, id);
      if (fallbackPreview == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewInfoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewActionLayout;
      LinearLayout actionLayout = ViewBindings.findChildViewById(rootView, id);
      if (actionLayout == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewShareButton;
      ImageButton shareButton = ViewBindings.findChildViewById(rootView, id);
      if (shareButton == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewLayout;
      // This is the view found under myWorksPreviewLayout. It is a different view from the root
      // and from contentLayout.
      ChatV2MyWorksPreviewLayout worksPreview = ViewBindings.findChildViewById(rootView, id);
      if (worksPreview == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewTypeIcon;
      ImageView typeIcon = ViewBindings.findChildViewById(rootView, id);
      if (typeIcon == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewMoreButton;
      ImageButton moreButton = ViewBindings.findChildViewById(rootView, id);
      if (moreButton == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewBadgeFrame;
      FrameLayout badgeFrame = ViewBindings.findChildViewById(rootView, id);
      if (badgeFrame == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewStatusIcon;
      ImageView statusIcon = ViewBindings.findChildViewById(rootView, id);
      if (statusIcon == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewCaptionText;
      TextView captionText = ViewBindings.findChildViewById(rootView, id);
      if (captionText == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewTimeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewAvatarImage;
      ImageView avatarImage = ViewBindings.findChildViewById(rootView, id);
      if (avatarImage == null) {
        break missingId;
      }

      id = ResourceIds.myWorksPreviewNameText;
      // The name text is the last lookup. A failure here means all nineteen earlier children were
      // found.
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // rootView is cast to LinearLayout a second time for root, which is why root and
      // contentLayout share one instance.
      return new MyWorksPreviewBinding((LinearLayout) rootView, watermark, contentLayout,
          previewFrame, previewImage, loadingBar, fallbackPreview, coverImage, infoLayout,
          actionLayout, shareButton, worksPreview, typeIcon, titleText, moreButton, badgeFrame,
          statusIcon, captionText, timeText, avatarImage, nameText);
    }
    // getResourceName converts the failing ID into a readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

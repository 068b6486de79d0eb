/*
 * Binds the user_bubble layout: inflate creates it from ResourceTypes.user_bubble under an
 * optional parent, and bind pulls thirteen required children out of the LinearLayout root by
 * ResourceIds in declaration order. The first missing id stops bind with a NullPointerException;
 * otherwise the constructor stores every view. Two fields use the project view classes imported
 * here, so the layout must declare those classes, or subclasses of them, for the ids
 * quote_container and converted_text_view.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import app.res.ResourceIds;
import app.res.ResourceTypes;
import com.altavik.feature.project_detail.common.ui.widget.ProjectDetailUserBubbleLayout;
import com.altavik.shared.input.readonly.AltavikReadonlyMixedTextView;

public final class UserBubbleBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView userAvatar;

  @NonNull
  public final ProjectDetailUserBubbleLayout quoteContainer;

  @NonNull
  public final LinearLayout accessoryContainer;

  @NonNull
  public final LinearLayout accessoryTextContainer;

  @NonNull
  public final AltavikReadonlyMixedTextView convertedTextView;

  @NonNull
  public final ImageView retryButton;

  @NonNull
  public final LinearLayout accessoryActionContainer;

  @NonNull
  public final TextView timestampTextView;

  @NonNull
  public final LinearLayout dateTimeInfo;

  /**
   * bind finds accessoryImageContainer and accessoryImageView directly from the root, not through
   * this scroll view, so their nesting inside it can change without touching bind.
   */
  @NonNull
  public final HorizontalScrollView imageScrollContainer;

  @NonNull
  public final FrameLayout accessoryImageContainer;

  @NonNull
  public final ImageView accessoryImageView;

  /**
   * Bound from bubble_watermark_view; MediaPreviewBinding has a field with the same name bound
   * from preview_watermark_view, so the ids differ even though the field names match.
   */
  @NonNull
  public final FrameLayout watermarkView;

  public UserBubbleBinding(@NonNull LinearLayout rootView, @NonNull ImageView userAvatar,
      @NonNull ProjectDetailUserBubbleLayout quoteContainer,
      @NonNull LinearLayout accessoryContainer,
      @NonNull LinearLayout accessoryTextContainer,
      @NonNull AltavikReadonlyMixedTextView convertedTextView, @NonNull ImageView retryButton,
      @NonNull LinearLayout accessoryActionContainer, @NonNull TextView timestampTextView,
      @NonNull LinearLayout dateTimeInfo, @NonNull HorizontalScrollView imageScrollContainer,
      @NonNull FrameLayout accessoryImageContainer, @NonNull ImageView accessoryImageView,
      @NonNull FrameLayout watermarkView) {
    this.rootView = rootView;
    this.userAvatar = userAvatar;
    this.quoteContainer = quoteContainer;
    this.accessoryContainer = accessoryContainer;
    this.accessoryTextContainer = accessoryTextContainer;
    this.convertedTextView = convertedTextView;
    this.retryButton = retryButton;
    this.accessoryActionContainer = accessoryActionContainer;
    this.timestampTextView = timestampTextView;
    this.dateTimeInfo = dateTimeInfo;
    this.imageScrollContainer = imageScrollContainer;
    this.accessoryImageContainer = accessoryImageContainer;
    this.accessoryImageView = accessoryImageView;
    this.watermarkView = watermarkView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserBubbleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so inflate returns the layout root; the parent only supplies
    // LayoutParams, and a true attachToParent with a null parent throws NullPointerException at
    // addView.
    View root = inflater.inflate(ResourceTypes.user_bubble, parent,
        false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches below rootView, not rootView itself, and each typed local casts the
   * result, so a view of the wrong class throws ClassCastException instead of the missing-view
   * error.
   */
  @NonNull
  public static UserBubbleBinding bind(@NonNull View rootView) {
    // The first child view that cannot be found leaves the block with its id.
    int id;
    missingId: {
      // Order decides the error: if retry_button and date_time_info were both absent, the message
      // names retry_button because its break comes first.
      id = ResourceIds.user_avatar;
      ImageView userAvatar = ViewBindings.findChildViewById(rootView, id);
      if (userAvatar == null) {
        break missingId;
      }

      id = ResourceIds.quote_container;
      ProjectDetailUserBubbleLayout quoteContainer = ViewBindings.findChildViewById(rootView, id);
      if (quoteContainer == null) {
        break missingId;
      }

      id = ResourceIds.accessory_container;
      LinearLayout accessoryContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessoryContainer == null) {
        break missingId;
      }

      id = ResourceIds.accessory_text_container;
      LinearLayout accessoryTextContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessoryTextContainer == null) {
        break missingId;
      }

      id = ResourceIds.converted_text_view;
      AltavikReadonlyMixedTextView convertedTextView = ViewBindings.findChildViewById(rootView, id);
      if (convertedTextView == null) {
        break missingId;
      }

      id = ResourceIds.retry_button;
      ImageView retryButton = ViewBindings.findChildViewById(rootView, id);
      if (retryButton == null) {
        break missingId;
      }

      id = ResourceIds.accessory_action_container;
      LinearLayout accessoryActionContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessoryActionContainer == null) {
        break missingId;
      }

      id = ResourceIds.timestamp_text_view;
      TextView timestampTextView = ViewBindings.findChildViewById(rootView, id);
      if (timestampTextView == null) {
        break missingId;
      }

      id = ResourceIds.date_time_info;
      LinearLayout dateTimeInfo = ViewBindings.findChildViewById(rootView, id);
      if (dateTimeInfo == null) {
        break missingId;
      }

      id = ResourceIds.image_scroll_container;
      HorizontalScrollView imageScrollContainer = ViewBindings.findChildViewById(rootView, id);
      if (imageScrollContainer == null) {
        break missingId;
      }

      id = ResourceIds.accessory_image_container;
      FrameLayout accessoryImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (accessoryImageContainer == null) {
        break missingId;
      }

      id = ResourceIds.accessory_image_view;
      ImageView accessoryImageView = ViewBindings.findChildViewById(rootView, id);
      if (accessoryImageView == null) {
        break missingId;
      }

      id = ResourceIds.bubble_watermark_view;
      FrameLayout watermarkView = ViewBindings.findChildViewById(rootView, id);
      if (watermarkView == null) {
        break missingId;
      }

      // The LinearLayout cast runs only after all thirteen lookups succeed, so a wrong root type
      // surfaces as ClassCastException at this point.
      return new UserBubbleBinding((LinearLayout) rootView, userAvatar, quoteContainer,
          accessoryContainer, accessoryTextContainer, convertedTextView, retryButton,
          accessoryActionContainer, timestampTextView, dateTimeInfo, imageScrollContainer,
          accessoryImageContainer, accessoryImageView, watermarkView);
    }
    // Converts the first missing int id into its package:type/entry name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Binds a skill rating layout into one object: a FrameLayout root plus twenty-four required
 * descendant views, covering images, progress, text, a star rating widget, a comment list and a
 * nested scroll view. Callers get a binding in one of two ways: inflate the layout, optionally
 * attaching it to a parent, or pass an existing tree to bind. Either way, bind looks up each view
 * by ID in a fixed order. It returns a filled binding only if all twenty-four are present.
 * Otherwise it throws with the resource name of the first ID that has no view.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.altavik.feature.skill.ui.widget.SkillStarRating;

/**
 * Every field is final and set once, so a binding always refers to the views it was built with.
 * Code that swaps views in the layout later must create a new binding to see them.
 */
public final class SkillRatingBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ImageView badgeImage;

  @NonNull
  public final LinearLayout infoLayout;

  /**
   * Space views are bound too, so the layout must still contain both spacers even though they draw
   * nothing; removing one makes bind throw.
   */
  @NonNull
  public final Space spacerTop;

  @NonNull
  public final FrameLayout progressContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final Space spacerBottom;

  @NonNull
  public final LinearLayout detailsLayout;

  @NonNull
  public final FrameLayout ratingContainer;

  @NonNull
  public final LinearLayout ratingLayout;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView levelText;

  /**
   * Typed as plain View, so any view class under this ID is accepted. Only its absence makes bind
   * fail.
   */
  @NonNull
  public final View divider;

  @NonNull
  public final TextView ratingLabel;

  /**
   * Declared as SkillStarRating, so the view under this ID must be that class or a subclass, or
   * the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final SkillStarRating ratingBar;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final TextView commentText;

  @NonNull
  public final RecyclerView commentList;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * The scroll view is resolved by ID like the other children, so it must sit below the root
   * rather than be the root itself.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView footerText;

  /**
   * Takes twenty-five arguments, the root followed by the children in bind's lookup order. Nothing
   * is checked, so a binding created here directly does not carry bind's presence guarantees.
   */
  public SkillRatingBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout topContainer,
      @NonNull ImageView coverImage, @NonNull ImageView badgeImage, @NonNull LinearLayout infoLayout,
      @NonNull Space spacerTop, @NonNull FrameLayout progressContainer,
      @NonNull ProgressBar progressBar, @NonNull TextView titleText, @NonNull Space spacerBottom,
      @NonNull LinearLayout detailsLayout, @NonNull FrameLayout ratingContainer,
      @NonNull LinearLayout ratingLayout, @NonNull ImageView iconImage, @NonNull TextView nameText,
      @NonNull TextView levelText, @NonNull View divider, @NonNull TextView ratingLabel,
      @NonNull SkillStarRating ratingBar, @NonNull TextView descriptionText,
      @NonNull TextView commentText, @NonNull RecyclerView commentList,
      @NonNull LinearLayout footerLayout, @NonNull NestedScrollView scrollView,
      @NonNull TextView footerText) {
    this.rootView = rootView;
    this.topContainer = topContainer;
    this.coverImage = coverImage;
    this.badgeImage = badgeImage;
    this.infoLayout = infoLayout;
    this.spacerTop = spacerTop;
    this.progressContainer = progressContainer;
    this.progressBar = progressBar;
    this.titleText = titleText;
    this.spacerBottom = spacerBottom;
    this.detailsLayout = detailsLayout;
    this.ratingContainer = ratingContainer;
    this.ratingLayout = ratingLayout;
    this.iconImage = iconImage;
    this.nameText = nameText;
    this.levelText = levelText;
    this.divider = divider;
    this.ratingLabel = ratingLabel;
    this.ratingBar = ratingBar;
    this.descriptionText = descriptionText;
    this.commentText = commentText;
    this.commentList = commentList;
    this.footerLayout = footerLayout;
    this.scrollView = scrollView;
    this.footerText = footerText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the FrameLayout that bind cast the incoming root view to.
    return rootView;
  }

  @NonNull
  public static SkillRatingBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attach. The result stands alone, and its root layout attributes have
    // no parent to apply to yet.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SkillRatingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach false lets the parent supply layout params, while the
    // branch below alone decides whether the view is added.
    View root = inflater.inflate(LayoutIds.skillRating, parent, false);
    // When this flag is true, parent must be non-null, because addView is invoked on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SkillRatingBinding bind(@NonNull View rootView) {
    // A lookup that finds no view breaks out with its ID for the error below.
    int id;
    // Lookups follow the constructor's parameter order, and the first miss ends the block. For
    // example, if the divider is absent, the sixteen earlier views are already found, id holds the
    // divider's ID, the seven remaining lookups never run, and the error names only the divider.
    missingId: {
      id = ViewIds.skillTopContainer;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = ViewIds.skillCoverImage;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      id = ViewIds.skillBadgeImage;
      ImageView badgeImage = ViewBindings.findChildViewById(rootView, id);
      if (badgeImage == null) {
        break missingId;
      }

      id = ViewIds.skillInfoLayout;
      LinearLayout infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }

      id = ViewIds.skillSpacerTop;
      Space spacerTop = ViewBindings.findChildViewById(rootView, id);
      if (spacerTop == null) {
        break missingId;
      }

      id = ViewIds.skillProgressContainer;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = ViewIds.skillProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.skillTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.skillSpacerBottom;
      Space spacerBottom = ViewBindings.findChildViewById(rootView, id);
      if (spacerBottom == null) {
        break missingId;
      }

      id = ViewIds.skillDetailsLayout;
      LinearLayout detailsLayout = ViewBindings.findChildViewById(rootView, id);
      if (detailsLayout == null) {
        break missingId;
      }

      id = ViewIds.skillRatingContainer;
      FrameLayout ratingContainer = ViewBindings.findChildViewById(rootView, id);
      if (ratingContainer == null) {
        break missingId;
      }

      id = ViewIds.skillRatingLayout;
      LinearLayout ratingLayout = ViewBindings.findChildViewById(rootView, id);
      if (ratingLayout == null) {
        break missingId;
      }

      id = ViewIds.skillIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.skillNameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = ViewIds.skillLevelText;
      TextView levelText = ViewBindings.findChildViewById(rootView, id);
      if (levelText == null) {
        break missingId;
      }

      id = ViewIds.skillDivider;
      // No cast narrower than View applies here, unlike the typed lookups around it.
      View divider = ViewBindings.findChildViewById(rootView, id);
      if (divider == null) {
        break missingId;
      }

      id = ViewIds.skillRatingLabel;
      TextView ratingLabel = ViewBindings.findChildViewById(rootView, id);
      if (ratingLabel == null) {
        break missingId;
      }

      id = ViewIds.skillRatingBar;
      SkillStarRating ratingBar = ViewBindings.findChildViewById(rootView, id);
      if (ratingBar == null) {
        break missingId;
      }

      id = ViewIds.skillDescriptionText;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.skillCommentText;
      TextView commentText = ViewBindings.findChildViewById(rootView, id);
      if (commentText == null) {
        break missingId;
      }

      id = ViewIds.skillCommentList;
      RecyclerView commentList = ViewBindings.findChildViewById(rootView, id);
      if (commentList == null) {
        break missingId;
      }

      id = ViewIds.skillFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Looked up late in the sequence. A layout missing both the comment list and the scroll view
      // therefore reports the comment list, because it is checked first.
      id = ViewIds.skillScrollView;
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = ViewIds.skillFooterText;
      TextView footerText = ViewBindings.findChildViewById(rootView, id);
      if (footerText == null) {
        break missingId;
      }

      // Runs only once all twenty-four lookups returned views. The root must be a FrameLayout, or
      // this cast throws ClassCastException.
      return new SkillRatingBinding((FrameLayout) rootView, topContainer, coverImage, badgeImage,
          infoLayout, spacerTop, progressContainer, progressBar, titleText, spacerBottom,
          detailsLayout, ratingContainer, ratingLayout, iconImage, nameText, levelText, divider,
          ratingLabel, ratingBar, descriptionText, commentText, commentList, footerLayout, scrollView,
          footerText);
    }
    // getResourceName maps the last ID tried to its package:type/entry name for the message. It
    // throws Resources.NotFoundException if the root's Resources do not know that ID.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that name, so callers cannot
    // tell it apart from other null failures by type alone.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

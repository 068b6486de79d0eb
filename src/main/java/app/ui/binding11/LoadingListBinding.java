/*
 * Binds a loading-list layout, with a ConstraintLayout root and twelve required descendant views,
 * into a single object of typed final fields. Callers either inflate the layout, optionally adding
 * it to a parent, or hand an existing tree to bind. In both cases bind resolves the views one by
 * one in a fixed order. A successful pass returns a new binding. The first missing view aborts
 * with a NullPointerException that carries its resource name.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

import com.altavik.core.ui.loading.SkyLoadingView;

/**
 * Holds only references into a view tree that it does not own. Replacing or removing those views
 * elsewhere leaves these fields pointing at the old instances.
 */
public final class LoadingListBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Space spacer;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final LinearLayout bodyLayout;

  @NonNull
  public final FrameLayout topContainer;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final FrameLayout bottomContainer;

  @NonNull
  public final ImageView bottomImage;

  /**
   * Typed as SkyLoadingView, so bind fails with ClassCastException rather than a missing-view
   * error if this ID resolves to a view of another class.
   */
  @NonNull
  public final SkyLoadingView loadingView;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView messageText;

  @NonNull
  public final LinearLayout footerLayout;

  /**
   * Thirteen parameters in the same order that bind finds them. Calling this directly skips every
   * presence and type check that bind performs.
   */
  public LoadingListBinding(@NonNull ConstraintLayout rootView, @NonNull Space spacer,
      @NonNull LinearLayout headerLayout, @NonNull LinearLayout bodyLayout,
      @NonNull FrameLayout topContainer, @NonNull ImageView topImage,
      @NonNull FrameLayout bottomContainer, @NonNull ImageView bottomImage,
      @NonNull SkyLoadingView loadingView, @NonNull RecyclerView listView,
      @NonNull TextView titleText, @NonNull TextView messageText,
      @NonNull LinearLayout footerLayout) {
    this.rootView = rootView;
    this.spacer = spacer;
    this.headerLayout = headerLayout;
    this.bodyLayout = bodyLayout;
    this.topContainer = topContainer;
    this.topImage = topImage;
    this.bottomContainer = bottomContainer;
    this.bottomImage = bottomImage;
    this.loadingView = loadingView;
    this.listView = listView;
    this.titleText = titleText;
    this.messageText = messageText;
    this.footerLayout = footerLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root from the ViewBinding interface, narrowed to ConstraintLayout, which is the
    // type bind casts the root to.
    return rootView;
  }

  @NonNull
  public static LoadingListBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the result is detached and its root
    // layout attributes have no parent to apply to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LoadingListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The false here keeps the inflater from attaching. The attach decision belongs only to the
    // attachToParent branch, which avoids adding the view twice.
    View root = inflater.inflate(LayoutIds.loadingList, parent, false);
    // A true flag with a null parent fails at this call, so callers that attach must pass a real
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LoadingListBinding bind(@NonNull View rootView) {
    // A lookup that finds no view breaks out with its ID for the error below.
    int id;
    // The order is fixed, and the first absent view decides the error. For example, if the spacer
    // is found but the header layout is not, id holds the header's ID, the ten later lookups never
    // run, and only that ID is reported.
    missingId: {
      id = ViewIds.loadingListSpacer;
      Space spacer = ViewBindings.findChildViewById(rootView, id);
      if (spacer == null) {
        break missingId;
      }

      id = ViewIds.loadingListHeaderLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ViewIds.loadingListBodyLayout;
      LinearLayout bodyLayout = ViewBindings.findChildViewById(rootView, id);
      if (bodyLayout == null) {
        break missingId;
      }

      id = ViewIds.loadingListTopContainer;
      FrameLayout topContainer = ViewBindings.findChildViewById(rootView, id);
      if (topContainer == null) {
        break missingId;
      }

      id = ViewIds.loadingListTopImage;
      ImageView topImage = ViewBindings.findChildViewById(rootView, id);
      if (topImage == null) {
        break missingId;
      }

      id = ViewIds.loadingListBottomContainer;
      FrameLayout bottomContainer = ViewBindings.findChildViewById(rootView, id);
      if (bottomContainer == null) {
        break missingId;
      }

      id = ViewIds.loadingListBottomImage;
      ImageView bottomImage = ViewBindings.findChildViewById(rootView, id);
      if (bottomImage == null) {
        break missingId;
      }

      id = ViewIds.loadingListLoadingView;
      // The lookup result is assigned straight to the declared type. A view of an unexpected class
      // under this ID therefore surfaces as a cast failure, not a null.
      SkyLoadingView loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = ViewIds.loadingListListView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      id = ViewIds.loadingListTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.loadingListMessageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ViewIds.loadingListFooterLayout;
      LinearLayout footerLayout = ViewBindings.findChildViewById(rootView, id);
      if (footerLayout == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned views. The root is then cast to
      // ConstraintLayout, and any other root type throws ClassCastException.
      return new LoadingListBinding((ConstraintLayout) rootView, spacer, headerLayout, bodyLayout,
          topContainer, topImage, bottomContainer, bottomImage, loadingView, listView, titleText,
          messageText, footerLayout);
    }
    // Converts the last ID tried into its readable resource name. That name appears in the
    // exception text instead of a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Maps a tab host layout with a FrameLayout root onto typed fields: a FragmentContainerView, a
 * LinearLayout for the tabs, and a HorizontalScrollView. inflate builds the tree and delegates to
 * bind. bind resolves the three children by id in a fixed order and returns a binding only when
 * all three exist. Otherwise it throws NullPointerException with the resource name of the first
 * missing id.
 */
package app.ui.binding7;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.tracking3.IdResources;
import app.tracking3.LayoutResources;

public final class TabContainerBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final LinearLayout tabLayout;

  @NonNull
  public final HorizontalScrollView tabScroll;

  /**
   * Arguments follow lookup order. All three child types differ, so a reordering fails to compile
   * rather than miswiring.
   */
  public TabContainerBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView fragmentContainer, @NonNull LinearLayout tabLayout,
      @NonNull HorizontalScrollView tabScroll) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.tabLayout = tabLayout;
    this.tabScroll = tabScroll;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static TabContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent provides layout params while attachToRoot stays false. The manual addView runs only
    // when requested and then needs a non-null parent.
    View root = inflater.inflate(LayoutResources.tabContainer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return TabContainerBinding.bind(root);
  }

  @NonNull
  @SuppressWarnings("UnusedReturnValue")
  public static TabContainerBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    // id is updated before every lookup so that the break reports the failing child. For example,
    // if the fragment container and tab layout exist but the scroll view does not, the message
    // names tabScroll.
    missingId: {
      id = IdResources.tabFragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = IdResources.tabLayout;
      LinearLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = IdResources.tabScroll;
      HorizontalScrollView tabScroll = ViewBindings.findChildViewById(rootView, id);
      if (tabScroll == null) {
        break missingId;
      }

      // The FrameLayout cast runs only after all three lookups succeed. A root of another type
      // raises ClassCastException rather than the missing-view message.
      return new TabContainerBinding((FrameLayout) rootView, fragmentContainer, tabLayout,
          tabScroll);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

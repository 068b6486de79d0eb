/*
 * Binds a search bar layout into one object: a LinearLayout root plus seven required descendant
 * views, two of them separate EditText inputs. inflate builds the tree from the layout resource,
 * optionally adds it to a parent, and then calls bind. bind resolves each view by ID in a fixed
 * sequence, returns the filled binding, or throws on the first ID with no matching view.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

/**
 * Public final fields give direct, unchanging access to the bound views. getRoot exposes the same
 * root under the ViewBinding contract.
 */
public final class SearchBarBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final LinearLayout inputLayout;

  @NonNull
  public final FrameLayout clearContainer;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView hintText;

  /**
   * Two EditText fields exist, each resolved from its own ID, so the search and filter inputs are
   * always distinct views found separately.
   */
  @NonNull
  public final EditText searchInput;

  @NonNull
  public final EditText filterInput;

  /**
   * Assigns fields only, with no validation. A binding built here can hold any views at all,
   * unlike one returned by bind.
   */
  public SearchBarBinding(@NonNull LinearLayout rootView, @NonNull ImageView iconImage,
      @NonNull LinearLayout inputLayout, @NonNull FrameLayout clearContainer,
      @NonNull ProgressBar progressBar, @NonNull TextView hintText, @NonNull EditText searchInput,
      @NonNull EditText filterInput) {
    this.rootView = rootView;
    this.iconImage = iconImage;
    this.inputLayout = inputLayout;
    this.clearContainer = clearContainer;
    this.progressBar = progressBar;
    this.hintText = hintText;
    this.searchInput = searchInput;
    this.filterInput = filterInput;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SearchBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching so that the explicit addView below is the single place the view
    // joins the parent.
    View root = inflater.inflate(LayoutIds.searchBar, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SearchBarBinding bind(@NonNull View rootView) {
    // A lookup that finds no view breaks out with its ID for the error below.
    int id;
    // Seven lookups run in declaration order. A miss at the progress bar, for example, leaves id
    // set to that ID and skips the hint, search and filter lookups.
    missingId: {
      id = ViewIds.searchBarIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      id = ViewIds.searchBarInputLayout;
      LinearLayout inputLayout = ViewBindings.findChildViewById(rootView, id);
      if (inputLayout == null) {
        break missingId;
      }

      id = ViewIds.searchBarClearContainer;
      FrameLayout clearContainer = ViewBindings.findChildViewById(rootView, id);
      if (clearContainer == null) {
        break missingId;
      }

      id = ViewIds.searchBarProgressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = ViewIds.searchBarHintText;
      TextView hintText = ViewBindings.findChildViewById(rootView, id);
      if (hintText == null) {
        break missingId;
      }

      id = ViewIds.searchBarSearchInput;
      EditText searchInput = ViewBindings.findChildViewById(rootView, id);
      if (searchInput == null) {
        break missingId;
      }

      id = ViewIds.searchBarFilterInput;
      EditText filterInput = ViewBindings.findChildViewById(rootView, id);
      if (filterInput == null) {
        break missingId;
      }

      // The root must be a LinearLayout. Otherwise this cast throws ClassCastException after every
      // child was found.
      return new SearchBarBinding((LinearLayout) rootView, iconImage, inputLayout, clearContainer,
          progressBar, hintText, searchInput, filterInput);
    }
    // The message uses the resource name of the first missing ID, looked up through the root
    // view's Resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

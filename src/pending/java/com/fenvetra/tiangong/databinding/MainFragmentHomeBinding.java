/*
 * Binds main_fragment_home, whose root is a LinearLayoutCompat holding two Buttons, jump and
 * webview, and a TextView, text_home. inflate creates the view detached, adds it to the parent
 * when asked, then runs bind. bind looks up the three children in the fixed order jump, text_home,
 * webview and stops at the first missing one.
 */
package com.fenvetra.tiangong.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.fenvetra.tiangong.R;

public final class MainFragmentHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final Button jump;

  @NonNull
  public final TextView textHome;

  @NonNull
  public final Button webview;

  private MainFragmentHomeBinding(@NonNull LinearLayoutCompat rootView, @NonNull Button jump,
      @NonNull TextView textHome, @NonNull Button webview) {
    this.rootView = rootView;
    this.jump = jump;
    this.textHome = textHome;
    this.webview = webview;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static MainFragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MainFragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so layout params come from the parent but the addView below
    // decides attachment.
    View root = inflater.inflate(R.layout.main_fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MainFragmentHomeBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each lookup reassigns id before searching, so a break leaves the id that failed for the
    // message after the block.
    missingId: {
      id = R.id.jump;
      Button jump = ViewBindings.findChildViewById(rootView, id);
      if (jump == null) {
        // If jump is missing, text_home and webview are not checked, so only one missing id is
        // ever reported.
        break missingId;
      }

      id = R.id.text_home;
      TextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      id = R.id.webview;
      // A view with id webview must be a Button; the generic lookup casts to the declared type,
      // and a different widget type fails with ClassCastException.
      Button webview = ViewBindings.findChildViewById(rootView, id);
      if (webview == null) {
        break missingId;
      }

      // The root is cast to LinearLayoutCompat here; any other root type throws
      // ClassCastException.
      return new MainFragmentHomeBinding((LinearLayoutCompat) rootView, jump, textHome, webview);
    }
    // Converts the failing int id into its resource name, such as one ending in id/webview, for
    // the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

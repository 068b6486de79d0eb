/*
 * Binds an existing header view tree whose root is a FrameLayout, resolving a header layout,
 * title, subtitle, detail and status texts, a RecyclerView and an icon image by ID. bind is the
 * only factory here: it runs the lookups in a fixed order, stops at the first absent view and
 * throws an error naming it, and otherwise builds the binding. The root fills two fields, rootView
 * and bottomFrame, so both refer to one object, and a change made through either affects the same
 * view.
 */
package app.ui.binding8;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.res.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ListHeaderBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout bottomFrame;

  @NonNull
  public final ImageView iconImage;

  @NonNull
  public final RecyclerView listView;

  @NonNull
  public final LinearLayout headerLayout;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView statusText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView titleText;

  /**
   * bind passes the same FrameLayout as the first and eighth arguments. The constructor itself
   * does not compare them.
   */
  public ListHeaderBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout headerLayout,
      @NonNull TextView titleText, @NonNull TextView subtitleText, @NonNull TextView detailText,
      @NonNull TextView statusText, @NonNull RecyclerView listView,
      @NonNull FrameLayout bottomFrame, @NonNull ImageView iconImage) {
    this.rootView = rootView;
    this.bottomFrame = bottomFrame;
    this.iconImage = iconImage;
    this.listView = listView;
    this.headerLayout = headerLayout;
    this.detailText = detailText;
    this.statusText = statusText;
    this.subtitleText = subtitleText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListHeaderBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its ID for the error below.
    int id;
    // A null lookup breaks out here with id still set to that view's ID, which the lines after the
    // block turn into the error message.
    missingId: {
      id = ResourceIds.headerLayout;
      LinearLayout headerLayout = ViewBindings.findChildViewById(rootView, id);
      if (headerLayout == null) {
        break missingId;
      }

      id = ResourceIds.headerTitleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ResourceIds.headerSubtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ResourceIds.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = ResourceIds.statusText;
      TextView statusText = ViewBindings.findChildViewById(rootView, id);
      if (statusText == null) {
        break missingId;
      }

      id = ResourceIds.listView;
      RecyclerView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root itself doubles as the bottom frame.
      FrameLayout bottomFrame = (FrameLayout) rootView;

      // The icon lookup comes after the root cast, so a root of the wrong type throws
      // ClassCastException before the icon is searched for.
      id = ResourceIds.headerIconImage;
      ImageView iconImage = ViewBindings.findChildViewById(rootView, id);
      if (iconImage == null) {
        break missingId;
      }

      return new ListHeaderBinding(bottomFrame, headerLayout, titleText, subtitleText,
          detailText, statusText, listView, bottomFrame, iconImage);
    }
    // Only the first missing ID is reported, because the later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

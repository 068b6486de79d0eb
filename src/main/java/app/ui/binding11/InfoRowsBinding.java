/*
 * Inflates or wraps the info_rows layout and keeps typed references to its seven required children
 * alongside its LinearLayout root. Both entry points end in bind, which resolves every child once,
 * so callers read the public final fields instead of searching again. If any child is absent, bind
 * throws and no partial binding is returned.
 */
package app.ui.binding11;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.res2.LayoutIds;
import app.res2.ViewIds;

public final class InfoRowsBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout column;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView subtitleText;

  @NonNull
  public final TextView descriptionText;

  @NonNull
  public final ImageView chevron;

  @NonNull
  public final LinearLayout column2;

  @NonNull
  public final LinearLayout infoRow;

  public InfoRowsBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout column,
      @NonNull TextView titleText, @NonNull TextView subtitleText,
      @NonNull TextView descriptionText, @NonNull ImageView chevron,
      @NonNull LinearLayout column2, @NonNull LinearLayout infoRow) {
    this.rootView = rootView;
    this.column = column;
    this.titleText = titleText;
    this.subtitleText = subtitleText;
    this.descriptionText = descriptionText;
    this.chevron = chevron;
    this.column2 = column2;
    this.infoRow = infoRow;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static InfoRowsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the new root while still taking layout params from
    // parent. With true it would return parent, and bind would then search the wrong view.
    View root = inflater.inflate(LayoutIds.info_rows, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static InfoRowsBinding bind(@NonNull View rootView) {
    // Each step stores its id before looking the view up, so after a break id names the view that
    // was not found.
    int id;
    missingId: {
      id = ViewIds.column;
      LinearLayout column = ViewBindings.findChildViewById(rootView, id);
      if (column == null) {
        break missingId;
      }

      id = ViewIds.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = ViewIds.subtitleText;
      TextView subtitleText = ViewBindings.findChildViewById(rootView, id);
      if (subtitleText == null) {
        break missingId;
      }

      id = ViewIds.description_text;
      TextView descriptionText = ViewBindings.findChildViewById(rootView, id);
      if (descriptionText == null) {
        break missingId;
      }

      id = ViewIds.chevron;
      ImageView chevron = ViewBindings.findChildViewById(rootView, id);
      if (chevron == null) {
        break missingId;
      }

      id = ViewIds.column2;
      LinearLayout column2 = ViewBindings.findChildViewById(rootView, id);
      if (column2 == null) {
        break missingId;
      }

      id = ViewIds.info_row;
      LinearLayout infoRow = ViewBindings.findChildViewById(rootView, id);
      if (infoRow == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type fails
      // here with ClassCastException.
      return new InfoRowsBinding((LinearLayout) rootView, column, titleText, subtitleText,
          descriptionText, chevron, column2, infoRow);
    }
    // Example: column and titleText are found but subtitleText is not, so the block exits with id
    // equal to ViewIds.subtitleText and the message carries that entry's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

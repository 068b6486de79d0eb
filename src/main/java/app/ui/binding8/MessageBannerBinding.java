/*
 * Binds a ConstraintLayout-rooted banner view, finding its message text and a Guideline by ID and
 * exposing them as final fields. bind throws with the resource name of the first of these it
 * cannot find.
 */
package app.ui.binding8;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;

import app.res.ResourceIds;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class MessageBannerBinding implements ViewBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView messageText;

  public MessageBannerBinding(@NonNull ConstraintLayout rootView, @NonNull TextView messageText,
      @NonNull Guideline guideline) {
    this.rootView = rootView;
    this.guideline = guideline;
    this.messageText = messageText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MessageBannerBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its ID for the error below.
    int id;
    // If messageText is missing, the guideline is never looked up and the error names
    // messageText's ID.
    missingId: {
      id = ResourceIds.messageText;
      TextView messageText = ViewBindings.findChildViewById(rootView, id);
      if (messageText == null) {
        break missingId;
      }

      id = ResourceIds.guideline;
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      // The root cast happens only after both lookups succeed, so a missing child is reported
      // before a wrong root type.
      return new MessageBannerBinding((ConstraintLayout) rootView, messageText, guideline);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of an expandable image item: a LinearLayout root with an
 * image, a HeightExpandableLayout, an inner container and a title. inflate builds the view tree
 * from the layout resource and passes it to bind; bind can also wrap a tree that already exists.
 * bind looks up every child by ID and throws if one is absent, so any instance it returns has all
 * fields set.
 */
package app.ui.binding8;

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

import app.res.ResourceIds;
import app.res.ResourceTypes;

import com.altavik.feature.project_detail.common.ui.widget.HeightExpandableLayout;

public final class ExpandableImageItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout root;

  @NonNull
  public final ImageView image;

  @NonNull
  public final HeightExpandableLayout expandableLayout;

  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextView title;

  public ExpandableImageItemBinding(@NonNull LinearLayout root, @NonNull ImageView image,
                                      @NonNull HeightExpandableLayout expandableLayout,
                                      @NonNull LinearLayout container, @NonNull TextView title) {
    this.root = root;
    this.image = image;
    this.expandableLayout = expandableLayout;
    this.container = container;
    this.title = title;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return root;
  }

  @NonNull
  public static ExpandableImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while attachToRoot is false lets the parent supply layout parameters, and
    // inflate then returns the item root rather than the parent, which is the view bind needs.
    View root = inflater.inflate(ResourceTypes.expandableImageItem, parent, false);
    // If attachToParent is true, parent must be non-null, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ExpandableImageItemBinding bind(@NonNull View rootView) {
    int id;
    // Any failed lookup breaks out of this labeled block to the error path. id always holds the ID
    // of the lookup that just ran, so the exception names the first missing view in this order:
    // image, expandable layout, container, title.
    missingId: {
      id = ResourceIds.expandableImageItemImage;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = ResourceIds.expandableImageItemExpandableLayout;
      HeightExpandableLayout expandableLayout = ViewBindings.findChildViewById(rootView, id);
      if (expandableLayout == null) {
        break missingId;
      }

      id = ResourceIds.expandableImageItemContainer;
      LinearLayout container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = ResourceIds.expandableImageItemTitle;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all four children are found, so a root that is not a
      // LinearLayout throws ClassCastException instead of the missing-view error.
      return new ExpandableImageItemBinding((LinearLayout) rootView, image, expandableLayout,
          container, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}

/*
 * Holds typed references to the views of one layout whose root is a ConstraintLayout. inflate
 * creates the layout from ResourceTypes.constraint, attaches it to a parent if asked, then hands
 * the root to bind. bind looks up four child views by id and either builds the holder or throws an
 * exception naming the first id it could not find. The fields are final, so a binding keeps
 * pointing at the views it was created with.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class ConstraintBinding implements ViewBinding {
    public final ConstraintLayout root;

    public final FrameLayout frame;

    public final TextView titleText;

    public final ImageView imageView;

    public final TextView subtitleText;

    public ConstraintBinding(ConstraintLayout root, FrameLayout frame, TextView titleText,
            ImageView imageView, TextView subtitleText) {
        this.root = root;
        this.frame = frame;
        this.titleText = titleText;
        this.imageView = imageView;
        this.subtitleText = subtitleText;
    }

    @Override
    public ConstraintLayout getRoot() {
        return root;
    }

    /**
     * The parent is passed to the inflater with attach set to false, so the root gets layout
     * parameters suited to that parent without being added. It is then added by addView. When
     * attachToParent is true, parent must not be null, or addView fails.
     */
    public static ConstraintBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.constraint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return ConstraintBinding.bind(root);
    }

    /**
     * The lookups run in a fixed order: frame, title, image, subtitle. If both the image and
     * subtitle views are absent, the exception names the image id. The root is cast to
     * ConstraintLayout, so a root of another type raises ClassCastException.
     */
    public static ConstraintBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.constraintFrame;
            FrameLayout frame = (FrameLayout) ViewBindings.findChildViewById(view, id);
            if (frame == null) {
                break missingId;
            }

            id = ResourceIds.constraintTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.constraintImageView;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, id);
            if (imageView == null) {
                break missingId;
            }

            id = ResourceIds.constraintSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            return new ConstraintBinding((ConstraintLayout) view, frame, titleText, imageView,
                    subtitleText);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

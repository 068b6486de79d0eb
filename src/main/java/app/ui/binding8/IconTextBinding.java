/*
 * Binds a LinearLayout row holding two text views and two image views. inflate builds the layout
 * from ResourceTypes.iconText and delegates to bind. bind resolves each child by id and fails fast
 * with the name of the first id not found.
 */
package app.ui.binding8;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.res.ResourceIds;
import app.res.ResourceTypes;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

public final class IconTextBinding implements ViewBinding {
    public final LinearLayout root;

    public final TextView titleText;

    public final TextView subtitleText;

    public final ImageView firstImage;

    public final ImageView secondImage;

    public IconTextBinding(LinearLayout root, TextView titleText, TextView subtitleText,
            ImageView firstImage, ImageView secondImage) {
        this.root = root;
        this.titleText = titleText;
        this.subtitleText = subtitleText;
        this.firstImage = firstImage;
        this.secondImage = secondImage;
    }

    @Override
    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Only the three-argument form exists here. To inflate without a parent, pass null with
     * attachToParent false; passing true with a null parent fails at addView.
     */
    public static IconTextBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        View root = inflater.inflate(ResourceTypes.iconText, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return IconTextBinding.bind(root);
    }

    /**
     * The lookup order is title, subtitle, first image, second image, and it decides which id the
     * error reports when more than one is missing. A child of an unexpected class makes its cast
     * throw ClassCastException instead.
     */
    public static IconTextBinding bind(View view) {
        // A missing view leaves this block with its id still in "id".
        int id;
        missingId: {
            id = ResourceIds.iconTextTitleText;
            TextView titleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (titleText == null) {
                break missingId;
            }

            id = ResourceIds.iconTextSubtitleText;
            TextView subtitleText = (TextView) ViewBindings.findChildViewById(view, id);
            if (subtitleText == null) {
                break missingId;
            }

            id = ResourceIds.iconTextFirstImage;
            ImageView firstImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (firstImage == null) {
                break missingId;
            }

            id = ResourceIds.iconTextSecondImage;
            ImageView secondImage = (ImageView) ViewBindings.findChildViewById(view, id);
            if (secondImage == null) {
                break missingId;
            }

            // The root itself is cast to LinearLayout, so bind only accepts a view of that type.
            return new IconTextBinding((LinearLayout) view, titleText, subtitleText, firstImage,
                    secondImage);
        }
        String missingId = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}

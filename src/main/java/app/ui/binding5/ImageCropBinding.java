/*
 * Collects the image-crop layout's views into one typed object: a LinearLayout root with a crop
 * container, two ImageViews, an ImageCropView and a text label. inflate builds the layout and
 * routes it through bind. bind finds the five children by id in order and throws with the resource
 * name of the first one that is missing.
 */
package app.ui.binding5;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.feature.mine.crop.ImageCropView;

import app.avatar.ResIdsString;
import app.avatar.ResIdsView;

public final class ImageCropBinding implements ViewBinding {
    @NonNull public final LinearLayout root;
    @NonNull public final FrameLayout cropContainer;
    @NonNull public final ImageView imageView;
    @NonNull public final ImageView previewView;
    @NonNull public final ImageCropView cropView;
    @NonNull public final TextView actionLabel;

    public ImageCropBinding(
            @NonNull LinearLayout root,
            @NonNull FrameLayout cropContainer,
            @NonNull ImageView imageView,
            @NonNull ImageView previewView,
            @NonNull ImageCropView cropView,
            @NonNull TextView actionLabel) {
        this.root = root;
        this.cropContainer = cropContainer;
        this.imageView = imageView;
        this.previewView = previewView;
        this.cropView = cropView;
        this.actionLabel = actionLabel;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static ImageCropBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ImageCropBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so the layout root is returned; attachToParent true requires
        // a non-null parent for the addView call, or a NullPointerException results.
        View root = inflater.inflate(ResIdsString.IMAGE_CROP_LAYOUT, parent, false);
        if (attachToParent) parent.addView(root);
        return bind(root);
    }

    @NonNull
    public static ImageCropBinding bind(@NonNull View rootView) {
        int id;
        // Each null lookup breaks out of this one-pass loop to the throw, and id keeps the value
        // that failed.
        do {
        id = ResIdsView.imageCropContainer;
        FrameLayout cropContainer = ViewBindings.findChildViewById(rootView, id);
        if (cropContainer == null) break;
        id = ResIdsView.imageCropImage;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) break;
        id = ResIdsView.imageCropPreview;
        ImageView previewView = ViewBindings.findChildViewById(rootView, id);
        if (previewView == null) break;
        id = ResIdsView.imageCropView;
        // findChildViewById is generic, so a view with this id of some other type fails with
        // ClassCastException at this assignment rather than being reported as missing.
        ImageCropView cropView = ViewBindings.findChildViewById(rootView, id);
        if (cropView == null) break;
        id = ResIdsView.imageCropActionLabel;
        TextView actionLabel = ViewBindings.findChildViewById(rootView, id);
        if (actionLabel == null) break;
        // The root is cast to LinearLayout; any other root type throws ClassCastException instead
        // of the NullPointerException below.
        return new ImageCropBinding(
                (LinearLayout) rootView,
                cropContainer,
                imageView,
                previewView,
                cropView,
                actionLabel);
        } while (false);
        // Example: with the container, image and preview present but no crop view, id is
        // imageCropView when the loop breaks.
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(rootView.getResources().getResourceName(id)));
    }
}

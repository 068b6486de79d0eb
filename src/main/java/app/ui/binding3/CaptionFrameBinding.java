/*
 * Gives typed access to the caption, thumbnail, and left and right text views of the caption frame
 * layout, whose root must be a FrameLayout. inflate creates the layout without attaching it,
 * optionally adds it to parent, and hands the new root to bind. bind looks up each child by id and
 * throws a NullPointerException naming the first one it cannot find.
 */
package app.ui.binding3;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.settings2.LayoutIds;
import app.settings2.ViewIds;

public final class CaptionFrameBinding implements ViewBinding {

    public final TextView captionText;

    public final TextView leftText;

    public final TextView rightText;

    public final ImageView thumbImage;

    /**
     * This is the layout's own root. bind fills it by casting the view it was given, so binding a
     * view that is not a FrameLayout fails with a ClassCastException.
     */
    public final FrameLayout rootFrame;

    public CaptionFrameBinding(
            FrameLayout rootFrame,
            TextView captionText,
            ImageView thumbImage,
            TextView leftText,
            TextView rightText
    ) {
        this.rootFrame = rootFrame;
        this.captionText = captionText;
        this.thumbImage = thumbImage;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    @Override
    public FrameLayout getRoot() {
        return rootFrame;
    }

    public static CaptionFrameBinding bind(View rootView) {
        int id = ViewIds.caption_frame_caption;
        // id is updated before each lookup, so breaking out of this block leaves it on the missing
        // view's id for the message below.
        missingId: {
            TextView captionText = ViewBindings.findChildViewById(rootView, id);
            if (captionText == null) {
                break missingId;
            }

            id = ViewIds.caption_frame_thumb;
            ImageView thumbImage = ViewBindings.findChildViewById(rootView, id);
            if (thumbImage == null) {
                break missingId;
            }

            id = ViewIds.caption_frame_left;
            TextView leftText = ViewBindings.findChildViewById(rootView, id);
            if (leftText == null) {
                break missingId;
            }

            id = ViewIds.caption_frame_right;
            TextView rightText = ViewBindings.findChildViewById(rootView, id);
            if (rightText == null) {
                break missingId;
            }

            return new CaptionFrameBinding(
                    (FrameLayout) rootView,
                    captionText,
                    thumbImage,
                    leftText,
                    rightText
            );
        }

        throw new NullPointerException(
                "Missing required view with ID: ".concat(rootView.getResources().getResourceName(id))
        );
    }

    public static CaptionFrameBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attach) {
        // Passing parent with attachToRoot false lets the inflater build the root's layout
        // parameters from parent and leaves the adding to the attach branch. attach true with a
        // null parent fails at addView.
        View rootView = inflater.inflate(LayoutIds.caption_frame, parent, false);
        if (attach) {
            parent.addView(rootView);
        }

        return CaptionFrameBinding.bind(rootView);
    }

}

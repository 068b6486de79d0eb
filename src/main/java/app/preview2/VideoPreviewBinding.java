/*
 * Binds the video preview layout. bind finds six required children by id under a FrameLayout root
 * and throws a NullPointerException naming the first missing id. The inflate overloads build the
 * layout and hand its root to bind. The root fills both rootView and progressContainer.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.core.player.SkyPlayerView;
import com.altavik.shared.preview.internal.video.VideoAspectOverlayFrameLayout;

import app.preview.LayoutIds;
import app.preview.ViewIds;

public final class VideoPreviewBinding implements ViewBinding {

    public final FrameLayout rootView;

    public final TextView titleView;

    public final VideoAspectOverlayFrameLayout aspectOverlay;

    public final AppCompatImageButton playButton;

    public final SkyPlayerView player;

    /**
     * Filled by bind with the root view, not a looked-up child.
     */
    public final FrameLayout progressContainer;

    public final TextView timeView;

    public final LinearLayout controlsRow;

    /**
     * i tracks the id being searched, so the failure message names the first absent one; for
     * example, ViewIds.player when the player view is missing.
     */
    static public VideoPreviewBinding bind(View view) {
        int i = ViewIds.video_title;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = ViewIds.aspect_overlay;
            VideoAspectOverlayFrameLayout overlayLayout =
                    (VideoAspectOverlayFrameLayout) ViewBindings.findChildViewById(view, i);
            if (overlayLayout != null) {
                i = ViewIds.play_button;
                AppCompatImageButton imageButton = (AppCompatImageButton) ViewBindings.findChildViewById(view, i);
                if (imageButton != null) {
                    i = ViewIds.player;
                    SkyPlayerView skyPlayerView = (SkyPlayerView) ViewBindings.findChildViewById(view, i);
                    if (skyPlayerView != null) {
                        // The root is cast once player is found. A root of another type throws
                        // ClassCastException here, even if time_view or video_controls_row is also
                        // missing.
                        FrameLayout frameLayout = (FrameLayout) view;
                        i = ViewIds.time_view;
                        TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView2 != null) {
                            i = ViewIds.video_controls_row;
                            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                            if (linearLayout != null) {
                                // frameLayout is passed for both rootView and progressContainer.
                                return new VideoPreviewBinding(
                                        frameLayout,
                                        textView,
                                        overlayLayout,
                                        imageButton,
                                        skyPlayerView,
                                        frameLayout,
                                        textView2,
                                        linearLayout);
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources()
                                                                                       .getResourceName(
                                                                                               i)));
    }

    /**
     * Null parent with no attaching, so this overload never reaches addView.
     */
    static public VideoPreviewBinding inflate(LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    static public VideoPreviewBinding inflate(
            LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // attachToRoot false returns the layout's own root for bind to use.
        View root = layoutInflater.inflate(LayoutIds.preview_video, viewGroup, false);
        // A true attachToParent requires a non-null viewGroup, or addView throws NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @Override
    public FrameLayout getRoot() {
        return this.rootView;
    }

    public VideoPreviewBinding(
            FrameLayout rootView,
            TextView titleView,
            VideoAspectOverlayFrameLayout aspectOverlay,
            AppCompatImageButton playButton,
            SkyPlayerView player,
            FrameLayout progressContainer,
            TextView timeView,
            LinearLayout controlsRow) {
        this.rootView = rootView;
        this.titleView = titleView;
        this.aspectOverlay = aspectOverlay;
        this.playButton = playButton;
        this.player = player;
        this.progressContainer = progressContainer;
        this.timeView = timeView;
        this.controlsRow = controlsRow;
    }
}

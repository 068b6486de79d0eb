/*
 * Binds the audio preview layout to typed view references. bind looks up thirteen required child
 * views by id under a ConstraintLayout root, and inflate builds the layout and hands its root to
 * bind. A binding is returned only when every child was found, so each field is non-null when
 * built by bind. Callers reach the views through the fields and the root through getRoot.
 */
package app.preview2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.airbnb.lottie.LottieAnimationView;
import com.altavik.shared.preview.internal.audio.AudioBufferingAnimView;

import app.preview.LayoutIds;
import app.preview.ViewIds;

/**
 * Immutable holder: all fields are final and set once in the constructor.
 */
public final class AudioPreviewBinding implements ViewBinding {

    public final ConstraintLayout rootView;

    public final ImageView artworkView;

    public final LinearLayout controlsRow;

    public final LinearLayout progressRow;

    public final AudioBufferingAnimView bufferingView;

    public final FrameLayout loadingContainer;

    public final ImageView prevButton;

    public final TextView titleView;

    public final TextView durationView;

    public final ImageView nextButton;

    public final LottieAnimationView playAnimView;

    public final SeekBar seekBar;

    public final TextView currentTimeView;

    public final TextView totalTimeView;

    /**
     * Checks the ids in a fixed order and stops at the first missing one. The variable i always
     * holds the id being looked up, so the exception after the chain names exactly that id.
     */
    static public AudioPreviewBinding bind(View view) {
        int i = ViewIds.artwork;
        ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
        if (imageView != null) {
            i = ViewIds.controls_row;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout != null) {
                i = ViewIds.progress_row;
                LinearLayout linearLayout2 = (LinearLayout) ViewBindings.findChildViewById(view, i);
                if (linearLayout2 != null) {
                    i = ViewIds.audio_buffering_view;
                    AudioBufferingAnimView audioBufferingAnimView =
                            (AudioBufferingAnimView) ViewBindings.findChildViewById(view, i);
                    // These lookups are casts like the rest: a view with the right id but the
                    // wrong type throws ClassCastException instead of reaching the missing-view
                    // path.
                    if (audioBufferingAnimView != null) {
                        i = ViewIds.loading_container;
                        FrameLayout frameLayout = (FrameLayout) ViewBindings.findChildViewById(view, i);
                        if (frameLayout != null) {
                            i = ViewIds.prev_button;
                            ImageView imageView2 = (ImageView) ViewBindings.findChildViewById(view, i);
                            if (imageView2 != null) {
                                i = ViewIds.title_view;
                                TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView != null) {
                                    i = ViewIds.duration_view;
                                    TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                                    if (textView2 != null) {
                                        i = ViewIds.next_button;
                                        ImageView imageView3 = (ImageView) ViewBindings.findChildViewById(view, i);
                                        if (imageView3 != null) {
                                            i = ViewIds.play_anim;
                                            LottieAnimationView lottieAnimationView =
                                                    (LottieAnimationView) ViewBindings.findChildViewById(
                                                            view, i);
                                            if (lottieAnimationView != null) {
                                                i = ViewIds.seek_bar;
                                                SeekBar seekBar =
                                                        (SeekBar) ViewBindings.findChildViewById(view, i);
                                                if (seekBar != null) {
                                                    i = ViewIds.current_time_view;
                                                    TextView textView3 =
                                                            (TextView) ViewBindings.findChildViewById(view, i);
                                                    if (textView3 != null) {
                                                        i = ViewIds.total_time_view;
                                                        TextView textView4 =
                                                                (TextView) ViewBindings.findChildViewById(
                                                                        view, i);
                                                        if (textView4 != null) {
                                                            // The root is cast to ConstraintLayout only here,
                                                            // after all thirteen children were found; a root of
                                                            // another type throws ClassCastException.
                                                            return new AudioPreviewBinding(
                                                                    (ConstraintLayout) view, imageView, linearLayout, linearLayout2,
                                                                    audioBufferingAnimView, frameLayout, imageView2, textView, textView2, imageView3, lottieAnimationView, seekBar, textView3,
                                                                    textView4);
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only through a failed lookup. For example, if seek_bar is absent, i was last set
        // to ViewIds.seek_bar and the message carries that resource name. getResourceName itself
        // throws if the id has no resource.
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * Inflates preview_audio and binds it; a layout missing a child fails here with bind's
     * NullPointerException.
     */
    static public AudioPreviewBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean attachToParent) {
        // Passing false for attachToRoot makes inflate return the layout's own root, which bind
        // needs; the parent still supplies layout parameters.
        View root = layoutInflater.inflate(LayoutIds.preview_audio, viewGroup, false);
        // Attaching is done by hand; with attachToParent true, a null viewGroup throws
        // NullPointerException.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    /**
     * Returns the same view that bind received, typed as ConstraintLayout.
     */
    @Override
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    /**
     * Stores references without checks; direct callers can pass null, while bind never does.
     */
    public AudioPreviewBinding(
            ConstraintLayout rootView,
            ImageView artworkView,
            LinearLayout controlsRow,
            LinearLayout progressRow,
            AudioBufferingAnimView bufferingView,
            FrameLayout loadingContainer,
            ImageView prevButton,
            TextView titleView,
            TextView durationView,
            ImageView nextButton,
            LottieAnimationView playAnimView,
            SeekBar seekBar,
            TextView currentTimeView,
            TextView totalTimeView) {
        this.rootView = rootView;
        this.artworkView = artworkView;
        this.controlsRow = controlsRow;
        this.progressRow = progressRow;
        this.bufferingView = bufferingView;
        this.loadingContainer = loadingContainer;
        this.prevButton = prevButton;
        this.titleView = titleView;
        this.durationView = durationView;
        this.nextButton = nextButton;
        this.playAnimView = playAnimView;
        this.seekBar = seekBar;
        this.currentTimeView = currentTimeView;
        this.totalTimeView = totalTimeView;
    }
}

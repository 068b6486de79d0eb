/*
 * Binds the input bar layout: a voice container, the shared input view and the voice recording
 * overlay, all required children of a FrameLayout root. inflate creates LayoutIds.inputBar and
 * passes the result to bind. bind finds each child in turn and throws naming the first missing
 * one, so callers get either every reference or an exception.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.altavik.shared.input.AltavikInputView;
import com.altavik.shared.input.voice.AltavikVoiceRecordingOverlayView;

import app.home.input.LayoutIds;
import app.home.input.ViewIds;

public final class InputBarBinding implements ViewBinding {
    public final FrameLayout rootView;
    public final FrameLayout voiceContainer;
    /**
     * Same object as rootView whenever the binding comes from bind, since bind passes that root
     * for both parameters.
     */
    public final FrameLayout wrapperFrame;
    public final AltavikInputView inputView;
    public final AltavikVoiceRecordingOverlayView voiceOverlay;

    public InputBarBinding(
            FrameLayout rootView,
            FrameLayout voiceContainer,
            FrameLayout wrapperFrame,
            AltavikInputView inputView,
            AltavikVoiceRecordingOverlayView voiceOverlay
    ) {
        this.rootView = rootView;
        this.voiceContainer = voiceContainer;
        this.wrapperFrame = wrapperFrame;
        this.inputView = inputView;
        this.voiceOverlay = voiceOverlay;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static InputBarBinding inflate(LayoutInflater inflater, ViewGroup root, boolean attachToRoot) {
        View view = inflater.inflate(LayoutIds.inputBar, root, false);
        if (attachToRoot) {
            root.addView(view);
        }
        return bind(view);
    }

    public static InputBarBinding bind(View rootView) {
        int id = ViewIds.inputVoiceContainer;
        FrameLayout voiceContainer = ViewBindings.findChildViewById(rootView, id);
        if (voiceContainer != null) {
            // The cast happens after the voice container is found, so a root that is not a
            // FrameLayout passes that first lookup and then fails with a ClassCastException.
            FrameLayout wrapperFrame = (FrameLayout) rootView;
            id = ViewIds.inputView;
            AltavikInputView inputView = ViewBindings.findChildViewById(rootView, id);
            if (inputView != null) {
                id = ViewIds.inputVoiceOverlay;
                AltavikVoiceRecordingOverlayView voiceOverlay = ViewBindings.findChildViewById(rootView, id);
                if (voiceOverlay != null) {
                    return new InputBarBinding(wrapperFrame, voiceContainer, wrapperFrame, inputView, voiceOverlay);
                }
            }
        }
        // id holds the lookup that just failed, and its resource name goes into the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}

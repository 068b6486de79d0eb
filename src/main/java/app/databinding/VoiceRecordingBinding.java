/*
 * Wires the views of the voice-recording layout to typed fields. inflate inflates
 * InputLayouts.voiceRecording, attaches it to the parent if asked, and hands the root to bind.
 * bind looks up each required child by its InputViewIds id and builds the binding only when every
 * lookup succeeds. The first lookup that finds nothing stops the chain and ends in a
 * NullPointerException naming that id's resource. getRoot hands back the root frame the binding
 * was built from.
 */
package app.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.altavik.shared.input.VoiceWaveformView;
import com.altavik.shared.input.voice.AltavikVoiceRecordingGradientView;

import app.chat.input.InputLayouts;
import app.chat.input.InputViewIds;

/**
 * Each field is final and set once by the constructor, so a binding points at the views of a
 * single inflated layout.
 */
public final class VoiceRecordingBinding implements androidx.viewbinding.ViewBinding {
   @NonNull
   public final FrameLayout cancelFrame;
   @NonNull
   public final AltavikVoiceRecordingGradientView gradientView;
   @NonNull
   public final TextView hintLabel;
   @NonNull
   public final LinearLayout hintRow;
   @NonNull
   public final FrameLayout lockFrame;
   @NonNull
   public final ImageView micIcon;
   @NonNull
   public final FrameLayout micFrame;
   @NonNull
   public final View overlay;
   @NonNull
   public final FrameLayout rootFrame;
   @NonNull
   public final FrameLayout sendFrame;
   @NonNull
   public final ImageView sendIcon;
   @NonNull
   public final FrameLayout timerFrame;
   @NonNull
   public final VoiceWaveformView waveform;
   @NonNull
   public final LinearLayout waveRow;

   public VoiceRecordingBinding(
      @NonNull FrameLayout rootFrame,
      @NonNull ImageView micIcon,
      @NonNull FrameLayout micFrame,
      @NonNull LinearLayout waveRow,
      @NonNull AltavikVoiceRecordingGradientView gradientView,
      @NonNull FrameLayout cancelFrame,
      @NonNull FrameLayout sendFrame,
      @NonNull ImageView sendIcon,
      @NonNull FrameLayout lockFrame,
      @NonNull LinearLayout hintRow,
      @NonNull TextView hintLabel,
      @NonNull View overlay,
      @NonNull FrameLayout timerFrame,
      @NonNull VoiceWaveformView waveform
   ) {
      this.rootFrame = rootFrame;
      this.micIcon = micIcon;
      this.micFrame = micFrame;
      this.waveRow = waveRow;
      this.gradientView = gradientView;
      this.cancelFrame = cancelFrame;
      this.sendFrame = sendFrame;
      this.sendIcon = sendIcon;
      this.lockFrame = lockFrame;
      this.hintRow = hintRow;
      this.hintLabel = hintLabel;
      this.overlay = overlay;
      this.timerFrame = timerFrame;
      this.waveform = waveform;
   }

   /**
    * Looks children up in a fixed order, nesting each next lookup inside the null check of the one
    * before. id is set before every lookup, so when one fails, control falls out of the nest to
    * the throw with that id still held.
    */
   @NonNull
   public static VoiceRecordingBinding bind(@NonNull View rootView) {
      // For example, if micIcon and micFrame are found but waveRow is not, id is left at
      // InputViewIds.waveRow and the exception names that resource.
      int id = InputViewIds.micIcon;
      ImageView micIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
      if (micIcon != null) {
         id = InputViewIds.micFrame;
         FrameLayout micFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
         if (micFrame != null) {
            id = InputViewIds.waveRow;
            LinearLayout waveRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
            if (waveRow != null) {
               id = InputViewIds.gradientView;
               AltavikVoiceRecordingGradientView gradientView = (AltavikVoiceRecordingGradientView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
               if (gradientView != null) {
                  id = InputViewIds.cancelFrame;
                  FrameLayout cancelFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                  if (cancelFrame != null) {
                     // The root view is the root frame itself; this cast throws ClassCastException
                     // if the inflated root is not a FrameLayout.
                     FrameLayout rootFrame = (FrameLayout)rootView;
                     id = InputViewIds.sendIcon;
                     ImageView sendIcon = (ImageView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                     if (sendIcon != null) {
                        id = InputViewIds.sendFrame;
                        FrameLayout sendFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (sendFrame != null) {
                        id = InputViewIds.lockFrame;
                        FrameLayout lockFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                        if (lockFrame != null) {
                           id = InputViewIds.hintRow;
                           LinearLayout hintRow = (LinearLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                           if (hintRow != null) {
                              // The label is found under recordingHintLabel, not under an id
                              // matching the field name.
                              id = InputViewIds.recordingHintLabel;
                              TextView hintLabel = (TextView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                              if (hintLabel != null) {
                                 id = InputViewIds.overlay;
                                 // There is no cast here, so a view of any type is accepted for
                                 // the overlay.
                                 View overlay = androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                 if (overlay != null) {
                                    id = InputViewIds.timerFrame;
                                    FrameLayout timerFrame = (FrameLayout) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                    if (timerFrame != null) {
                                       id = InputViewIds.waveform;
                                       VoiceWaveformView waveform = (VoiceWaveformView) androidx.viewbinding.ViewBindings.findChildViewById(rootView, id);
                                       if (waveform != null) {
                                          // Reached only when all thirteen lookups returned a
                                          // view.
                                          return new VoiceRecordingBinding(
                                             rootFrame, micIcon, micFrame, waveRow, gradientView, cancelFrame, sendFrame, sendIcon, lockFrame, hintRow, hintLabel, overlay, timerFrame, waveform
                                          );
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

      // getResourceName turns the numeric id into its resource name for the message; it throws
      // Resources.NotFoundException if the id has no name.
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
   }

   @NonNull
   public static VoiceRecordingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
      // Inflating with attachToParent false lets parent supply layout parameters without adding
      // the view; the view is added below only on request.
      View root = inflater.inflate(InputLayouts.voiceRecording, parent, false);
      // With attachToParent true, parent must not be null, or addView throws NullPointerException.
      if (attachToParent) {
         parent.addView(root);
      }

      // bind runs on the root whether or not it was attached, so a missing child still throws
      // after the view has been added to parent.
      return bind(root);
   }

   @Override
   public @NonNull FrameLayout getRoot() {
      // Returns the same view that was passed to bind.
      return this.rootFrame;
   }
}

/*
 * Binds a status layout to typed views. bind looks up six required children of a LinearLayout root
 * in a fixed order and returns them together, or throws naming the first one missing.
 * ProjectDetailShellBinding calls bind on each of its included sections.
 */
package app.ui.binding6;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.evvaren.ViewIds;

public final class ChatStatusBinding implements ViewBinding {

   public final LinearLayout root;

   public final FrameLayout contentFrame;

   public final ImageView leadingIcon;

   /**
    * Kept as a plain View with no cast, so any view class at this id is accepted.
    */
   public final View flagLoading;

   public final ImageView requestReloading;

   public final ProgressBar loadingProgress;

   public final ImageView viewImageButton;

   public ChatStatusBinding(LinearLayout root, FrameLayout contentFrame, ImageView leadingIcon, View flagLoading, ImageView requestReloading, ProgressBar loadingProgress, ImageView viewImageButton) {
      this.root = root;
      this.contentFrame = contentFrame;
      this.leadingIcon = leadingIcon;
      this.flagLoading = flagLoading;
      this.requestReloading = requestReloading;
      this.loadingProgress = loadingProgress;
      this.viewImageButton = viewImageButton;
   }

   @Override
   public LinearLayout getRoot() {
      return this.root;
   }

   public static ChatStatusBinding bind(View rootView) {
      // id is overwritten before each lookup, so after a failure it names the absent view. A view
      // of the wrong class throws ClassCastException instead.
      int id = ViewIds.statusContentFrame;
      FrameLayout contentFrame = (FrameLayout) ViewBindings.findChildViewById(rootView, id);
      if (contentFrame != null) {
         id = ViewIds.statusLeadingIcon;
         ImageView leadingIcon = (ImageView) ViewBindings.findChildViewById(rootView, id);
         if (leadingIcon != null) {
            id = ViewIds.statusFlagLoading;
            View flagLoading = ViewBindings.findChildViewById(rootView, id);
            if (flagLoading != null) {
               id = ViewIds.statusRequestReloading;
               ImageView requestReloading = (ImageView) ViewBindings.findChildViewById(rootView, id);
               if (requestReloading != null) {
                  id = ViewIds.statusLoadingProgress;
                  ProgressBar loadingProgress = (ProgressBar) ViewBindings.findChildViewById(rootView, id);
                  if (loadingProgress != null) {
                     id = ViewIds.statusImageButton;
                     ImageView viewImageButton = (ImageView) ViewBindings.findChildViewById(rootView, id);
                     if (viewImageButton != null) {
                        // The root cast runs last, after every child was found; a root that is not
                        // a LinearLayout throws ClassCastException here.
                        return new ChatStatusBinding((LinearLayout) rootView, contentFrame, leadingIcon, flagLoading, requestReloading, loadingProgress, viewImageButton);
                     }
                  }
               }
            }
         }
      }

      // Reached only from a null lookup; the exception carries the resource name of the id that
      // was last set.
      String resourceName = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
   }
}

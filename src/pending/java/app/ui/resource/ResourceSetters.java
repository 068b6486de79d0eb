/*
 * Extension-style helpers that set a view's background or an ImageView's image from a resource id.
 * The two public entry points delegate to the Safely variants. Those variants wrap the platform
 * call in try/catch, so any Throwable, such as Resources.NotFoundException for a bad id, is caught
 * and wrapped as a failure Outcome instead of propagating.
 */
package app.ui.resource;

import android.view.View;
import android.widget.ImageView;

import app.runtime.NoValue;
import app.runtime.Outcome;
import app.runtime.OutcomeKt;

public abstract class ResourceSetters {

   public static final void setViewBackground(View $this$setViewBackground, int resId) {
      setBackgroundResourceSafely($this$setViewBackground, resId);
   }

   public static final void setImageViewResource(ImageView $this$setImageViewResource, int resId) {
      setImageResourceSafely($this$setImageViewResource, resId);
   }

   // Any failure while applying the resource is swallowed.
   public static final void setBackgroundResourceSafely(View $this$setBackgroundResourceSafely, int resId) {
      try {
         Outcome.Companion companion = Outcome.Companion;
         // On View, a resId of 0 removes the background instead of throwing.
         $this$setBackgroundResourceSafely.setBackgroundResource(resId);
         Outcome.of(NoValue.INSTANCE);
      } catch (Throwable error) {
         Outcome.Companion companion = Outcome.Companion;
         Outcome.of(OutcomeKt.createFailure(error));
      }
   }

   // Any failure while applying the resource is swallowed.
   public static final void setImageResourceSafely(ImageView $this$setImageResourceSafely, int resId) {
      try {
         Outcome.Companion companion = Outcome.Companion;
         $this$setImageResourceSafely.setImageResource(resId);
         Outcome.of(NoValue.INSTANCE);
      } catch (Throwable error) {
         Outcome.Companion companion = Outcome.Companion;
         Outcome.of(OutcomeKt.createFailure(error));
      }
   }
}

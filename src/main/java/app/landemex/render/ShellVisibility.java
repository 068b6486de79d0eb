/*
 * Immutable value of seven flags: which shell parts are shown (content, unavailable, loading,
 * error, bottom stack) and whether the voice overlay and task progress are allowed. equals,
 * hashCode and toString each cover all seven flags. Two instances are therefore equal exactly when
 * every flag matches.
 */
package app.landemex.render;

public final class ShellVisibility {
   public final boolean bottomStackVisible;
   public final boolean contentVisible;
   public final boolean loadingVisible;
   public final boolean errorVisible;
   public final boolean unavailableVisible;
   public final boolean taskProgressAllowed;
   public final boolean voiceOverlayAllowed;

   /**
    * Parameter order differs from field declaration order: content, unavailable, loading, error,
    * bottom stack, voice overlay, task progress. All seven are booleans, so a positional call in
    * the wrong order compiles and silently swaps states.
    */
   public ShellVisibility(boolean contentVisible, boolean unavailableVisible, boolean loadingVisible, boolean errorVisible, boolean bottomStackVisible, boolean voiceOverlayAllowed, boolean taskProgressAllowed) {
      this.contentVisible=contentVisible;
      this.unavailableVisible=unavailableVisible;
      this.loadingVisible=loadingVisible;
      this.errorVisible=errorVisible;
      this.bottomStackVisible=bottomStackVisible;
      this.voiceOverlayAllowed=voiceOverlayAllowed;
      this.taskProgressAllowed=taskProgressAllowed;
   }

   public final boolean getBottomStackVisible() {
      return this.bottomStackVisible;
   }

   public final boolean getContentVisible() {
      return this.contentVisible;
   }

   public final boolean getLoadingVisible() {
      return this.loadingVisible;
   }

   public final boolean getErrorVisible() {
      return this.errorVisible;
   }

   public final boolean getUnavailableVisible() {
      return this.unavailableVisible;
   }

   public final boolean getTaskProgressAllowed() {
      return this.taskProgressAllowed;
   }

   public final boolean getVoiceOverlayAllowed() {
      return this.voiceOverlayAllowed;
   }

   @Override
   public boolean equals(Object other) {
      if (this == other) {
         return true;
      } else if (!(other instanceof ShellVisibility)) {
         return false;
      } else {
         ShellVisibility that = (ShellVisibility) other;
         // Flags are compared in constructor order, and the first mismatch returns false.
         if (this.contentVisible != that.contentVisible) {
            return false;
         } else if (this.unavailableVisible != that.unavailableVisible) {
            return false;
         } else if (this.loadingVisible != that.loadingVisible) {
            return false;
         } else if (this.errorVisible != that.errorVisible) {
            return false;
         } else if (this.bottomStackVisible != that.bottomStackVisible) {
            return false;
         } else if (this.voiceOverlayAllowed != that.voiceOverlayAllowed) {
            return false;
         } else {
            return this.taskProgressAllowed == that.taskProgressAllowed;
         }
      }
   }

   @Override
   public int hashCode() {
      // Boolean.hashCode gives 1231 for true and 1237 for false, folded with multiplier 31 in
      // constructor order. Example: content true, unavailable false starts 1231, then 1231*31+1237
      // = 39398, and so on. Int overflow just wraps.
      int result = Boolean.hashCode(this.contentVisible);
      result = result * 31 + Boolean.hashCode(this.unavailableVisible);
      result = result * 31 + Boolean.hashCode(this.loadingVisible);
      result = result * 31 + Boolean.hashCode(this.errorVisible);
      result = result * 31 + Boolean.hashCode(this.bottomStackVisible);
      result = result * 31 + Boolean.hashCode(this.voiceOverlayAllowed);
      return result * 31 + Boolean.hashCode(this.taskProgressAllowed);
   }

   @Override
   public String toString() {
      // The printed label is LandeMexProjectDetailShellVisibility, not the class name, so logs
      // show that label.
      return "LandeMexProjectDetailShellVisibility(contentVisible=" + this.contentVisible + ", unavailableVisible=" + this.unavailableVisible + ", loadingVisible=" + this.loadingVisible + ", errorVisible=" + this.errorVisible + ", bottomStackVisible=" + this.bottomStackVisible + ", voiceOverlayAllowed=" + this.voiceOverlayAllowed + ", taskProgressAllowed=" + this.taskProgressAllowed + ")";
   }
}

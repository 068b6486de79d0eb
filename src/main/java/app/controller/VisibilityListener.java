/*
 * Callback pair notified when something is shown and when it is hidden.
 */
package app.controller;

public interface VisibilityListener {
   void onShown();

   void onHidden();
}

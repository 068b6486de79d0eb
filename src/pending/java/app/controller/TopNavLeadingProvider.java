package app.controller;

import com.cybetor.core.models.main.MainTopNavLeadingState;

import mx.Callback;

/**
 * Exposes the leading top-nav state and takes a listener for it.
 */
public interface TopNavLeadingProvider {
   MainTopNavLeadingState getLeadingState();

   void setLeadingListener(Callback listener);
}

/*
 * Supplies the top navigation's leading state and takes one listener, which is called with an
 * ArtifactContentState.
 */
package app.controller;

import com.cybetor.core.models.main.MainTopNavLeadingState;

import artifact.preview.ArtifactContentState;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface TopNavLeadingProvider {
   MainTopNavLeadingState getLeadingState();

   void setLeadingListener(Function1<ArtifactContentState, Unit> listener);
}

/*
 * Opens a project detail from a Context using args, an open request, or args plus a starting
 * index; each call returns a boolean.
 */
package app.navigation;

import android.content.Context;

import com.cybetor.core.models.chat.ChatV2ProjectDetailArgs;
import com.cybetor.core.models.chat.ProjectDetailOpenRequest;

public interface ProjectDetailLauncher {
  boolean launch(Context context, ChatV2ProjectDetailArgs args);

  boolean launchFromRequest(Context context, ProjectDetailOpenRequest request);

  boolean launchAtIndex(
    Context context,
    ChatV2ProjectDetailArgs args,
    int initialIndex);
}

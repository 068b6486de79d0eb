package app.navigation;

import android.content.Context;

import app.home.input2.HomeInputSendRequest;
import mx.l_2;

/**
 * Both calls take the same arguments; l_2 is the callback for created file ids.
 */
public interface ProjectOpenNavigator {
  void previewProject(Context context, HomeInputSendRequest request, l_2 onFileIdsCreated);

  void openProject(Context context, HomeInputSendRequest request, l_2 onFileIdsCreated);
}

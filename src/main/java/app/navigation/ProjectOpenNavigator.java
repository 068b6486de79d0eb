package app.navigation;

import android.content.Context;

import app.home.input2.HomeInputSendRequest;
import app.home.input2.HomeSendResult;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Both calls take the same arguments; the Function1 is the callback for created file ids.
 */
public interface ProjectOpenNavigator {
  void previewProject(Context context, HomeInputSendRequest request, Function1<Object, Unit> onFileIdsCreated);

  void openProject(Context context, HomeInputSendRequest request, Function1<? super HomeSendResult, Unit> onFileIdsCreated);
}

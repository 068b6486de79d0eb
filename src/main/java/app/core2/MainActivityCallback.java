/*
 * Called once from InjectableActivity.injectActivity, receiving that activity as MainActivity.
 */
package app.core2;

import com.altavik.feature.main.MainActivity;

public interface MainActivityCallback {

    void onReady(MainActivity host);
}

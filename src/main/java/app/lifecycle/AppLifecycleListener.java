/*
 * Defines a callback contract with five hooks, each of which is handed the Application; the
 * interface itself imposes no call order.
 */
package app.lifecycle;

import android.app.Application;

public interface AppLifecycleListener {
    void onAppAttach(Application application);

    void onAppConfigure(Application application);

    void onAppInit(Application application);

    void onAppReady(Application application);

    void onAppStop(Application application);
}

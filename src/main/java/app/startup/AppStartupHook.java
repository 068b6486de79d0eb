/*
 * Callbacks for application creation and for each received intent.
 */
package app.startup;

import android.app.Application;
import android.content.Intent;

public interface AppStartupHook {
    void onAppCreate(Application app);

    void onIntentReceived(Intent intent);
}

/*
 * Second contract taking the Application to run one-time initialization.
 */
package app.result;

import android.app.Application;

public interface SdkInitializerB {
    void initialize(Application application);
}

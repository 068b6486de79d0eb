/*
 * Contract for a component that initializes itself from the Application.
 */
package app.result;

import android.app.Application;

public interface SdkInitializerA {

    void initialize(Application application);

}

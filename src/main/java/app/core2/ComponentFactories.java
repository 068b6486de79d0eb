/*
 * Supplies a TemplateLauncher: a new HomeInputNavigator on every call.
 */
package app.core2;

import app.home.input2.TemplateLauncher;

public abstract class ComponentFactories {

    public static final TemplateLauncher provideTemplateLauncherFactory() {
        return new HomeInputNavigator();
    }
}

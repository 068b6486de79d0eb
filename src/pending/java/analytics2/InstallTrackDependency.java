/*
 * Ignores the event and sets the persisted "install_track" flag to true; the constructor passes an
 * empty middle argument.
 */
package analytics2;

import engine.util.SharedPreferenceManager;

public class InstallTrackDependency extends Dependency {

    public InstallTrackDependency(String name, boolean isGlobal) {
        super(name, "", isGlobal);
    }

    @Override
    public void applyTo(TorleLiaEvent ev) {
        SharedPreferenceManager.getInstance().putBoolean2("install_track",true);
    }
}

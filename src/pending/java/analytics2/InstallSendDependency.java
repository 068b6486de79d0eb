/*
 * Ignores the event and sets the persisted "install_send" flag to true through
 * SharedPreferenceManager; applying it again writes the same value.
 */
package analytics2;

import engine.util.SharedPreferenceManager;

public class InstallSendDependency extends Dependency {

    public InstallSendDependency(String name, boolean isGlobal) {
        super(name, isGlobal);
    }

    public InstallSendDependency(String parent_name, String name, boolean isEvent) {
        super(parent_name, name, isEvent);
    }

    @Override
    public void applyTo(TorleLiaEvent ev) {
        SharedPreferenceManager.getInstance().putBoolean2("install_send",true);
    }
}

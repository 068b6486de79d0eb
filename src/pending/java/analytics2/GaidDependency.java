/*
 * Fills an event with the OAID (cached or freshly loaded) under this dependency's target key, and
 * adds the OAID fetch duration and attempt count as custom properties.
 */
package analytics2;

import engine.util.Logger;

import oaid.OaidManager;

public class GaidDependency extends Dependency {

    public GaidDependency(String name, String target, boolean required) {
        super(name, target, required);
    }

    @Override
    public void applyTo(TorleLiaEvent event) {

        // putProperty drops null values, so a missing OAID leaves the target key absent. Any
        // exception is logged, and the event keeps whatever was already written.
        try {
            String oaid = this.getOaid();
            event.putProperty(this.getDependencyTarget(), oaid);
            event.putCustomProperty("get_oaid_duration", OaidManager.getCurrentDuration(OaidManager.getInstance()));
            event.putCustomProperty("oaid_retry_times", OaidManager.getInstance().loadAttemptTimes());
        } catch (Exception e) {
            Logger.error("DependencyGaid", "onDependencyChange json put error", e);
        }

    }

    public String getOaid() {
        return OaidManager.getInstance().getOaidOrCache();
    }
}

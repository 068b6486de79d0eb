/*
 * Adds the IPv6 address cached by Ipv6Manager to an event as the plain property "_ipv6", not as an
 * event property. When no address is cached, the event is left unchanged.
 */
package analytics2;

import android.text.TextUtils;

import net.dalvenia.Ipv6Manager;
import engine.util.Logger;

public class IPv6Dependency extends Dependency {

    public IPv6Dependency(String name, boolean isGlobal) {
        super(name, isGlobal);
    }

    @Override
    public void applyTo(TorleLiaEvent ev) {
        try {
            String ipv6 = getValue();
            String key = "_ipv6";
            // A null or empty cached address leaves the event without the "_ipv6" property.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(ipv6)) {
                ev.putProperty(key, ipv6);
            }
        } catch (Exception e) {
            Logger.error("DependencyIPv6", "onDependencyChange json put error", e);
        }
    }

    public String getValue() {
        return Ipv6Manager.getInstance().getCachedIpv6();
    }

}

/*
 * Finds the device's first usable IPv6 address and returns its text form, or an empty string when
 * none qualifies or enumeration fails. resolveDeviceIpv6 walks interfaces in enumeration order
 * and, within each, its addresses, so the first address of the earliest interface that passes
 * isUsableIpv6 wins.
 */
package net.dalvenia;

import android.text.TextUtils;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

import engine.util.Logger;

public abstract class DeviceIpv6Resolver {

    public static String resolveDeviceIpv6() {
        String ipv6 = "";

        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();

            // A null enumeration is turned into an exception so the catch below logs it and the
            // method returns the empty string.
            if (networkInterfaces == null) {
                Logger.warn("V6Diff", "networkInterfaces is null");
                throw new Exception("networkInterfaces is null");
            }

            while (networkInterfaces.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();

                if (networkInterface == null) {
                    Logger.warn("V6Diff", "networkInterface is null");
                    continue;
                }

                Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses();

                if (inetAddresses != null) {

                    while (inetAddresses.hasMoreElements()) {
                        InetAddress inetAddress = inetAddresses.nextElement();

                        if (!(inetAddress instanceof Inet6Address)) {
                            continue;
                        }

                        String hostAddress = inetAddress.getHostAddress();
                        if (isUsableIpv6(hostAddress)) {
                            ipv6 = hostAddress;
                            // The break only leaves the address loop; the emptiness check below is
                            // what stops scanning further interfaces.
                            break;
                        }
                    }

                    if (!TextUtils.isEmpty(ipv6)) {
                        return ipv6;
                    }

                } else {
                    Logger.warn("V6Diff", "inetAddresses is null for networkInterface: " + networkInterface.getName());
                }
            }

        } catch (Exception e) {
            // ipv6 is still empty here, because a found address returns before anything else can
            // throw.
            Logger.error("V6Diff", "getDeviceV6 exception : ", e);
        }

        return ipv6;
    }

    // Rejects addresses with link-local, loopback, "::" or site-local prefixes
    public static boolean isUsableIpv6(String ipv6) {
        // Comparison uses the lowercased text, so "FE80::1" is rejected like "fe80::1";
        // "2001:db8::5" passes, and null gives false.
        try {
            return ipv6 != null
                    && !ipv6.toLowerCase().startsWith("fe80")
                    && !ipv6.toLowerCase().startsWith("::1")
                    && !ipv6.toLowerCase().startsWith("::")
                    && !ipv6.toLowerCase().startsWith("fec0");
        } catch (Exception e) {
            return false;
        }
    }
}

// Stand-in for the MSA OAID SDK's IdSupplier (com.bun.miitmdid, not served here): the device
// advertising ids the SDK hands back.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();

    String getVAID();

    String getAAID();
}

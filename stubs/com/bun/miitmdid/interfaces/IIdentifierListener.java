// Stand-in for the MSA OAID SDK's IIdentifierListener (com.bun.miitmdid, not served here): told
// the ids once they are known.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

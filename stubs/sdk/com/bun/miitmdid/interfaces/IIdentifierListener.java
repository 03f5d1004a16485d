/* Stand-in for the MSA OAID SDK's listener type: it receives the id supplier. */
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void onSupport(IdSupplier supplier);
}

/* Stand-in for the MSA OAID SDK's id supplier type, with the members the app reads. */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    boolean isLimited();

    String getOAID();
}

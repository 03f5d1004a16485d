/* Stand-in for the MSA OAID SDK's supplier class; the app only constructs it. */
package com.bun.miitmdid.pojo;

public class IdSupplierImpl {
    public IdSupplierImpl() {
    }
}

/*
 * Gson target for the voucher JSON in a purchase payload. Field names are the JSON keys, so
 * renaming a field stops it from being filled.
 */
package com.calletro.billing.v3.model;

public class IabVoucherParams {

    String timestamp;
    String voucher_domain_type;
    String sig;
    String voucher_domain_id;

    public IabVoucherParams() {

    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getVoucherDomainType() {
        return voucher_domain_type;
    }

    public String getVoucherSignature() {
        return sig;
    }

    public String getVoucherDomainId() {
        return voucher_domain_id;
    }
}

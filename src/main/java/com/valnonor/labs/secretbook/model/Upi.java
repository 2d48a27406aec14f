/*
 * Holds one UPI record, a virtual id and its provider name, as strings set by a constructor and
 * read by getters.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One UPI id record.
 */
public class Upi {

    String id;
    String virtualId;
    String providerName;

    public Upi() {
    }

    public Upi(String id, String virtualId, String providerName) {
        this.id = id;
        this.virtualId = virtualId;
        this.providerName = providerName;
    }

    /**
     * Leaves the record id null; virtualId is a separate field.
     */
    public Upi(String virtualId, String providerName) {
        this.virtualId = virtualId;
        this.providerName = providerName;
    }

    public String getId() {
        return id;
    }

    public String getVirtualId() {
        return virtualId;
    }

    public String getProviderName() {
        return providerName;
    }
}

/*
 * Holds one gas cylinder record as strings; Gson fills it when reading a GasResult list under
 * "gasCylinders", and both constructors take the fields in the same order.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One gas cylinder record; contact is the last constructor argument.
 */
public class Gas {

    String id;
    String company;
    String dealerName;
    String address;
    String refillDate;
    /**
     * Kept as text, so any arithmetic on the paid amount needs the caller to parse it first.
     */
    String amountPaid;
    String contact;

    public Gas() {
    }

    /**
     * All seven arguments are strings, so swapping dealerName and address still compiles but
     * stores each value in the wrong field.
     */
    public Gas(String id, String company, String dealerName, String address, String refillDate, String amountPaid, String contact) {
        this.id = id;
        this.company = company;
        this.dealerName = dealerName;
        this.address = address;
        this.refillDate = refillDate;
        this.amountPaid = amountPaid;
        this.contact = contact;
    }

    public Gas(String company, String dealerName, String address, String refillDate, String amountPaid, String contact) {
        this.company = company;
        this.dealerName = dealerName;
        this.address = address;
        this.refillDate = refillDate;
        this.amountPaid = amountPaid;
        this.contact = contact;
    }

    public String getId() {
        return id;
    }

    public String getCompany() {
        return company;
    }

    public String getDealerName() {
        return dealerName;
    }

    public String getAddress() {
        return address;
    }

    public String getRefillDate() {
        return refillDate;
    }

    public String getAmountPaid() {
        return amountPaid;
    }

    public String getContact() {
        return contact;
    }
}

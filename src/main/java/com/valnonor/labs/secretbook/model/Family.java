package com.valnonor.labs.secretbook.model;

/**
 * One family contact: a name and a number.
 */
public class Family {

    String contactName;
    String contactNo;

    public String getContactName() {
        return contactName;
    }

    public String getContactNo() {
        return contactNo;
    }
}

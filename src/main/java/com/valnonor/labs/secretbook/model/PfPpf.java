/*
 * Stores the UAN number, PF office and employer details as plain strings, set once by a
 * constructor and read back through getters with no validation.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One PF/PPF record.
 */
public class PfPpf {

    String id;
    /**
     * Kept as a string, so leading zeros survive where a numeric type would drop them.
     */
    String uanNo;
    String pfOffice;
    String employerName;
    String employerAddress;

    public PfPpf() {
    }

    public PfPpf(String id, String uanNo, String pfOffice, String employerName, String employerAddress) {
        this.id = id;
        this.uanNo = uanNo;
        this.pfOffice = pfOffice;
        this.employerName = employerName;
        this.employerAddress = employerAddress;
    }

    /**
     * Leaves id null for an object built this way.
     */
    public PfPpf(String uanNo, String pfOffice, String employerName, String employerAddress) {
        this.uanNo = uanNo;
        this.pfOffice = pfOffice;
        this.employerName = employerName;
        this.employerAddress = employerAddress;
    }

    public String getId() {
        return id;
    }

    public String getUanNo() {
        return uanNo;
    }

    public String getPfOffice() {
        return pfOffice;
    }

    public String getEmployerName() {
        return employerName;
    }

    public String getEmployerAddress() {
        return employerAddress;
    }
}

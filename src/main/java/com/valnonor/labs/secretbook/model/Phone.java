/*
 * Holds one phone plan record as strings; Gson fills it from a PhoneResult list under "phones",
 * and the getters return the stored fields.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One phone plan record.
 */
public class Phone {

    String id;
    String name;
    String company;
    String plan;
    /**
     * Text, not a date type, so ordering or comparing due dates needs parsing first.
     */
    String paymentDueDate;

    public Phone() {
    }

    public Phone(String id, String name, String company, String plan, String paymentDueDate) {
        this.id = id;
        this.name = name;
        this.company = company;
        this.plan = plan;
        this.paymentDueDate = paymentDueDate;
    }

    /**
     * Leaves id null for an object built this way.
     */
    public Phone(String name, String company, String plan, String paymentDueDate) {
        this.name = name;
        this.company = company;
        this.plan = plan;
        this.paymentDueDate = paymentDueDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCompany() {
        return company;
    }

    public String getPlan() {
        return plan;
    }

    public String getPaymentDueDate() {
        return paymentDueDate;
    }
}

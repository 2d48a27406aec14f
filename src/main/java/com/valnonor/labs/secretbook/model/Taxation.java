/*
 * Holds one tax record as seven strings set by a constructor and read through getters; there are
 * no setters, but the fields are package-private, so code in this package can still write them.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One tax record; amounts and dates are plain text.
 */
public class Taxation {

    String id;
    String type;
    String name;
    String year;
    String number;
    /**
     * Amount stays a string, so a sum over records has to parse each one and handle text that is
     * not a number.
     */
    String amount;
    String date;

    public Taxation() {
    }

    public Taxation(String id, String type, String name, String year, String number, String amount, String date) {
        this.id = id;
        this.type = type;
        this.name = name;
        this.year = year;
        this.number = number;
        this.amount = amount;
        this.date = date;
    }

    /**
     * Leaves id null for an object built this way.
     */
    public Taxation(String type, String name, String year, String number, String amount, String date) {
        this.type = type;
        this.name = name;
        this.year = year;
        this.number = number;
        this.amount = amount;
        this.date = date;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getYear() {
        return year;
    }

    public String getNumber() {
        return number;
    }

    public String getAmount() {
        return amount;
    }

    public String getDate() {
        return date;
    }
}

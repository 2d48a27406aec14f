/*
 * Holds one lawyer record of id, name, phone and address as strings; Gson fills it from a
 * LawyerResult list read under the key "lawers".
 */
package com.valnonor.labs.secretbook.model;

/**
 * One lawyer record.
 */
public class Lawyer {

    String id;
    String name;
    String phone;
    String address;

    public Lawyer() {
    }

    public Lawyer(String id, String name, String phone, String address) {
        this.id = id;
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    /**
     * Leaves id null for an object built this way.
     */
    public Lawyer(String name, String phone, String address) {
        this.name = name;
        this.phone = phone;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }
}

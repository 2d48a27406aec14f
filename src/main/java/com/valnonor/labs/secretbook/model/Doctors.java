/*
 * Holds one doctor's contact details as strings; Gson fills it when reading a DoctorsResult list,
 * and callers can also build it with either constructor.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One doctor record (the class name is plural); mobile comes before email.
 */
public class Doctors {

    String id;
    String name;
    String mobile;
    String email;
    String address;

    /**
     * Gson can create the object through this no-argument constructor before it sets the fields.
     */
    public Doctors() {
    }

    public Doctors(String id, String name, String mobile, String email, String address) {
        this.id = id;
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
    }

    /**
     * Leaves id null, so getId returns null for an object built this way.
     */
    public Doctors(String name, String mobile, String email, String address) {
        this.name = name;
        this.mobile = mobile;
        this.email = email;
        this.address = address;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}

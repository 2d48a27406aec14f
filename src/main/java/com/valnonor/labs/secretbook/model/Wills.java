/*
 * Holds one will record of id, date and note as strings, set by a constructor and read through
 * getters.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One will record; note is sent empty by the form.
 */
public class Wills {

    String id;
    String date;
    String note;

    public Wills() {
    }

    public Wills(String id, String date, String note) {
        this.id = id;
        this.date = date;
        this.note = note;
    }

    /**
     * Leaves id null for an object built this way.
     */
    public Wills(String date, String note) {
        this.date = date;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getNote() {
        return note;
    }
}

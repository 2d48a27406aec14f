/*
 * Plain data record for one digital-wallet entry: an id plus four descriptive text fields, each
 * with a getter and setter. The four-argument constructor builds an entry without an id, while the
 * five-argument one also sets the id first.
 */
package com.valnonor.labs.secretbook.model;

public class DigitalWallet {

    String id;
    String name;
    String connect;
    String phoneEmail;
    String note;

    /**
     * Leaves every field null, for callers that fill the entry through setters.
     */
    public DigitalWallet() {
    }

    /**
     * Every parameter is a String, so swapping two arguments still compiles but fills the wrong
     * field.
     */
    public DigitalWallet(String id, String name, String connect, String phoneEmail, String note) {
        this.id = id;
        this.name = name;
        this.connect = connect;
        this.phoneEmail = phoneEmail;
        this.note = note;
    }

    /**
     * id stays null here until setId is called.
     */
    public DigitalWallet(String name, String connect, String phoneEmail, String note){
        this.name = name;
        this.connect = connect;
        this.phoneEmail = phoneEmail;
        this.note = note;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getConnect() {
        return connect;
    }

    public void setConnect(String connect) {
        this.connect = connect;
    }

    public String getPhoneEmail() {
        return phoneEmail;
    }

    public void setPhoneEmail(String phoneEmail) {
        this.phoneEmail = phoneEmail;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}

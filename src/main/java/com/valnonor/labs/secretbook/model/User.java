/*
 * Holds one account as ten strings, each with a getter and a setter; UserResult receives it from
 * Gson under "user". Because every field is mutable, code can change one value and keep the rest.
 */
package com.valnonor.labs.secretbook.model;

/**
 * The account as the server sends it and as the stored login keeps it; api_key is the X-Auth token.
 */
public class User {

    String id;
    String name;
    String email;
    String mobile;
    String password;
    String api_key;
    String image;
    String gender;
    String dob;
    String secretCode;

    /**
     * This is the only constructor, so a new User starts with every field null until Gson or the
     * setters fill it.
     */
    public User() {
    }

    public String getId() {
        return id;
    }

    /**
     * No setter checks its value or returns anything, so each field is replaced with a separate
     * call.
     */
    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getApi_key() {
        return api_key;
    }

    /**
     * Overwrites the token that this object carries; passing null clears it.
     */
    public void setApi_key(String api_key) {
        this.api_key = api_key;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getSecretCode() {
        return secretCode;
    }

    public void setSecretCode(String secretCode) {
        this.secretCode = secretCode;
    }
}

package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "phones".
 */
public class PhoneResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("phones")
    private List<Phone> phoneList;

    public List<Phone> getPhoneList() {
        return phoneList;
    }
}

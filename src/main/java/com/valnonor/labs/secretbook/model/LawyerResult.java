package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "lawers".
 */
public class LawyerResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("lawers")
    private List<Lawyer> lawyerList;

    public List<Lawyer> getLawyerList() {
        return lawyerList;
    }
}

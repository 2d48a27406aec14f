/*
 * Gson response envelope with an error flag, a message and a list of Wills records read from the
 * JSON key wills.
 */
package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WillsResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    /**
     * Unlike the other two fields, this one is package-private and has a setter, so callers can
     * replace the list after parsing.
     */
    @SerializedName("wills")
    List<Wills> willsList;

    /**
     * Sole constructor: error and message have no setters, so the values given here are the ones
     * the getters return.
     */
    public WillsResult(Boolean error, String message, List<Wills> willsList) {
        this.error = error;
        this.message = message;
        this.willsList = willsList;
    }

    public Boolean getError() {
        return error;
    }

    public String getMessage() {
        return message;
    }

    public List<Wills> getWillsList() {
        return willsList;
    }

    public void setWillsList(List<Wills> willsList) {
        this.willsList = willsList;
    }
}

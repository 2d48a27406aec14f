/*
 * Gson response envelope with an error flag, a message and a list of Upi records read from the
 * JSON key upis.
 */
package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UpiResult {

    /**
     * Boxed Boolean, so it is null when the JSON has no error key.
     */
    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    /**
     * The field name upiList differs from the JSON key upis, so only the annotation links the two.
     */
    @SerializedName("upis")
    private List<Upi> upiList;

    public UpiResult() {
    }

    public UpiResult(Boolean error, String message, List<Upi> upiList) {
        this.error = error;
        this.message = message;
        this.upiList = upiList;
    }

    /**
     * message stays null with this constructor.
     */
    public UpiResult(Boolean error, List<Upi> upiList) {
        this.error = error;
        this.upiList = upiList;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Upi> getUpiList() {
        return upiList;
    }

    public void setUpiList(List<Upi> upiList) {
        this.upiList = upiList;
    }
}

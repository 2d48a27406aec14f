/*
 * Gson response envelope with an error flag, a message and a list of Taxation records read from
 * the JSON key taxations.
 */
package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class TaxationResult {

    /**
     * Boxed Boolean that is null when the key is absent, so checking
     * Boolean.TRUE.equals(getError()) avoids the NullPointerException that unboxing would throw.
     */
    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    /**
     * The field name taxationList differs from the JSON key, so only the annotation links them.
     */
    @SerializedName("taxations")
    private List<Taxation> taxationList;

    public TaxationResult() {
    }

    public TaxationResult(Boolean error, String message, List<Taxation> taxationList) {
        this.error = error;
        this.message = message;
        this.taxationList = taxationList;
    }

    /**
     * message stays null with this constructor.
     */
    public TaxationResult(Boolean error, List<Taxation> taxationList) {
        this.error = error;
        this.taxationList = taxationList;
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

    public List<Taxation> getTaxationList() {
        return taxationList;
    }

    public void setTaxationList(List<Taxation> taxationList) {
        this.taxationList = taxationList;
    }
}

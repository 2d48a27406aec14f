/*
 * Gson response envelope holding an error flag, a message and the list of PfPpf records found
 * under the JSON key pfPPfs.
 */
package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PfPpfResult {

    /**
     * Boxed Boolean, so it is null when the JSON has no error key.
     */
    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    /**
     * The key is spelled pfPPfs with two capital Ps, and Gson matches keys case-sensitively, so
     * the annotation must match the JSON's spelling exactly.
     */
    @SerializedName("pfPPfs")
    private List<PfPpf> pfPpfList;

    public PfPpfResult() {
    }

    public PfPpfResult(Boolean error, String message, List<PfPpf> pfPpfList) {
        this.error = error;
        this.message = message;
        this.pfPpfList = pfPpfList;
    }

    /**
     * message stays null with this constructor.
     */
    public PfPpfResult(Boolean error, List<PfPpf> pfPpfList) {
        this.error = error;
        this.pfPpfList = pfPpfList;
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

    public List<PfPpf> getPfPpfList() {
        return pfPpfList;
    }

    public void setPfPpfList(List<PfPpf> pfPpfList) {
        this.pfPpfList = pfPpfList;
    }
}

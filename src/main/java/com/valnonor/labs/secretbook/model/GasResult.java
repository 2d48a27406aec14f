package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "gasCylinders".
 */
public class GasResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("gasCylinders")
    private List<Gas> gasList;

    public List<Gas> getGasList() {
        return gasList;
    }
}

package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "electronics".
 */
public class ElectronicsResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("electronics")
    private List<Electronics> electronicsList;

    public List<Electronics> getElectronicsList() {
        return electronicsList;
    }
}

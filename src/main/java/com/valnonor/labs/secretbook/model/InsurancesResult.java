package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "insurances".
 */
public class InsurancesResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("insurances")
    private List<Insurance> insuranceList;

    public List<Insurance> getInsuranceList() {
        return insuranceList;
    }
}

package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "investments".
 */
public class InvestmentResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("investments")
    private List<Investment> investmentList;

    public List<Investment> getInvestmentList() {
        return investmentList;
    }
}

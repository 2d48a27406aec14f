package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "doctors".
 */
public class DoctorsResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("doctors")
    private List<Doctors> doctorsList;

    public List<Doctors> getDoctorsList() {
        return doctorsList;
    }
}

package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of the report calls: the list under "reports", and after an upload the new report's id.
 */
public class MedicalReportResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("id")
    private String id;

    @SerializedName("reports")
    private List<MedicalReport> medicalReportList;

    public String getId() {
        return id;
    }

    public List<MedicalReport> getMedicalReportList() {
        return medicalReportList;
    }
}

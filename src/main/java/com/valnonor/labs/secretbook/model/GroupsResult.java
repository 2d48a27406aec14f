package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "groups".
 */
public class GroupsResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("groups")
    private List<Groups> groupsList;

    public List<Groups> getGroupsList() {
        return groupsList;
    }
}

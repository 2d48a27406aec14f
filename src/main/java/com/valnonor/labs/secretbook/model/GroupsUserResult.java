package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "users".
 */
public class GroupsUserResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("users")
    private List<User> userList;

    public List<User> getUserList() {
        return userList;
    }
}

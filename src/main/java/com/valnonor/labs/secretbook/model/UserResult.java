package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

/**
 * Envelope of every users call; the account comes under the key "user".
 */
public class UserResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("user")
    private User user;

    public User getUser() {
        return user;
    }
}

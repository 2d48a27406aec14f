package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope for a list response read with Gson; the list comes under the key "messages".
 */
public class GroupMessageResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("messages")
    private List<ChatMessage> chatMessageList;

    public List<ChatMessage> getChatMessageList() {
        return chatMessageList;
    }
}

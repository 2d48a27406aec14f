package com.valnonor.labs.secretbook.model;

/**
 * One group chat message; the server fills sender_id and time from the sender's token.
 */
public class ChatMessage {

    String body;
    String time;
    String sender_id;
    String sender_name;
    String group_id;

    public ChatMessage() {
    }

    public ChatMessage(String body, String senderName, String groupId) {
        this.body = body;
        this.sender_name = senderName;
        this.group_id = groupId;
    }

    public String getBody() {
        return body;
    }

    public String getTime() {
        return time;
    }

    public String getSender_id() {
        return sender_id;
    }

    public String getSender_name() {
        return sender_name;
    }
}

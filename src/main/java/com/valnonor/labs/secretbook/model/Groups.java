package com.valnonor.labs.secretbook.model;

import com.valnonor.labs.secretbook.contacts.Contact;

import java.util.List;

/**
 * One chat group. A new group is sent as name, desc and members; the server answers with its
 * description, image and owner's user_id.
 */
public class Groups {

    String id;
    String name;
    String desc;
    String description;
    String image;
    String user_id;
    List<Contact> members;

    public Groups() {
    }

    public Groups(String name, String desc, List<Contact> members) {
        this.name = name;
        this.desc = desc;
        this.members = members;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getImage() {
        return image;
    }

    public String getUser_id() {
        return user_id;
    }
}

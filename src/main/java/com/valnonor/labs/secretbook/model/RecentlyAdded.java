package com.valnonor.labs.secretbook.model;

/**
 * One "recently added" history entry, kept locally as JSON: section type, action, title and a
 * multi-line description of the saved record.
 */
public class RecentlyAdded {

    String type;
    String action;
    String title;
    String description;

    public RecentlyAdded() {
    }

    public RecentlyAdded(String type, String action, String title, String description) {
        this.type = type;
        this.action = action;
        this.title = title;
        this.description = description;
    }

    public String getType() {
        return type;
    }

    public String getAction() {
        return action;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }
}

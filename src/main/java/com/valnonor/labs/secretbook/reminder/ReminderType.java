package com.valnonor.labs.secretbook.reminder;

/**
 * Reminder kinds; getName() is the value stored in the "type" column.
 */
public enum ReminderType {
    ALL("all"), ALERT("alert"), NOTE("note");

    private final String value;

    ReminderType(String value) {
        this.value = value;
    }

    public String getName() {
        return value;
    }

    /** Returns null for a null or unknown name. */
    public static ReminderType fromString(String name) {
        for (ReminderType type : values()) {
            if (type.value.equals(name))
                return type;
        }
        return null;
    }
}

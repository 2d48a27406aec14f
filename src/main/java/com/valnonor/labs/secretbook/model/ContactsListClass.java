/*
 * Keeps one contact list shared across the whole app through a static field.
 */
package com.valnonor.labs.secretbook.model;

import java.util.ArrayList;

public class ContactsListClass {
    /**
     * final fixes only the reference, so callers can still add and remove contacts.
     */
    public static final ArrayList<ContactObject> phoneList = new ArrayList<ContactObject>();
}

/*
 * Mutable holder for one contact's image, name and number, all kept as plain strings with a getter
 * and setter each and no checks on any value.
 */
package com.valnonor.labs.secretbook.model;

public class ContactObject {
    /**
     * The image is a String, not decoded image data, and every field starts null until its setter
     * runs.
     */
    private String ContactImage;
    private String ContactName;
    private String ContactNumber;

    public String getContactImage() {
        return ContactImage;
    }

    public void setContactImage(String contactImage) {
        this.ContactImage = contactImage;
    }

    public String getContactName() {
        return ContactName;
    }

    public void setContactName(String ContactName) {
        this.ContactName = ContactName;
    }

    public String getContactNumber() {
        return ContactNumber;
    }

    public void setContactNumber(String ContactNumber) {
        this.ContactNumber = ContactNumber;
    }


}

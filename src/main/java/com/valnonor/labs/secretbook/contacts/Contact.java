/*
 * Holds one picked contact's phone number, plus its name for display only.
 */
package com.valnonor.labs.secretbook.contacts;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked contact. Only the phone number is parcelled and sent in a group's JSON.
 */
public class Contact implements Parcelable {

    public String phone;
    /**
     * Set only by the picker after construction; it is not carried through a parcel, so a contact
     * that has been parcelled has a null name.
     */
    public transient String name;

    public Contact(String phone) {
        this.phone = phone;
    }

    protected Contact(Parcel in) {
        // Reads back exactly what writeToParcel writes: a single string.
        phone = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(phone);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Contact> CREATOR = new Creator<Contact>() {
        @Override
        public Contact createFromParcel(Parcel in) {
            return new Contact(in);
        }

        @Override
        public Contact[] newArray(int size) {
            return new Contact[size];
        }
    };

    /** The picker's row text. */
    @Override
    public String toString() {
        // ArrayAdapter shows this string as the row text, with the name above the number.
        return name + "\n" + phone;
    }
}

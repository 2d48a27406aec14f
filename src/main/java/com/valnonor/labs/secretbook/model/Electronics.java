/*
 * Holds one electronics item as strings, with its purchase and warranty dates kept unparsed; Gson
 * fills it from an ElectronicsResult list, and the getters return the fields unchanged.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One electronics item with its purchase and warranty dates as text.
 */
public class Electronics {

    String id;
    String name;
    String type;
    String purchaseDate;
    String warrantyDate;

    public Electronics() {
    }

    public Electronics(String id, String name, String type, String purchaseDate, String warrantyDate) {
        this.id = id;
        this.name = name;
        this.type = type;
        this.purchaseDate = purchaseDate;
        this.warrantyDate = warrantyDate;
    }

    /**
     * Leaves id null; both date fields are stored exactly as passed, with no format check.
     */
    public Electronics(String name, String type, String purchaseDate, String warrantyDate) {
        this.name = name;
        this.type = type;
        this.purchaseDate = purchaseDate;
        this.warrantyDate = warrantyDate;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getWarrantyDate() {
        return warrantyDate;
    }
}

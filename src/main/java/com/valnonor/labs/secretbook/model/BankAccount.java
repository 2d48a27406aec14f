/*
 * Holds one bank account as eight strings with getters and no setters, so values are fixed by a
 * constructor or by code in this package writing the package-private fields.
 */
package com.valnonor.labs.secretbook.model;

/**
 * One bank account record; every value is plain text.
 */
public class BankAccount {

    /**
     * The only field the seven-argument constructor does not set.
     */
    String id;
    String bankName;
    String branch;
    String holderName;
    String accountNumber;
    String ifscCode;
    String type;
    String lockerNumber;

    /**
     * Leaves every field null.
     */
    public BankAccount() {
    }

    /**
     * Sets all eight fields; the other constructor takes the same order minus the leading id.
     */
    public BankAccount(String id, String bankName, String branch, String holderName, String accountNumber, String ifscCode, String type, String lockerNumber) {
        this.id = id;
        this.bankName = bankName;
        this.branch = branch;
        this.holderName = holderName;
        this.accountNumber = accountNumber;
        this.ifscCode = ifscCode;
        this.type = type;
        this.lockerNumber = lockerNumber;
    }

    /**
     * Leaves id null, so getId returns null for an account built this way.
     */
    public BankAccount(String bankName, String branch, String holderName, String accountNumber, String ifscCode, String type, String lockerNumber) {
        this.bankName = bankName;
        this.branch = branch;
        this.holderName = holderName;
        this.accountNumber = accountNumber;
        this.ifscCode = ifscCode;
        this.type = type;
        this.lockerNumber = lockerNumber;
    }

    public String getId() {
        return id;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBranch() {
        return branch;
    }

    public String getHolderName() {
        return holderName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getType() {
        return type;
    }

    public String getLockerNumber() {
        return lockerNumber;
    }
}

/*
 * Plain data record for one insurance policy: an id plus eleven policy fields, each a String with
 * a getter and setter. Dates and money amounts are neither parsed nor checked here, so callers
 * decide their format. The eleven-argument constructor builds a policy without an id, and the
 * twelve-argument one takes the id as its first argument.
 */
package com.valnonor.labs.secretbook.model;

public class Insurance {
    /**
     * Fields are package-private, so other classes in the model package can read and write them
     * without going through the accessors.
     */
    String id;
    String policyNo;
    String policyType;
    /**
     * Dates are held as text, so comparing or sorting them needs parsing by the caller, because
     * string order matches date order only for formats such as year-month-day.
     */
    String creationDate;
    String maturityDate;
    String expiryDate;
    /**
     * Amounts are strings too, so any arithmetic must parse them first, and an empty or
     * non-numeric value fails at that point rather than here.
     */
    String coverageAmount;
    String sumAssured;
    String premiumAmount;
    String premiumType;
    String premiumDue;
    /**
     * tag is free text, and nothing here limits its values.
     */
    String tag;

    /**
     * Leaves all twelve fields null, for filling through the setters.
     */
    public Insurance() {
    }

    /**
     * Argument order must match field order exactly, because every parameter is a String and
     * swapping two of them, such as maturityDate and expiryDate, compiles without complaint.
     */
    public Insurance(String id, String policyNo, String policyType, String creationDate, String maturityDate, String expiryDate, String coverageAmount, String sumAssured, String premiumAmount, String premiumType, String premiumDue, String tag) {
        this.id = id;
        this.policyNo = policyNo;
        this.policyType = policyType;
        this.creationDate = creationDate;
        this.maturityDate = maturityDate;
        this.expiryDate = expiryDate;
        this.coverageAmount = coverageAmount;
        this.sumAssured = sumAssured;
        this.premiumAmount = premiumAmount;
        this.premiumType = premiumType;
        this.premiumDue = premiumDue;
        this.tag = tag;
    }

    /**
     * Same order as the constructor above minus id, which stays null until setId runs.
     */
    public Insurance(String policyNo, String policyType, String creationDate, String maturityDate, String expiryDate, String coverageAmount, String sumAssured, String premiumAmount, String premiumType, String premiumDue, String tag){
        this.policyNo = policyNo;
        this.policyType = policyType;
        this.creationDate = creationDate;
        this.maturityDate = maturityDate;
        this.expiryDate = expiryDate;
        this.coverageAmount = coverageAmount;
        this.sumAssured = sumAssured;
        this.premiumAmount = premiumAmount;
        this.premiumType = premiumType;
        this.premiumDue = premiumDue;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPolicyNo() {
        return policyNo;
    }

    public void setPolicyNo(String policyNo) {
        this.policyNo = policyNo;
    }

    public String getPolicyType() {
        return policyType;
    }

    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public String getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(String creationDate) {
        this.creationDate = creationDate;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getCoverageAmount() {
        return coverageAmount;
    }

    public void setCoverageAmount(String coverageAmount) {
        this.coverageAmount = coverageAmount;
    }

    public String getSumAssured() {
        return sumAssured;
    }

    public void setSumAssured(String sumAssured) {
        this.sumAssured = sumAssured;
    }

    public String getPremiumAmount() {
        return premiumAmount;
    }

    public void setPremiumAmount(String premiumAmount) {
        this.premiumAmount = premiumAmount;
    }

    public String getPremiumType() {
        return premiumType;
    }

    public void setPremiumType(String premiumType) {
        this.premiumType = premiumType;
    }

    public String getPremiumDue() {
        return premiumDue;
    }

    public void setPremiumDue(String premiumDue) {
        this.premiumDue = premiumDue;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}

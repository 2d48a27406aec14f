/*
 * Plain data record for one investment: an id plus six text fields for the investor, the kind of
 * investment, the amount, the interest rate and the start and maturity dates, each with a getter
 * and setter. No value is parsed or validated. The six-argument constructor leaves out the id,
 * which the seven-argument one sets first.
 */
package com.valnonor.labs.secretbook.model;

public class Investment {

    String id;
    String investorName;
    String typeOfInvestment;
    /**
     * Amount and rate are Strings, so any calculation must first parse them into numbers and must
     * handle text that does not parse.
     */
    String investorAmount;
    String rateOfInterest;
    /**
     * Both dates are text, so ordering them needs parsing unless every value uses a year-first
     * format.
     */
    String investingDate;
    String maturityDate;

    public Investment() {
    }

    /**
     * All parameters are Strings, so a swapped pair of arguments compiles and silently lands in
     * the wrong fields.
     */
    public Investment(String id, String investorName, String typeOfInvestment, String investorAmount, String rateOfInterest, String investingDate, String maturityDate) {
        this.id = id;
        this.investorName = investorName;
        this.typeOfInvestment = typeOfInvestment;
        this.investorAmount = investorAmount;
        this.rateOfInterest = rateOfInterest;
        this.investingDate = investingDate;
        this.maturityDate = maturityDate;
    }

    /**
     * id stays null with this constructor.
     */
    public Investment(String investorName, String typeOfInvestment, String investorAmount, String rateOfInterest, String investingDate, String maturityDate){
        this.investorName = investorName;
        this.typeOfInvestment = typeOfInvestment;
        this.investorAmount = investorAmount;
        this.rateOfInterest = rateOfInterest;
        this.investingDate = investingDate;
        this.maturityDate = maturityDate;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getInvestorName() {
        return investorName;
    }

    public void setInvestorName(String investorName) {
        this.investorName = investorName;
    }

    public String getTypeOfInvestment() {
        return typeOfInvestment;
    }

    public void setTypeOfInvestment(String typeOfInvestment) {
        this.typeOfInvestment = typeOfInvestment;
    }

    public String getInvestorAmount() {
        return investorAmount;
    }

    public void setInvestorAmount(String investorAmount) {
        this.investorAmount = investorAmount;
    }

    public String getRateOfInterest() {
        return rateOfInterest;
    }

    public void setRateOfInterest(String rateOfInterest) {
        this.rateOfInterest = rateOfInterest;
    }

    public String getInvestingDate() {
        return investingDate;
    }

    public void setInvestingDate(String investingDate) {
        this.investingDate = investingDate;
    }

    public String getMaturityDate() {
        return maturityDate;
    }

    public void setMaturityDate(String maturityDate) {
        this.maturityDate = maturityDate;
    }
}

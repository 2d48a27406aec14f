/*
 * Holds eight on/off preferences as booleans: three that govern app behaviour and five
 * per-category toggles. All eight must be given to the single constructor, and each one then has
 * an is-getter and a setter.
 */
package com.valnonor.labs.secretbook.model;

/*
    Always LogIn     --> alwaysLogin
    Show Card Data   --> showOriginalData
    Pin Lock         --> pinLock
    Medical Tag      --> medical
    Insurance Tag    --> insurance
    Financial Tag    --> finance
    Household Tag    --> houshHold
    Document Tag     --> documents
*/

public class Setting {

    /**
     * Primitive booleans cannot be null, and the only constructor requires all eight values, so
     * every setting is always either true or false.
     */
    boolean alwaysLogin, showOriginalData, pinLock, medical, insurance, finance, houshHold, documents;

    /**
     * Parameters follow the field order, and since all of them are boolean, an argument shifted by
     * one place compiles and silently flips the wrong setting.
     */
    public Setting(boolean alwaysLogin, boolean showOriginalData, boolean pinLock, boolean medical, boolean insurance, boolean finance, boolean houshHold, boolean documents) {
        this.alwaysLogin = alwaysLogin;
        this.showOriginalData = showOriginalData;
        this.pinLock = pinLock;
        this.medical = medical;
        this.insurance = insurance;
        this.finance = finance;
        this.houshHold = houshHold;
        this.documents = documents;
    }

    public boolean isAlwaysLogin() {
        return alwaysLogin;
    }

    public void setAlwaysLogin(boolean alwaysLogin) {
        this.alwaysLogin = alwaysLogin;
    }

    public boolean isShowOriginalData() {
        return showOriginalData;
    }

    public void setShowOriginalData(boolean showOriginalData) {
        this.showOriginalData = showOriginalData;
    }

    public boolean isPinLock() {
        return pinLock;
    }

    public void setPinLock(boolean pinLock) {
        this.pinLock = pinLock;
    }

    public boolean isMedical() {
        return medical;
    }

    public void setMedical(boolean medical) {
        this.medical = medical;
    }

    public boolean isInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }

    public boolean isFinance() {
        return finance;
    }

    public void setFinance(boolean finance) {
        this.finance = finance;
    }

    /**
     * The accessors keep the field's spelling houshHold, so any code that looks the property up by
     * name must use that exact spelling.
     */
    public boolean isHoushHold() {
        return houshHold;
    }

    public void setHoushHold(boolean houshHold) {
        this.houshHold = houshHold;
    }

    public boolean isDocuments() {
        return documents;
    }

    public void setDocuments(boolean documents) {
        this.documents = documents;
    }
}

/*
 * Envelope for a JSON response that carries an error flag, a message and a list of DigitalWallet
 * entries. Gson maps each JSON key to its field through the SerializedName annotations.
 */
package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DigitalWalletResult {

    /**
     * Boxed Boolean, so it is null when the key is absent from the JSON, and unboxing getError()
     * into a boolean then throws NullPointerException.
     */
    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    /**
     * Gson reads the key digitalWallets into this list, so renaming the field keeps the mapping
     * but changing the annotation string breaks it.
     */
    @SerializedName("digitalWallets")
    private List<DigitalWallet> digitalWallets;

    public DigitalWalletResult() {
    }

    public DigitalWalletResult(Boolean error, String message, List<DigitalWallet> digitalWallets) {
        this.error = error;
        this.message = message;
        this.digitalWallets = digitalWallets;
    }

    /**
     * message stays null with this constructor.
     */
    public DigitalWalletResult(Boolean error, List<DigitalWallet> digitalWallets) {
        this.error = error;
        this.digitalWallets = digitalWallets;
    }

    public Boolean getError() {
        return error;
    }

    public void setError(Boolean error) {
        this.error = error;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<DigitalWallet> getDigitalWallets() {
        return digitalWallets;
    }

    public void setDigitalWallets(List<DigitalWallet> digitalWallets) {
        this.digitalWallets = digitalWallets;
    }
}

/*
 * Data for one welcome page: a title, a description and two int values named backgroung and image,
 * each with a getter and setter.
 */
package com.valnonor.labs.secretbook.model;

public class Welcome {

    String title;
    String desc;
    /**
     * backgroung is an int, not text, and this class gives it no fixed meaning of its own.
     */
    int backgroung;
    int image;

    public Welcome() {
    }

    public Welcome(String title, String desc, int backgroung, int image) {
        this.title = title;
        this.desc = desc;
        this.backgroung = backgroung;
        this.image = image;
    }

    /**
     * Sets only backgroung, so title and desc stay null and image stays 0.
     */
    public Welcome(int backgroung){
        this.backgroung = backgroung;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getBackgroung() {
        return backgroung;
    }

    public void setBackgroung(int backgroung) {
        this.backgroung = backgroung;
    }

    public int getImage() {
        return image;
    }

    public void setImage(int image) {
        this.image = image;
    }
}

package com.valnonor.labs.secretbook.model;

/**
 * One medical report; image is the stored file name under uploads/reports/.
 */
public class MedicalReport {

    String id;
    String title;
    String date;
    String image;

    public MedicalReport() {
    }

    public MedicalReport(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDate() {
        return date;
    }

    public String getImage() {
        return image;
    }
}

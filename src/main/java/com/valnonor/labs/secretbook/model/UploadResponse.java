package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of api/users/uploadimage: image is the stored file name under uploads/profile/.
 */
public class UploadResponse {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("image")
    private String image;

    public String getImage() {
        return image;
    }
}

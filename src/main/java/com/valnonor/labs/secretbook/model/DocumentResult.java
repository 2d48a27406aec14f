package com.valnonor.labs.secretbook.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Envelope of the document calls; the list comes under the key "documents".
 */
public class DocumentResult {

    @SerializedName("error")
    private Boolean error;

    @SerializedName("message")
    private String message;

    @SerializedName("documents")
    private List<Document> documentList;

    public List<Document> getDocumentList() {
        return documentList;
    }

    /**
     * One uploaded document: name is the original file name, image the stored one under uploads/documents/.
     */
    public static class Document {

        String id;
        String name;
        String image;
        String date;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getImage() {
            return image;
        }

        public String getDate() {
            return date;
        }
    }
}

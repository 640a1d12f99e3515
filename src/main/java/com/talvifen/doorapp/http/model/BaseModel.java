package com.talvifen.doorapp.http.model;

/**
 * The server's answer: status ("200" for success), message and data.
 */
public class BaseModel {

    /**
     * Gson keeps only status and data; every other key is dropped.
     */
    private String status;
    private Object data;

    public String getStatus() {
        return status;
    }

    public Object getData() {
        return data;
    }
}

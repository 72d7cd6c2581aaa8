package com.veldezo.youxi.model;

/**
 * Latest app version: a numeric code compared with the built-in one, the notes and the download url.
 */
public class VersionModel {
    private int code;
    private String content;
    private String url;

    public int getCode() {
        return code;
    }

    public String getContent() {
        return content;
    }

    public String getUrl() {
        return url;
    }
}

package com.veldezo.youxi.model;

/**
 * An uploaded picture: its id (joined into "pictures" or sent as picture_id) and its URL.
 */
public class ImageModel {
    private String id;
    private String path;

    public String getId() {
        return id;
    }

    public String getPath() {
        return path;
    }
}

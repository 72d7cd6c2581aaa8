package com.veldezo.youxi.model;

/**
 * An opened packet: its id (for the comment page), the sender's name and avatar, the amount, the
 * message and a background image.
 */
public class OpenPacket {
    private String id;
    private String name;
    private Double price;
    private String content;
    private String user_avatar;
    private String back_img;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Double getPrice() {
        return price;
    }

    public String getContent() {
        return content;
    }

    public String getUser_avatar() {
        return user_avatar;
    }

    public String getBack_img() {
        return back_img;
    }
}

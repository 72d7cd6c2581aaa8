package com.veldezo.youxi.model;

/**
 * One invited user and the reward earned for them.
 */
public class ShareItem {
    private long create_time;
    private String money;
    private String username;

    public long getCreate_time() {
        return create_time;
    }

    public String getMoney() {
        return money;
    }

    public String getUsername() {
        return username;
    }
}

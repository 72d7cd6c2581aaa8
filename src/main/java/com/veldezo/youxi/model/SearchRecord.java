package com.veldezo.youxi.model;

/**
 * A stored search text (LiteOrm entity); id is the auto-increment key, so newer records have larger ids.
 */
public class SearchRecord {
    private long id;
    private String content;

    public SearchRecord() {
    }

    public SearchRecord(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }
}

/*
 * Holds one page of packets the user has sent: a DataBean with the sent total, the sent count and
 * the records, plus paging info. The fields have no setters, so they are only set from outside,
 * from the parsed response. Each getter returns the stored value or list as it is.
 */
package com.veldezo.youxi.model;

import java.util.List;

/**
 * Sent packets page: the whole {data, meta} body, itself the data of the API envelope.
 */
public class GetSendPacket {
    private DataBean data;
    /**
     * Uses GetReceivePacket's MetaBean, so the sent and received lists share one paging shape.
     */
    private GetReceivePacket.MetaBean meta;

    public DataBean getData() {
        return data;
    }

    public GetReceivePacket.MetaBean getMeta() {
        return meta;
    }

    public static class DataBean {
        private String send_price;
        private int send_count;
        /**
         * Stays null when the body carries no records.
         */
        private List<RecordsBean> records;

        public String getSend_price() {
            return send_price;
        }

        public int getSend_count() {
            return send_count;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * type "1" opens the comment page; create_at is in seconds.
         */
        public static class RecordsBean {
            private String id;
            private String type;
            private String content;
            private long create_at;
            private List<String> pictures;

            public String getId() {
                return id;
            }

            public String getType() {
                return type;
            }

            public String getContent() {
                return content;
            }

            public long getCreate_at() {
                return create_at;
            }

            public List<String> getPictures() {
                return pictures;
            }
        }
    }
}

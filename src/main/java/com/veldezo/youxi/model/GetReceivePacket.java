package com.veldezo.youxi.model;

import java.util.List;

/**
 * Received packets page: the whole {data, meta} body, itself the data of the API envelope.
 */
public class GetReceivePacket {
    private DataBean data;
    private MetaBean meta;

    public DataBean getData() {
        return data;
    }

    public MetaBean getMeta() {
        return meta;
    }

    public static class DataBean {
        private String receive_price;
        private String receive_sum_price;
        private List<RecordsBean> records;

        public String getReceive_price() {
            return receive_price;
        }

        public String getReceive_sum_price() {
            return receive_sum_price;
        }

        public List<RecordsBean> getRecords() {
            return records;
        }

        /**
         * type "2" is a cash packet (price), "1" a share packet (rete); create_at is in seconds.
         */
        public static class RecordsBean {
            private String id;
            private String name;
            private String price;
            private String rete;
            private String type;
            private long create_at;

            public String getId() {
                return id;
            }

            public String getName() {
                return name;
            }

            public String getPrice() {
                return price;
            }

            public String getRete() {
                return rete;
            }

            public String getType() {
                return type;
            }

            public long getCreate_at() {
                return create_at;
            }
        }
    }

    /**
     * count is the number of records on this page.
     */
    public static class MetaBean {
        private int count;
        private int page_size;

        public int getCount() {
            return count;
        }

        public int getPage_size() {
            return page_size;
        }
    }
}

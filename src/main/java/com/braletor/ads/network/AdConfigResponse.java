/*
 * Holds the parsed response as a list of entries, each giving a server id, its positions as JSON
 * text and a start and end time.
 */
package com.braletor.ads.network;

import java.util.List;

/**
 * Gson model of the getAdConfig response: {"data":[{"server_id":..,"ad_position":..,
 * "start_time":..,"end_time":..}]}.
 */
public class AdConfigResponse {

    /**
     * Null when the response has no "data", because Gson leaves absent fields unset.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        private String server_id;
        /**
         * JSON text, parsed separately by the caller.
         */
        private String ad_position;
        /**
         * In seconds.
         */
        private long start_time;
        /**
         * A missing time field reads as 0, the default of long.
         */
        private long end_time;

        public String getServer_id() {
            return server_id;
        }

        public String getAd_position() {
            return ad_position;
        }

        public long getStart_time() {
            return start_time;
        }

        public long getEnd_time() {
            return end_time;
        }
    }
}

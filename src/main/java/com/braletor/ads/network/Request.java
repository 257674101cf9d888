/*
 * Immutable request description made through Builder; build() takes a snapshot, so later builder
 * calls don't change a built Request.
 */
package com.braletor.ads.network;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request for NetWorkTools. The method defaults to GET; the body may be null.
 */
public class Request {

    private final String url;
    private final String method;
    private final Map<String, String> headers;
    private final String body;

    private Request(Builder builder) {
        this.url = builder.url;
        this.method = builder.method;
        // The copy keeps insertion order, so NetWorkTools sets headers in the order they were
        // added. Any change through getHeaders() throws UnsupportedOperationException.
        this.headers = Collections.unmodifiableMap(new LinkedHashMap<String, String>(builder.headers));
        this.body = builder.body;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    public String getBody() {
        return body;
    }

    public static class Builder {
        private final String url;
        private String method = "GET";
        private final Map<String, String> headers = new LinkedHashMap<String, String>();
        private String body;

        /**
         * url is not checked here; a malformed one fails only when NetWorkTools runs the request.
         */
        public Builder(String url) {
            this.url = url;
        }

        /**
         * Any string is kept as given. An invalid method fails only when the request runs, which
         * NetWorkTools reports as -1.
         */
        public Builder method(String method) {
            this.method = method;
            return this;
        }

        /**
         * A header added again under the same name replaces the earlier value.
         */
        public Builder addHeader(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public Builder addBody(String body) {
            this.body = body;
            return this;
        }

        public Request build() {
            return new Request(this);
        }
    }
}

/*
 * Immutable request description built through the nested builder. Chain withUrl, withTitle,
 * withBody and withTimeout in any order, then call build. Unset strings stay null and an unset
 * timeout stays 0.
 */
package com.ralreria.center.model;

public class RequestParams {
    private String url;
    private String body;
    private String title;
    private int timeout;

    /**
     * Private, so build is the only way to create an instance; it copies the builder's current
     * values, and later builder changes do not reach it.
     */
    private RequestParams(RequestParamsBuilder builder) {
        url = builder.url;
        title = builder.title;
        body = builder.body;
        timeout = builder.timeout;
        String tag = builder.tag;
        boolean flag = builder.flag;
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public static class RequestParamsBuilder {
        private String url;
        private String body;
        private String title;
        private int timeout;
        public String tag;
        private boolean flag;

        public RequestParamsBuilder withUrl(String url) {
            this.url = url;
            return this;
        }

        public RequestParamsBuilder withTitle(String title) {
            this.title = title;
            return this;
        }

        public RequestParamsBuilder withBody(String body) {
            this.body = body;
            return this;
        }

        public RequestParamsBuilder withTimeout(int timeout) {
            this.timeout = timeout;
            return this;
        }

        /**
         * Can be called repeatedly; each call makes a new instance from the builder's values at
         * that moment.
         */
        public RequestParams build() {
            return new RequestParams(this);
        }
    }
}

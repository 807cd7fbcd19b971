// A small replacement of okhttputils (com.zhy.http.okhttp), written for this project: a GET
// request whose params go into the query string.
package com.zhy.http.okhttp.builder;

import com.zhy.http.okhttp.request.RequestCall;

import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetBuilder extends OkHttpRequestBuilder<GetBuilder> {
    @Override
    public RequestCall build() {
        final String url = this.url;
        final Map<String, String> params = this.params;
        return new RequestCall() {
            @Override
            protected Request buildRequest() {
                HttpUrl parsed = HttpUrl.get(url);
                HttpUrl.Builder builder = parsed.newBuilder();
                if ("".equals(parsed.query())) {
                    builder.query(null);
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    builder.addQueryParameter(entry.getKey(), entry.getValue());
                }
                return new Request.Builder().url(builder.build()).get().build();
            }
        };
    }
}

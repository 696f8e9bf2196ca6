/*
 * Adds every entry of the header map given at construction to each outgoing OkHttp request, then
 * passes the request down the chain. The map reference is kept, not copied, so later changes to
 * that map show up on later requests.
 */
package com.fenvabex.network.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;
import java.util.Map;
import java.util.Set;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * header拦截器
 */

public class HeadersInterceptor implements Interceptor {

    private Map<String, String> commonHeaders;

    public HeadersInterceptor(Map<String, String> commonHeaders) {
        this.commonHeaders = commonHeaders;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        // A null or empty map leaves the request exactly as it came.
        if (commonHeaders != null && !commonHeaders.isEmpty()) {
            Request.Builder headerBuilder = request.newBuilder();
            Set<String> keySet = commonHeaders.keySet();
            for (String key : keySet) {
                headerBuilder.addHeader(key, commonHeaders.get(key));
            }
            request = headerBuilder.build();
        }
        return chain.proceed(request);
    }
}

/*
 * Signs each request that has a body. The body is written into an in-memory buffer, its bytes go
 * to the ParamSigner, and the returned string is added as a header under the name given at
 * construction before the request proceeds.
 */
package com.fenvabex.network.interceptor;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

/**
 * sign拦截器 为请求添加sign头
 */

public class ParamSignInterceptor implements Interceptor {

    private String mHeaderName;
    private ParamSigner mSigner;

    public ParamSignInterceptor(@NonNull String headerName, @NonNull ParamSigner signer) {
        mHeaderName = headerName;
        mSigner = signer;
    }

    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {

        Request originalRequest = chain.request();
        RequestBody requestBody = originalRequest.body();
        Request.Builder requestBuilder = originalRequest.newBuilder();

        // Requests without a body, such as GETs, pass on without the header.
        if (requestBody != null) {
            Buffer buffer = new Buffer();
            requestBody.writeTo(buffer);
            byte[] bytes = buffer.readByteArray();

            requestBuilder.addHeader(mHeaderName, mSigner.sign(bytes));
        }

        return chain.proceed(requestBuilder.build());
    }
}

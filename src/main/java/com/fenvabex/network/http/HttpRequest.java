/*
 * Builds one request's OkHttp client, Retrofit instance and ApiService, reusing the instances held
 * by HttpUtils unless the builder changes them. The first time a ClientBuilder setter touches the
 * OkHttp or Retrofit settings, it copies the matching shared builder. The constructor then adds
 * the header and logging interceptors, builds the client and picks a matching Retrofit. The
 * RequestParams gathered by the builder are exposed to callers; only the header params are used
 * here.
 */
package com.fenvabex.network.http;

import androidx.annotation.NonNull;

import com.fenvabex.network.interceptor.HeadersInterceptor;
import com.fenvabex.network.model.ApiService;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;

public final class HttpRequest {

    private RequestParams requestParams;
    private OkHttpClient okHttpClient;
    private Retrofit retrofit;
    private ApiService apiService;

    private HttpRequest(HttpRequest.ClientBuilder builder) {
        requestParams = builder.requestParams;
        // Adding an interceptor copies the shared client's builder, so any header param gives this
        // request its own OkHttpClient.
        if (!requestParams.getHeaderParams().isEmpty()) {
            builder.addInterceptor(new HeadersInterceptor(requestParams.getHeaderParams()));
        }
        // Body-level logging is added only when this builder asks for debug and HttpUtils is not
        // in debug mode.
        if (!HttpUtils.getInstance().isDebug() && builder.isDebug) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(interceptor);
        }
        // The client is built once here, so every interceptor has to be added before this line.
        okHttpClient = builder.okBuilder != null ? builder.okBuilder.build() : HttpUtils.getInstance().getOkHttpClient();

        // There are three cases: a custom Retrofit builder gets this client; a custom client alone
        // gets a copy of the shared Retrofit that uses it; with neither, the shared Retrofit is
        // reused as it is.
        retrofit = builder.retrofitBuilder != null ? builder.retrofitBuilder.client(okHttpClient).build() : builder.okBuilder != null ? HttpUtils.getInstance().getRetrofit().newBuilder().client(okHttpClient).build() : HttpUtils.getInstance().getRetrofit();

        // The service proxy is bound to whichever Retrofit was chosen, so its calls go through
        // that client.
        apiService = retrofit.create(ApiService.class);
    }

    public RequestParams getRequestParams() {
        return requestParams;
    }

    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

    public Retrofit getRetrofit() {
        return retrofit;
    }

    public ApiService getApiService() {
        return apiService;
    }

    /**
     * OkHttp setters call checkOkBuilderNull and Retrofit setters call checkRetrofitBuilderNull,
     * so any part left untouched stays null and the constructor reuses the shared object for it.
     * Header, url, body, form, file and stream params only go into RequestParams.
     */
    @SuppressWarnings("unused")
    public static class ClientBuilder {
        private RequestParams requestParams;
        private OkHttpClient.Builder okBuilder;
        private Retrofit.Builder retrofitBuilder;
        private boolean isDebug;

        public ClientBuilder() {
            requestParams = new RequestParams();
        }

        public HttpRequest build() {
            return new HttpRequest(this);
        }

        /**
         * The copy starts from the shared client's settings, so this request keeps the shared
         * interceptors and timeouts unless they are overridden.
         */
        private void checkOkBuilderNull() {
            if (null == okBuilder) {
                okBuilder = HttpUtils.getInstance().getOkHttpClient().newBuilder();
            }
        }

        private void checkRetrofitBuilderNull() {
            if (null == retrofitBuilder) {
                retrofitBuilder = HttpUtils.getInstance().getRetrofit().newBuilder();
            }
        }

        /**
         * This flag takes effect only through the check in the HttpRequest constructor.
         */
        public ClientBuilder isDebug(boolean debug) {
            isDebug = debug;
            return this;
        }

        /**
         * The timeout is in milliseconds, e.g. 15000 for 15 seconds.
         */
        public ClientBuilder connectTimeOut(long mills) {
            checkOkBuilderNull();
            okBuilder.connectTimeout(mills, TimeUnit.MILLISECONDS);
            return this;
        }

        public ClientBuilder readTimeOut(long mills) {
            checkOkBuilderNull();
            okBuilder.readTimeout(mills, TimeUnit.MILLISECONDS);
            return this;
        }

        public ClientBuilder writeTimeOut(long mills) {
            checkOkBuilderNull();
            okBuilder.writeTimeout(mills, TimeUnit.MILLISECONDS);
            return this;
        }

        public ClientBuilder cookieJar(@NonNull CookieJar cookieJar) {
            checkOkBuilderNull();
            okBuilder.cookieJar(cookieJar);
            return this;
        }

        public ClientBuilder sslSocketFactory(@NonNull SSLSocketFactory sslSocketFactory, @NonNull X509TrustManager trustManager) {
            checkOkBuilderNull();
            okBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        public ClientBuilder hostnameVerifier(@NonNull HostnameVerifier hostnameVerifier) {
            checkOkBuilderNull();
            okBuilder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        public ClientBuilder addInterceptor(@NonNull Interceptor interceptor) {
            checkOkBuilderNull();
            okBuilder.addInterceptor(interceptor);
            return this;
        }

        public ClientBuilder addNetworkInterceptor(@NonNull Interceptor interceptor) {
            checkOkBuilderNull();
            okBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        public ClientBuilder protocols(@NonNull List<Protocol> protocols) {
            checkOkBuilderNull();
            okBuilder.protocols(protocols);
            return this;
        }

        public ClientBuilder client(@NonNull OkHttpClient client) {
            checkOkBuilderNull();
            // Replaces the builder outright, so settings made before this call, such as timeouts
            // or interceptors, are lost; call client() first.
            okBuilder = client.newBuilder();
            return this;
        }

        /**
         * Overrides the shared Retrofit's base URL for this request only.
         */
        public ClientBuilder baseUrl(@NonNull String baseUrl) {
            checkRetrofitBuilderNull();
            retrofitBuilder.baseUrl(baseUrl);
            return this;
        }

        /**
         * The factory is added after those copied from the shared Retrofit; Retrofit tries
         * converter factories in order, so an earlier matching factory takes precedence.
         */
        public ClientBuilder addConverterFactory(@NonNull Converter.Factory factory) {
            checkRetrofitBuilderNull();
            retrofitBuilder.addConverterFactory(factory);
            return this;
        }

        public ClientBuilder addCallAdapterFactory(@NonNull CallAdapter.Factory factory) {
            checkRetrofitBuilderNull();
            retrofitBuilder.addCallAdapterFactory(factory);
            return this;
        }

        public ClientBuilder addHeaderParams(String key, String value) {
            requestParams.addHeaderParams(key, value);
            return this;
        }

        public ClientBuilder addUrlParams(String key, String value) {
            requestParams.addUrlParams(key, value);
            return this;
        }

        public ClientBuilder addBodyParams(String value) {
            requestParams.addBodyParams(value);
            return this;
        }

        public ClientBuilder addBodyParams(RequestBody body) {
            requestParams.addBodyParams(body);
            return this;
        }

        public ClientBuilder addBodyParams(File file) {
            requestParams.addBodyParams(file);
            return this;
        }

        public ClientBuilder addFormParams(String key, String value) {
            requestParams.addFormParams(key, value);
            return this;
        }

        public ClientBuilder addFileParams(String key, String mediaType, String fileName, File file) {
            requestParams.addFileParams(key, mediaType, fileName, file);
            return this;
        }

        public ClientBuilder addStreamParams(String key, String mediaType, String fileName, byte[] stream) {
            requestParams.addStreamParams(key, mediaType, fileName, stream);
            return this;
        }
    }
}

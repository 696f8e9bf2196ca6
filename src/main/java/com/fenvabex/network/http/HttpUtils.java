/*
 * Builds one shared OkHttp client and Retrofit instance from a ClientBuilder, then runs GET and
 * POST requests through them as RxJava streams. initClient creates the singleton on its first
 * call, applying the builder's headers, logging, retry count and connection pool; later calls
 * reuse that instance. get and post take an api service from an HttpRequest, build an Observable
 * of the raw response body and pass it to execute. execute runs it on the IO scheduler, maps and
 * retries it, and delivers the outcome to the Callback on the main thread. Upload progress for
 * POST bodies reaches the main thread through a shared Handler.
 */
package com.fenvabex.network.http;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.fenvabex.network.callback.BitmapCallback;
import com.fenvabex.network.callback.Callback;
import com.fenvabex.network.callback.CallbackObserver;
import com.fenvabex.network.cookie.SimpleCookieJar;
import com.fenvabex.network.function.ExceptionFunction;
import com.fenvabex.network.function.ResultFunction;
import com.fenvabex.network.function.RetryFunction;
import com.fenvabex.network.interceptor.HeadersInterceptor;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.CallAdapter;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

/**
 * {@link Retrofit} wrapper.
 */
public final class HttpUtils {

    /**
     * Bound to the main looper, so upload progress callbacks posted here run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Volatile so the double-checked locking in initClient never sees a half-built instance.
     */
    private static volatile HttpUtils instance;

    private OkHttpClient mOkHttpClient;
    private Retrofit mRetrofit;
    private int retryCount;
    private boolean isDebug;
    /**
     * Tag-to-subscriptions map read by cancelRequestByTag; it is a plain HashMap, so callers
     * touching it from several threads must coordinate.
     */
    private Map<Object, List<Disposable>> disposables = new HashMap<>();

    /**
     * A null builder falls back to defaults.
     */
    private HttpUtils(ClientBuilder builder) {
        if (builder == null) {
            builder = new ClientBuilder();
        }

        if (builder.isDebug) {
            HttpLoggingInterceptor httpInterceptor = new HttpLoggingInterceptor();
            httpInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            // Appended after any interceptors already added through the builder.
            builder.okBuilder.addInterceptor(httpInterceptor);
        }
        // add headers
        if (!builder.commonHeaders.isEmpty()) {
            // Inserted at index 0, so the common headers are applied before every other
            // application interceptor runs, including the logging one.
            builder.okBuilder.interceptors()
                    .add(0, new HeadersInterceptor(builder.commonHeaders));
        }

        // The pool keeps at most 5 idle connections, each for 1 second.
        this.mOkHttpClient = builder.okBuilder
                .connectionPool(new ConnectionPool(5, 1, TimeUnit.SECONDS)).build();

        this.mRetrofit = builder.retrofitBuilder
                .client(mOkHttpClient).build();

        this.isDebug = builder.isDebug;
        this.retryCount = builder.retryCount;
    }

    /**
     * 初始化 client
     */
    public static HttpUtils initClient(ClientBuilder builder) {
        // The builder is applied only on the first call; once an instance exists, any builder
        // passed later is ignored.
        if (instance == null) {
            synchronized (HttpUtils.class) {
                if (instance == null) {
                    instance = new HttpUtils(builder);
                }
            }
        }
        return instance;
    }

    /**
     * 返回 {@link HttpUtils} 实例, 未初始化时使用默认配置创建.
     */
    public static HttpUtils getInstance() {
        // If no client was created yet, this builds one from ClientBuilder defaults, and a later
        // initClient call can no longer change it.
        return initClient(null);
    }

    public Retrofit getRetrofit() {
        return mRetrofit;
    }

    public OkHttpClient getOkHttpClient() {
        return mOkHttpClient;
    }

    public boolean isDebug() {
        return isDebug;
    }

    public Map<Object, List<Disposable>> getDisposablesMap() {
        return disposables;
    }

    public Handler getHANDLER() {
        return HANDLER;
    }

    public <C> C createService(Class<C> service) {
        return mRetrofit.create(service);
    }

    public <C> C createService(Class<C> service, HttpRequest request) {
        // Uses the request's own Retrofit rather than the shared one, so per-request settings
        // apply.
        return request.getRetrofit().create(service);
    }

    public <T> Disposable get(@NonNull Object tag, @NonNull String url, @Nullable HttpRequest request
            , @NonNull Callback<T> callback) {
        if (request == null) {
            // With no request, a default HttpRequest is built so its api service and empty
            // parameters can be used.
            request = new HttpRequest.ClientBuilder().build();
        }
        final RequestParams requestParams = request.getRequestParams();
        final Map<String, String> urlParams = requestParams.getUrlParams();

        final Observable<ResponseBody> observable = request.getApiService()
                .get(url, urlParams);

        return execute(tag, observable, callback);
    }

    public <T> Disposable post(@NonNull Object tag, @NonNull String url, @Nullable HttpRequest request
            , @NonNull Callback<T> callback) {
        if (request == null) {
            request = new HttpRequest.ClientBuilder().build();
        }
        final RequestParams requestParams = request.getRequestParams();
        final Map<String, String> urlParams = requestParams.getUrlParams();

        Observable<ResponseBody> observable = null;

        RequestBody requestBody = null;
        // Only a present body is wrapped for upload progress; without one the POST carries only
        // the url parameters via postUrl.
        if (requestParams.getRequestBody() != null) {
            requestBody = wrapRequestBody(requestParams.getRequestBody(), callback);
        }

        if (requestBody != null) {
            observable = request.getApiService().postBody(url, urlParams, requestBody);
        } else {
            observable = request.getApiService().postUrl(url, urlParams);
        }
        return execute(tag, observable, callback);
    }

    /**
     * 方法已经弃用
     */
    @Deprecated
    public void viewWithBitmap(@NonNull View view, @NonNull Object tag, String url) {
        get(tag, url, null, new BitmapCallback() {

            @Override
            public void onFailure(Throwable e) {
                Log.e("bitmap", "onFailure: " + e.getMessage());
            }

            @Override
            public void onSuccess(Bitmap bitmap) {
                // Both branches run on the main thread, because execute observes on it; an
                // ImageView gets the image as its drawable and any other view gets it as its
                // background.
                if (view instanceof ImageView) {
                    ((ImageView) view).setImageDrawable(new BitmapDrawable(view.getResources(), bitmap));
                } else {
                    view.setBackground(new BitmapDrawable(view.getResources(), bitmap));
                }
            }
        });
    }

    public <T> Disposable execute(Object tag, Observable<ResponseBody> observable, Callback<T> callback) {
        // Step order matters: retry resubscribes everything above it, so a retried attempt
        // re-sends the request on the IO scheduler. It retries at most retryCount times and only
        // when RetryFunction allows; retryCount 0 means no retries. The result reaches the
        // callback on the main thread, and the returned observer doubles as the Disposable.
        return observable.subscribeOn(Schedulers.io()) // 指定 subscribe() 发生在 IO 线程
                .unsubscribeOn(Schedulers.io())
                .map(new ResultFunction<T>(callback))   // Function
                .onErrorResumeNext(new ExceptionFunction<T>()) //  Function
                .retry(retryCount, new RetryFunction()) // Predicate
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new CallbackObserver<>(tag, callback));
    }

    public void cancelRequest(@NonNull Disposable disposable) {
        // Disposing an already disposed subscription is skipped.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
    }

    public void cancelRequestByTag(@NonNull Object tag) {
        List<Disposable> disposables = this.disposables.get(tag);
        if (disposables != null) {
            // Walking backwards means each removal only shifts entries that have already been
            // handled. The emptied list stays in the map under its tag.
            for (int i = disposables.size() - 1; i >= 0; i--) {
                Disposable disposable = disposables.get(i);
                cancelRequest(disposable);
                disposables.remove(disposable);
            }
        }
    }

    /**
     * wrap request body for progress callback
     **/
    private <T> RequestBody wrapRequestBody(RequestBody requestBody, Callback<T> callback) {
        // Without a callback there is nobody to report progress to, so the body is sent as is.
        if (callback == null) return requestBody;
        return new RequestBodyWrapper(requestBody, new RequestBodyWrapper.Listener() {
            @Override
            public void onRequestProgress(final long bytesWritten, final long contentLength) {
                // Each chunk written posts one Runnable with cumulative counts; for example, a
                // 10000-byte body written as 8192 then 1808 bytes reports (8192, 10000) and then
                // (10000, 10000).
                HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onUpProgress(bytesWritten, contentLength);
                    }
                }
                );
            }
        });
    }

    /**
     * Collects OkHttp and Retrofit settings that the HttpUtils constructor turns into the shared
     * client; build only returns the builder itself.
     */
    public static class ClientBuilder {

        /**
         * Default base URL, which lets Retrofit build when baseUrl is never called.
         */
        private final static String URL_DEFAULT_LB = "http://stat.example/";
        private OkHttpClient.Builder okBuilder = new OkHttpClient.Builder();
        private Retrofit.Builder retrofitBuilder = new Retrofit.Builder();

        private boolean isDebug;
        private int retryCount;

        private Map<String, String> commonHeaders = new HashMap<>();

        public ClientBuilder() {
            // Set on the current OkHttp builder; calling client later replaces that builder and
            // drops this cookie jar along with any timeouts, TLS settings or interceptors set
            // before it, so call client first.
            okBuilder.cookieJar(new SimpleCookieJar());
            // Jackson is registered first, and Retrofit tries converters in the order they were
            // added, so factories added later via addConverterFactory are consulted only after it.
            this.retrofitBuilder.addConverterFactory(JacksonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .baseUrl(URL_DEFAULT_LB);
        }

        /**
         * Retry the request to the server.
         */
        public ClientBuilder retry(int retryCount) {
            // Passed to RxJava's retry in execute; the default 0 disables retrying.
            this.retryCount = retryCount;
            return this;
        }

        /**
         * if isDebug == true, for {@link HttpLoggingInterceptor}, else not.
         *
         * @param isDebug true,use
         */
        public ClientBuilder isDebug(boolean isDebug) {
            this.isDebug = isDebug;
            return this;
        }

        public ClientBuilder header(@NonNull String name, @NonNull String value) {
            commonHeaders.put(name, value);
            return this;
        }

        /**
         * 设置连接响应超时时间
         */
        public ClientBuilder connectTimeOut(long millsecond) {
            // The value is in milliseconds; readTimeOut and writeTimeOut below use the same unit.
            okBuilder.connectTimeout(millsecond, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * 设置读取数据超时时间
         */
        public ClientBuilder readTimeOut(long millsecond) {
            okBuilder.readTimeout(millsecond, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * 设置写入数据超时时间
         */
        public ClientBuilder writeTimeOut(long millsecond) {
            okBuilder.writeTimeout(millsecond, TimeUnit.MILLISECONDS);
            return this;
        }

        /**
         * 设置 cookieJar 对象
         */
        public ClientBuilder cookieJar(@NonNull CookieJar cookieJar) {
            okBuilder.cookieJar(cookieJar);
            return this;
        }

        /**
         * 创建 TrustManager 已信任证书
         */
        public ClientBuilder sslSocketFactory(@NonNull SSLSocketFactory sslSocketFactory
                , @NonNull X509TrustManager trustManager) {
            okBuilder.sslSocketFactory(sslSocketFactory, trustManager);
            return this;
        }

        /**
         * 创建 HostnameVerifier 校验名称
         */
        public ClientBuilder hostnameVerifier(@NonNull HostnameVerifier hostnameVerifier) {
            okBuilder.hostnameVerifier(hostnameVerifier);
            return this;
        }

        /**
         * Adds an app-level interceptor to {@link OkHttpClient}.
         */
        public ClientBuilder addInterceptor(@NonNull Interceptor interceptor) {
            okBuilder.addInterceptor(interceptor);
            return this;
        }

        /**
         * Adds a network-level interceptor for {@link OkHttpClient}.
         */
        public ClientBuilder addNetworkInterceptor(@NonNull Interceptor interceptor) {
            okBuilder.addNetworkInterceptor(interceptor);
            return this;
        }

        /**
         * 协议
         */
        public ClientBuilder protocols(@NonNull List<Protocol> protocols) {
            okBuilder.protocols(protocols);
            return this;
        }

        /**
         * You can use a customized {@link OkHttpClient},
         */
        public ClientBuilder client(@NonNull OkHttpClient client) {
            // Starts from a copy of the given client's configuration; settings made earlier on
            // this builder are lost.
            this.okBuilder = client.newBuilder();
            return this;
        }

        /**
         * base URL
         */
        public ClientBuilder baseUrl(@NonNull String url) {
            // Replaces the default base URL set in the constructor.
            this.retrofitBuilder.baseUrl(url);
            return this;
        }

        /**
         * Add converter factory on {@link Retrofit}
         */
        public ClientBuilder addConverterFactory(@NonNull Converter.Factory factory) {
            this.retrofitBuilder.addConverterFactory(factory);
            return this;
        }

        /**
         * Add call adapter factory on {@link Retrofit}
         */
        public ClientBuilder addCallAdapterFactory(@NonNull CallAdapter.Factory factory) {
            this.retrofitBuilder.addCallAdapterFactory(factory);
            return this;
        }

        public ClientBuilder build() {
            return this;
        }

    }

}

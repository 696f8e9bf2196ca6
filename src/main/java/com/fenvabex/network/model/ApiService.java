/*
 * Retrofit interface whose methods each take the full address through @Url, replacing the base
 * URL, and send the map as query parameters.
 */
package com.fenvabex.network.model;

import java.util.Map;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.QueryMap;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

/**
 * 通用接口, url 为完整地址
 */
public interface ApiService {

    // 流式读取, 下载文件时不整体载入内存
    @Streaming
    @GET
    Observable<ResponseBody> get(@Url String url, @QueryMap Map<String, String> params);

    /**
     * POST with an explicit request body.
     */
    @POST
    Observable<ResponseBody> postBody(@Url String url, @QueryMap Map<String, String> params, @Body RequestBody body);

    /**
     * POST with query parameters only; there is no body argument.
     */
    @POST
    Observable<ResponseBody> postUrl(@Url String url, @QueryMap Map<String, String> params);
}

/*
 * Collects the parts of one request: headers and query parameters in insertion order, plus body
 * data that getRequestBody turns into a single RequestBody. Putting an existing key again replaces
 * its value but keeps its first position.
 */
package com.fenvabex.network.http;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 请求参数: 请求头, url 参数, 请求体 (JSON / 文件 / 表单 / multipart).
 */
public class RequestParams {

    private static final MediaType MEDIA_JSON = MediaType.parse("application/json; charset=utf-8");
    private static final MediaType MEDIA_STREAM = MediaType.parse("application/octet-stream");

    private final Map<String, String> headerParams = new LinkedHashMap<>();
    private final Map<String, String> urlParams = new LinkedHashMap<>();
    private final Map<String, String> formParams = new LinkedHashMap<>();
    private final List<MultipartBody.Part> partParams = new ArrayList<>();
    /**
     * Set by any addBodyParams overload. The last call wins, and once set it takes precedence over
     * form fields and file parts.
     */
    private RequestBody body;

    public void addHeaderParams(String key, String value) {
        headerParams.put(key, value);
    }

    public void addUrlParams(String key, String value) {
        urlParams.put(key, value);
    }

    /**
     * JSON 请求体
     */
    public void addBodyParams(String json) {
        // Sent as UTF-8 JSON exactly as given; the string is not parsed.
        body = RequestBody.create(MEDIA_JSON, json);
    }

    public void addBodyParams(RequestBody body) {
        this.body = body;
    }

    public void addBodyParams(File file) {
        // The file is read when the request is written, not here.
        body = RequestBody.create(MEDIA_STREAM, file);
    }

    public void addFormParams(String key, String value) {
        formParams.put(key, value);
    }

    /**
     * Each call adds a new part, so one key can carry several files.
     */
    public void addFileParams(String key, String mediaType, String fileName, File file) {
        partParams.add(MultipartBody.Part.createFormData(key, fileName,
                RequestBody.create(MediaType.parse(mediaType), file)));
    }

    public void addStreamParams(String key, String mediaType, String fileName, byte[] stream) {
        partParams.add(MultipartBody.Part.createFormData(key, fileName,
                RequestBody.create(MediaType.parse(mediaType), stream)));
    }

    /**
     * Both getters return the live maps, not copies.
     */
    public Map<String, String> getHeaderParams() {
        return headerParams;
    }

    public Map<String, String> getUrlParams() {
        return urlParams;
    }

    /**
     * 没有任何请求体参数时返回 null; 有文件时表单参数一并放入 multipart.
     */
    public RequestBody getRequestBody() {
        // Order of choice: explicit body, then multipart, then urlencoded form, then null.
        if (body != null) {
            return body;
        }
        // Example: form a=1 plus one file gives a multipart body with field a first and the file
        // after it. With a=1 alone the result is an urlencoded form.
        if (!partParams.isEmpty()) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.addFormDataPart(entry.getKey(), entry.getValue());
            }
            for (MultipartBody.Part part : partParams) {
                builder.addPart(part);
            }
            return builder.build();
        }
        if (!formParams.isEmpty()) {
            FormBody.Builder builder = new FormBody.Builder();
            for (Map.Entry<String, String> entry : formParams.entrySet()) {
                builder.add(entry.getKey(), entry.getValue());
            }
            return builder.build();
        }
        return null;
    }
}

/*
 * Serializes objects to JSON with one shared, default-configured ObjectMapper. A serialization
 * failure is logged and returned as null, so callers must handle null.
 */
package com.fenvabex.utils;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public final class JacksonUtils {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    /** 对象转 JSON 字符串；失败时返回 null */
    public static String beanAsString(Object bean) {
        try {
            return MAPPER.writeValueAsString(bean);
        } catch (JsonProcessingException e) {
            LogUtils.E("bean as string failed: " + e.getMessage());
            return null;
        }
    }
}

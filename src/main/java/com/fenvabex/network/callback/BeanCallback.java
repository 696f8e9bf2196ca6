/*
 * Turns a JSON body into a bean with one shared ObjectMapper that ignores JSON fields the bean
 * lacks.
 */
package com.fenvabex.network.callback;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;

import okhttp3.ResponseBody;

/**
 * JSON 转 bean, 类型取自子类声明的泛型参数 (new BeanCallback&lt;Bean&gt;() {...}).
 */
public abstract class BeanCallback<T> extends Callback<T> {

    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    @Override
    public T parseResponse(ResponseBody body) throws IOException {
        // Needs a class that extends BeanCallback directly with a concrete type argument. A deeper
        // subclass or a type variable breaks the cast or the resolved type.
        ParameterizedType type = (ParameterizedType) getClass().getGenericSuperclass();
        return MAPPER.readValue(body.string(), MAPPER.constructType(type.getActualTypeArguments()[0]));
    }
}

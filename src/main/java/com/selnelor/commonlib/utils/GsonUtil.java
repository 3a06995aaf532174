package com.selnelor.commonlib.utils;

import com.google.gson.Gson;
import com.selnelor.commonlib.base.response.BaseStringResponse;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Parses JSON into a BaseStringResponse and returns its data, passing the instance itself to Gson
 * as the parameterized type. T is read from the generic superclass, so the object must be an
 * anonymous subclass such as new GsonUtil<Foo>(){}, which makes the type BaseStringResponse<Foo>.
 */
public class GsonUtil<T> implements ParameterizedType {

    public T deal(String json) {
        BaseStringResponse response;
        try {
            // Any failure, including the "Missing type parameter." exception for an untyped
            // instance, is caught below and yields null.
            response = new Gson().fromJson(json, this);
            return (T) response.getData();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public Type[] getActualTypeArguments() {
        Type superClass = getClass().getGenericSuperclass();

        if (superClass instanceof Class) {
            throw new RuntimeException("Missing type parameter.");
        }

        ParameterizedType parameterized = (ParameterizedType) superClass;
        return parameterized.getActualTypeArguments();
    }

    @Override
    public Type getOwnerType() {
        return null;
    }

    @Override
    public Type getRawType() {
        return BaseStringResponse.class;
    }

}

/*
 * Plugs a Gson instance into Retrofit so that request bodies and response bodies are both
 * converted through the Gson TypeAdapter for the declared type. Each call to either factory method
 * builds a fresh converter, and every converter shares the same Gson.
 */
package com.garmeto.http.jsoncoverter

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class CustomConverterFactory(private val mGson: Gson) :
    Converter.Factory() {

    companion object {
        /**
         * With no argument, a default-configured Gson is used, so custom date formats or null
         * handling are lost.
         */
        fun create(): CustomConverterFactory {
            return create(Gson())
        }

        fun create(gson: Gson): CustomConverterFactory {
            return CustomConverterFactory(gson)
        }
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        val adapter = mGson.getAdapter(TypeToken.get(type))
        return CustomRequestBodyConverter(mGson, adapter)
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *>? {
        val adapter = mGson.getAdapter(TypeToken.get(type))
        return CustomResponseBodyConverter(mGson, adapter)
    }
}

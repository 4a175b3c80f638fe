/*
 * Reads the whole response body as a string and first parses it as BaseResponse to check the
 * result code. It then parses the same text again with the adapter for the target type, and closes
 * the body on both paths.
 */
package com.garmeto.http.jsoncoverter

import com.common.request.ApiException
import com.google.gson.Gson
import com.google.gson.TypeAdapter
import com.garmeto.http.entity.BaseResponse

import java.io.ByteArrayInputStream
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset

import okhttp3.ResponseBody

import retrofit2.Converter

class CustomResponseBodyConverter<T>(
    private val gson: Gson, private val adapter: TypeAdapter<T>
) : Converter<ResponseBody, T> {

    @Throws(IOException::class)
    override fun convert(value: ResponseBody?): T {
        val response = value?.string()
        val httpStatus = gson.fromJson(response, BaseResponse::class.java)
        // A result of "0" becomes an ApiException carrying the result and tips, so no data is
        // returned for it.
        if (httpStatus.result == "0") {
            value?.close()
            throw ApiException(httpStatus.result, httpStatus.tips)
        }
        // The charset falls back to UTF-8 when the content type is missing or names none. The body
        // was already consumed by string(), so the cached text is re-encoded to feed the adapter a
        // stream.
        val charset = value?.contentType()?.charset(Charset.forName("UTF-8")) ?: Charset.forName("UTF-8")
        val inputStream = ByteArrayInputStream(response?.toByteArray(charset))
        val isr = InputStreamReader(inputStream, charset)
        val jsonReader = gson.newJsonReader(isr)
        try {
            return adapter.read(jsonReader)
        } finally {
            value?.close()
        }
    }

}

/*
 * Serializes a value to JSON with the supplied TypeAdapter, writing UTF-8 into an in-memory
 * buffer, and returns those bytes as a JSON RequestBody.
 */
package com.garmeto.http.jsoncoverter

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException
import java.io.OutputStreamWriter
import java.nio.charset.Charset

import okhttp3.MediaType
import okhttp3.RequestBody

import okio.Buffer

import retrofit2.Converter

class CustomRequestBodyConverter<T>(
    private val mGson: Gson, private val adapter:
    TypeAdapter<T>
) : Converter<T, RequestBody> {

    private val MEDIA_TYPE: MediaType? = MediaType.parse("application/json; charset=UTF-8")
    private val UTF_8: Charset = Charset.forName("UTF-8")

    @Throws(IOException::class)
    override fun convert(value: T): RequestBody {
        var buffer = Buffer()
        var writer = OutputStreamWriter(buffer.outputStream(), UTF_8)
        var jsonWriter = mGson.newJsonWriter(writer)
        adapter.write(jsonWriter, value)
        // Closing the JsonWriter flushes the OutputStreamWriter into the buffer, so reading the
        // buffer before this step would miss characters still held by the writer.
        jsonWriter.close()
        return RequestBody.create(MEDIA_TYPE, buffer.readByteString())
    }
}

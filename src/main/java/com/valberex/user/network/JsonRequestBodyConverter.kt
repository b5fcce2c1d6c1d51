/*
 * Turns a Retrofit request value into a UTF-8 JSON body with the given Gson adapter. It writes
 * into an okio Buffer, closes the writer through use so buffered characters reach the buffer, then
 * reads the bytes into the body.
 */
package com.valberex.user.network

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.OutputStreamWriter

import okhttp3.MediaType
import okhttp3.RequestBody
import okio.Buffer

import retrofit2.Converter

class JsonRequestBodyConverter<T>(private val gson: Gson, private val adapter: TypeAdapter<T>) : Converter<T, RequestBody> {
    override fun convert(value: T): RequestBody {
        val buffer = Buffer()
        gson.newJsonWriter(OutputStreamWriter(buffer.outputStream(), Charsets.UTF_8)).use {
            adapter.write(it, value)
        }
        return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), buffer.readByteString())
    }
}

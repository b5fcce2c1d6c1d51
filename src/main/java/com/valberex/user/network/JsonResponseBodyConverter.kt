/*
 * Converts a Retrofit response body to T by reading it as text, handing that text to sysErr, then
 * parsing it with the given Gson TypeAdapter.
 */
package com.valberex.user.network

import cn.sinata.xldutils.sysErr

import com.google.gson.Gson
import com.google.gson.TypeAdapter

import java.io.IOException

import kotlin.io.use

import okhttp3.ResponseBody

import retrofit2.Converter

class JsonResponseBodyConverter<T>(private val mGson: Gson, private val adapter: TypeAdapter<T>) : Converter<ResponseBody, T> {
    @Throws(IOException::class)
    override fun convert(responseBody: ResponseBody): T {
        // The whole body is read into memory once, so the same text can go to sysErr and to the
        // parser.
        val s = responseBody.string()
        sysErr(s)
        responseBody.use {
            return adapter.fromJson(s)
        }
    }
}

/*
 * Supplies Retrofit with JSON converters built on one shared Gson instance. For each requested
 * type it looks up a Gson TypeAdapter and wraps it in a response or request body converter.
 * Instances come only from the companion create methods, because the constructor is private.
 */
package com.valberex.user.network

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken

import java.lang.reflect.Type

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Converter
import retrofit2.Retrofit

class JsonConverterFactory private constructor(private val gson: Gson?) : Converter.Factory() {

    /**
     * Construction fails with NullPointerException when gson is null, so the later non-null
     * assertions on gson rely on this check.
     */
    init {
        if (gson == null) throw NullPointerException("gson == null")
    }

    override fun responseBodyConverter(
        type: Type?,
        annotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<ResponseBody, *> {
        // The non-null assertion on type throws NullPointerException if Retrofit passes a null
        // type, before any adapter is looked up.
        val adapter = gson!!.getAdapter(TypeToken.get(type!!))
        return JsonResponseBodyConverter(gson, adapter)
    }

    override fun requestBodyConverter(
        type: Type?,
        parameterAnnotations: Array<Annotation>?,
        methodAnnotations: Array<Annotation>?,
        retrofit: Retrofit?
    ): Converter<*, RequestBody>? {
        val adapter = gson!!.getAdapter(TypeToken.get(type!!))
        return JsonRequestBodyConverter(gson, adapter)
    }

    companion object {

        /**
         * serializeNulls makes Gson write null fields as explicit JSON null instead of omitting
         * them.
         */
        fun create(): JsonConverterFactory {
            val builder = GsonBuilder()
                .serializeNulls()
            val gson = builder.create()
            return create(gson)
        }

        fun create(gson: Gson): JsonConverterFactory {
            return JsonConverterFactory(gson)
        }
    }
}

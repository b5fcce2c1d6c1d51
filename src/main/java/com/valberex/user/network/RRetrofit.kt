/*
 * Builds one Retrofit lazily on the first instance() call, using Apis.BASE_URL, RxJava2 adapters
 * and the JSON converter; later calls reuse it.
 */
package com.valberex.user.network

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory

object RRetrofit {
    private val retrofit: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(Apis.BASE_URL)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(JsonConverterFactory.create())
            .build()
    }

    fun instance(): Retrofit = retrofit
}

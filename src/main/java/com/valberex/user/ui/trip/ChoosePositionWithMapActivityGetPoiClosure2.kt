/*
 * Wraps a blocking POI search in a one-item Flowable, so a stream can turn each emitted PoiSearch
 * into its result or an error.
 */
package com.valberex.user.ui.trip

import cn.sinata.xldutils.rxutils.ResultException
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import io.reactivex.Flowable
import io.reactivex.functions.Function

class ChoosePositionWithMapActivityGetPoiClosure2(private val poiSearch: PoiSearch) :
    Function<PoiSearch, Flowable<PoiResult>> {
    // Searches with the captured PoiSearch, not the emitted one
    override fun apply(it: PoiSearch): Flowable<PoiResult> {
        return try {
            val result = poiSearch.searchPOI()
            // A null result becomes an error, so subscribers get onError instead of an empty
            // stream.
            if (result == null)
                Flowable.error(ResultException(""))
            else
                Flowable.just(result)
        } catch (e: Exception) {
            // A thrown search failure is printed and passed on as an error instead of escaping
            // apply.
            e.printStackTrace()
            Flowable.error(e)
        }
    }
}

/*
 * Runs a blocking POI search and wraps the outcome in a Flowable. A null result becomes a
 * ResultException error, and a thrown exception is printed and passed on as an error.
 */
package com.valberex.user.ui.logistics

import cn.sinata.xldutils.rxutils.ResultException
import com.amap.api.services.poisearch.PoiResult
import com.amap.api.services.poisearch.PoiSearch
import io.reactivex.Flowable
import io.reactivex.functions.Function

internal class LogisticsFragmentGetPoiClosure2(private val poiSearch: PoiSearch) :
    Function<PoiSearch, Flowable<PoiResult>> {

    override fun apply(it: PoiSearch): Flowable<PoiResult> {
        return try {
            // The search uses the PoiSearch given to the constructor; the argument passed to apply
            // is ignored.
            val poiResult = poiSearch.searchPOI()
            if (poiResult == null) Flowable.error(ResultException("")) else Flowable.just(
                poiResult
            )
        } catch (e: Exception) {
            e.printStackTrace()
            Flowable.error(e)
        }
    }

}

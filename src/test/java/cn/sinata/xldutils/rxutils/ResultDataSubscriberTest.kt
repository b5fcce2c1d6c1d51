/*
 * Feeds ResultDataSubscriber three Flowables: a code 200 result, a code 600 result and a
 * ConnectException. Every callback is recorded in events, so the order of the success, error,
 * toast and finish calls is checked as one list.
 */
package cn.sinata.xldutils.rxutils

import cn.sinata.xldutils.data.ResultData
import io.reactivex.Flowable
import io.reactivex.disposables.Disposable
import org.junit.Assert.assertEquals
import org.junit.Test
import java.net.ConnectException

class ResultDataSubscriberTest {

    private val events = ArrayList<String>()

    /**
     * Stands in for the screen: it records toasts and the end of each request, and ignores
     * disposables.
     */
    private val helper = object : RequestHelper {
        override fun errorToast(msg: String) {
            events.add("toast $msg")
        }

        override fun onBindHelper(disposable: Disposable) {}

        override fun onRequestFinish() {
            events.add("finish")
        }
    }

    private fun subscriber() = object : ResultDataSubscriber<Any?>(helper) {
        override fun onSuccess(msg: String?, data: Any?) {
            events.add("success $msg $data")
        }

        override fun onError(code: Int, msg: String) {
            events.add("error $code")
            // Calling super keeps the default error handling, which the test expects to toast the
            // message and then finish.
            super.onError(code, msg)
        }
    }

    /** Code 200 hands the data on; another code is an error with the server's message; a lost network says so. */
    @Test
    fun resultCodeDecidesSuccessOrError() {
        val ok = ResultData<ArrayList<String>>(200).apply { data = arrayListOf("a"); msg = "SUCCESS" }
        Flowable.just(ok).subscribe(subscriber())
        val refused = ResultData<ArrayList<String>>(600).apply { msg = "TOKEN_INVALID" }
        Flowable.just(refused).subscribe(subscriber())
        Flowable.error<ResultData<String>>(ConnectException()).subscribe(subscriber())

        // A connection error is expected to arrive as code -1 with the library's NET_ERROR text,
        // and no finish follows it in the expected list.
        assertEquals(
            listOf("success SUCCESS [a]", "finish", "error 600", "toast TOKEN_INVALID", "finish", "error -1", "toast " + Error.NET_ERROR),
            events
        )
    }
}

/*
 * Base subscriber that registers itself with the optional helper on start and tells it the request
 * finished on each item or error; completion does nothing.
 */
package cn.sinata.xldutils.rxutils

import io.reactivex.subscribers.DisposableSubscriber

abstract class ResultSubscriber<T>(helper: RequestHelper?) : DisposableSubscriber<T>() {

    protected var helper: RequestHelper? = helper

    override fun onStart() {
        super.onStart()
        helper?.onBindHelper(this)
    }

    override fun onNext(t: T) {
        helper?.onRequestFinish()
    }

    override fun onError(t: Throwable) {
        helper?.onRequestFinish()
    }


    override fun onComplete() {

    }


}

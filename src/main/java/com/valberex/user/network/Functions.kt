/*
 * Extension functions subscribe a Flowable of ResultData responses, after defaultScheduler(), to a
 * subscriber built from an activity (request) or a fragment (requestByF), with or without an error
 * callback. In all four, the success lambda is wrapped so that a null message arrives as an empty
 * string and the data is cast to O?.
 */
@file:Suppress("UNCHECKED_CAST")

package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import io.reactivex.Flowable
import org.reactivestreams.Subscriber

fun <O,I : ResultData<O>> Flowable<I>.request(
    activity:BaseActivity,
    showToast:Boolean = true,
    success:(String,O?)->Unit,
    error:(code:Int,msg:String)->Unit
) {
    // The activity fills two constructor slots, and the casts to O? and Subscriber<in I> are
    // unchecked, which is what the file-level Suppress covers.
    defaultScheduler().subscribe(RequestErrorSubscriber({ m, d -> success(m ?: "", d as O?) }, activity,showToast,error,activity) as Subscriber<in I>)
}

fun <O,I : ResultData<O>> Flowable<I>.request(activity:BaseActivity,showToast:Boolean = true,success:(String,O?)->Unit) {
    defaultScheduler().subscribe(InlinedRequestSubscriber1({ m, d -> success(m ?: "", d as O?) }, activity, showToast, activity) as Subscriber<in I>)
}

fun <O,I : ResultData<O>> Flowable<I>.requestByF(
    fragment:BaseFragment,
    showToast:Boolean = true,
    success:(String,O?)->Unit,
    error:(code:Int,msg:String)->Unit
) {
    defaultScheduler().subscribe(FragmentErrorSubscriber(fragment, { m, d -> success(m ?: "", d as O?) },showToast,error,fragment) as Subscriber<in I>)
}

fun <O,I : ResultData<O>> Flowable<I>.requestByF(fragment:BaseFragment,showToast:Boolean = true,success:(String,O?)->Unit) {
    defaultScheduler().subscribe(FragmentSubscriber1(fragment, { m, d -> success(m ?: "", d as O?) }, showToast, fragment) as Subscriber<in I>)
}

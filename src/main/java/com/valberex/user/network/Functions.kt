package com.valberex.user.network

import cn.sinata.xldutils.activity.BaseActivity
import cn.sinata.xldutils.data.ResultData
import cn.sinata.xldutils.defaultScheduler
import cn.sinata.xldutils.fragment.BaseFragment
import io.reactivex.Flowable

fun <O,I : ResultData<O>> Flowable<I>.request(
    activity:BaseActivity,
    showToast:Boolean = true,
    success:(String,O?)->Unit,
    error:(code:Int,msg:String)->Unit
) {
    defaultScheduler().subscribe(FunctionsRequestClosure(success, activity,showToast,error,activity))
}

fun <O,I : ResultData<O>> Flowable<I>.request(activity:BaseActivity,showToast:Boolean = true,success:(String,O?)->Unit) {
    defaultScheduler().subscribe(FunctionsRequestInlinedRequestClosure(success, activity, showToast, activity))
}

fun <O,I : ResultData<O>> Flowable<I>.requestByF(
    fragment:BaseFragment,
    showToast:Boolean = true,
    success:(String,O?)->Unit,
    error:(code:Int,msg:String)->Unit
) {
    defaultScheduler().subscribe(FunctionsRequestByFClosure(fragment, success,showToast,error,fragment))
}

fun <O,I : ResultData<O>> Flowable<I>.requestByF(fragment:BaseFragment,showToast:Boolean = true,success:(String,O?)->Unit) {
    defaultScheduler().subscribe(FunctionsRequestByFInlinedRequestByFClosure(fragment, success, showToast, fragment))
}

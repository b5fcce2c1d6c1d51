package cn.sinata.xldutils.rxutils;

import cn.sinata.xldutils.data.ResultData;

/**
 * Declares ResultDataSubscriber's onSuccess in Java, so that its Kotlin overrides may take
 * the message and the data as nullable or not (the callers do both). It takes a ResultData of T or of a
 * subtype of T, so that a ResultDataSubscriber<Any?> can subscribe to any request.
 */
public abstract class DataSubscriber<T> extends ResultSubscriber<ResultData<? extends T>> {

    public DataSubscriber(RequestHelper helper) {
        super(helper);
    }

    public abstract void onSuccess(String msg, T data);
}

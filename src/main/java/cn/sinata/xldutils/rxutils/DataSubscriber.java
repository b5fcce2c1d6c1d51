package cn.sinata.xldutils.rxutils;

import cn.sinata.xldutils.data.ResultData;

/**
 * Declares ResultDataSubscriber's onSuccess in Java, so that its Kotlin overrides may take
 * the message and the data as nullable or not (the callers do both).
 */
public abstract class DataSubscriber<T> extends ResultSubscriber<ResultData<T>> {

    public DataSubscriber(RequestHelper helper) {
        super(helper);
    }

    public abstract void onSuccess(String msg, T data);
}

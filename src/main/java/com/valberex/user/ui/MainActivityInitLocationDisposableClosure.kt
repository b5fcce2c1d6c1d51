package com.valberex.user.ui

import android.util.Log

import io.reactivex.functions.Consumer

// The answer to the location permission asked on the main screen: the map pages locate once it is granted
internal object MainActivityInitLocationDisposableClosure : Consumer<Boolean> {
    override fun accept(granted: Boolean) {
        Log.e("OKLog", "定位权限：$granted")
    }
}

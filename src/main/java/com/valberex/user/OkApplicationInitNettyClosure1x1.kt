/*
 * Consumer that ignores its string and sends a socket heartbeat through the owner's application.
 */
package com.valberex.user

import io.reactivex.functions.Consumer

internal class OkApplicationInitNettyClosure1x1(private val owner: OkApplicationInitNettyClosure) : Consumer<String> {
    override fun accept(t: String) {
        owner.app.sendHeart()
    }
}

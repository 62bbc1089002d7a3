package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.media.list2

import io.reactivex.functions.Consumer

// Adapts a Kotlin callback to an RxJava consumer.
class CallbackConsumer(private val action: (Any?) -> Unit) : Consumer<Any> {
    /**
     * RxJava never emits null, so action always receives a non-null value.
     */
    override fun accept(any: Any) = action(any)
}

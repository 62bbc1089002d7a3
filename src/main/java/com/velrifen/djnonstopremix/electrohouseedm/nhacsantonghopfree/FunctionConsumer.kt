/*
 * Adapts a Kotlin function to an RxJava Consumer, discarding its return value.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree

import io.reactivex.functions.Consumer

class FunctionConsumer(private val function: (Any?) -> Any) : Consumer<Any?> {

    override fun accept(value: Any?) {
        function(value)
    }
}

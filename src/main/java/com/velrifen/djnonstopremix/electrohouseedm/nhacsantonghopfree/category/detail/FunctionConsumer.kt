/*
 * Adapts a Kotlin function to RxJava's Consumer, so subscribe can take method references such as
 * this::addData.
 */
package com.velrifen.djnonstopremix.electrohouseedm.nhacsantonghopfree.category.detail

import io.reactivex.functions.Consumer

class FunctionConsumer<T : Any>(private val function: (T) -> Unit) : Consumer<T> {
  override fun accept(t: T) = function(t)
}

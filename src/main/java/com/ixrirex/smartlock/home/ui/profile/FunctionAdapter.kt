package com.ixrirex.smartlock.home.ui.profile

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer

/**
 * Wraps a Kotlin function as the reactive transformer interface.
 */
internal class FunctionAdapter(
    private val function: (Single<*>) -> SingleSource<*>

) :
    SingleTransformer<Any?, Any> {
    override fun apply(upstream: Single<Any?>): SingleSource<Any> {
        // Generic types are erased, so this cast never checks element types at runtime.
        return function.invoke(upstream) as SingleSource<Any>
    }
}

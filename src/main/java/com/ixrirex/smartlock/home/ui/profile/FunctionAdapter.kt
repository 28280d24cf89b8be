package com.ixrirex.smartlock.home.ui.profile

import io.reactivex.i0_2
import io.reactivex.o0_2
import io.reactivex.p0_2

/**
 * Wraps a Kotlin function as the reactive transformer interface.
 */
internal class FunctionAdapter(
    private val function: (i0_2<*>) -> o0_2<*>

) :
    p0_2<Any?, Any> {
    override fun a(upstream: i0_2<Any?>): o0_2<Any> {
        // Generic types are erased, so this cast never checks element types at runtime.
        return function.invoke(upstream) as o0_2<Any>
    }
}

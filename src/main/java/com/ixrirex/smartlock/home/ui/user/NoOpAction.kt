/*
 * Singleton () -> Unit whose invocation does nothing and returns Unit.
 */
package com.ixrirex.smartlock.home.ui.user

object NoOpAction : () -> Unit {
    override fun invoke() = doNothing()
    fun doNothing() = Unit
}

/*
 * Singleton no-argument callback; invoking it has no effect at all.
 */
package com.ixrirex.smartlock.home.ui.user

object NoOpCallback : () -> Unit {
    override fun invoke() = doNothing()
    fun doNothing() = Unit
}

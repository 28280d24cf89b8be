/*
 * Keeps one pending confirm action and clears it before running it.
 */
package com.ixrirex.smartlock.home.utils

/**
 * Holds the action that a dialog's confirm button runs.
 */
object DialogUtils {
    /** Runs once, on the next onConfirm. */
    var confirmAction: (() -> Unit)? = null

    fun onConfirm() {
        val action = confirmAction
        // Cleared before the call, so a second onConfirm runs nothing.
        confirmAction = null
        action?.invoke()
    }
}

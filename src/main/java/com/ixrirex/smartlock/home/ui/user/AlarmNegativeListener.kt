/*
 * Wraps a callback as a MaterialDialog handler: invoking this object with a dialog runs
 * negativeAction.
 */
package com.ixrirex.smartlock.home.ui.user

import com.afollestad.materialdialogs.MaterialDialog

class AlarmNegativeListener(private val positiveAction: () -> Unit,
                            private val negativeAction: () -> Unit): (MaterialDialog) -> Unit {

    override fun invoke(p1: MaterialDialog) {
        onNegativeAction(p1)
    }

    fun onNegativeAction(dialog: MaterialDialog) {
        // The dialog parameter is ignored, so only the stored negativeAction runs.
        negativeAction()
    }

}

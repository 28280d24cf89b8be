/*
 * Wraps a callback as a MaterialDialog handler: invoking this object with a dialog runs
 * positiveAction.
 */
package com.ixrirex.smartlock.home.ui.user

import com.afollestad.materialdialogs.MaterialDialog

class AlarmPositiveListener(private val positiveAction: () -> Unit,
                            private val negativeAction: () -> Unit): (MaterialDialog) -> Unit {

    override fun invoke(p1: MaterialDialog) {
        onPositiveAction(p1)
    }

    fun onPositiveAction(dialog: MaterialDialog) {
        // The dialog parameter is ignored, so only the stored positiveAction runs.
        positiveAction()
    }

}

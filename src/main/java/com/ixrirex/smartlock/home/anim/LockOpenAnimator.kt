/*
 * Drives the lock button's unlock feedback over a 2.5 second run from 0 to 100. The first frame
 * shows the opened text and icon and makes the centre circle unclickable. The final frame resets
 * the ripple, restores the normal text and icon, and makes the circle clickable again.
 */
package com.ixrirex.smartlock.home.anim

import android.animation.ValueAnimator
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.widget.RippleDiffuse

class LockOpenAnimator(private val centerCircle: ViewGroup) : ValueAnimator() {
    init {
        setIntValues(0, 100)
        duration = 2500
    }

    private val tvOpenLock = centerCircle.findViewById<TextView>(R.id.home_tv_open_lock)
    private val ivOpenLock = centerCircle.findViewById<ImageView>(R.id.home_iv_open_lock)
    private val rippleDiffuse = centerCircle.findViewById<RippleDiffuse>(R.id.home_item_ripple)

    init {
        addUpdateListener {
            // Only the two end values act, so frames in between leave the views unchanged.
            if (it.animatedValue == 0) {
                tvOpenLock?.text = "门锁已开"
                ivOpenLock?.setImageResource(R.drawable.ic_lock_opened)
                centerCircle.isClickable = false
            } else if (it.animatedValue == 100) {
                rippleDiffuse.reset()
                tvOpenLock?.text = "点击开锁"
                ivOpenLock?.setImageResource(R.drawable.ic_lock_normal)
                centerCircle.isClickable = true
            }
        }
    }
}

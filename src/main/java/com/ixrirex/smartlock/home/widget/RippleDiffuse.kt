package com.ixrirex.smartlock.home.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Rings that spread from the centre and fade out, a new one starting each time the last one has
 * spread a third of the way; reset() starts over from a single ring.
 */
class RippleDiffuse @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }

    /** Progress of each ring from 0 (centre) to 1 (edge). */
    private val rings = mutableListOf(0f)

    fun reset() {
        rings.clear()
        rings.add(0f)
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val maxRadius = minOf(width, height) / 2f
        for (ring in rings) {
            paint.alpha = ((1 - ring) * 255).toInt()
            canvas.drawCircle(width / 2f, height / 2f, maxRadius * ring, paint)
        }
        for (i in rings.indices) {
            rings[i] += STEP
        }
        rings.removeAll { it >= 1f }
        if (rings.isEmpty() || rings.last() >= 1f / 3) {
            rings.add(0f)
        }
        postInvalidateOnAnimation()
    }

    private companion object {
        const val STEP = 0.01f
    }
}

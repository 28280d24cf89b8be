/*
 * Logs each finished Glide image request, failures as errors and successes as info, without
 * changing how Glide delivers the result.
 */
package app.glide.log

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import logging.Logger

/**
 * Logs how an image request ended and leaves the target's handling to Glide.
 */
class LoggingRequestListener : RequestListener<Drawable> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        // When Glide passes no exception, e?.message is null and the line ends in "null".
        Logger.e("image load failed: $model ${e?.message}")
        // False lets Glide go on to its target's failure handling, such as an error drawable.
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        Logger.i("image loaded: $model from $dataSource")
        // False lets Glide set the loaded drawable on the target as usual.
        return false
    }
}

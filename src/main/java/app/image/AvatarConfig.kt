/*
 * Supplies Glide options that crop avatars to a circle, showing the default portrait while loading
 * and on error.
 */
package app.image

import com.bumptech.glide.request.RequestOptions
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.utils.ThirdPartySdk

class AvatarConfig {
    companion object Defaults {
        fun circleAvatarOptions(): RequestOptions {
            return RequestOptions.circleCropTransform().error(R.drawable.ic_default_portrait)
                .placeholder(R.drawable.ic_default_portrait)
        }

        fun buildAvatarUrl(url: String?): String {
            // A null url becomes the text "null", and no separator is inserted before url.
            return "${ThirdPartySdk.baseUrl}/anxinjia$url"
        }
    }
}

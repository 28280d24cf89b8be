/*
 * Renders one key-holder row in a list: the delegate finds its three views once when created, then
 * each bind fills them from a key wrapper, shows a fixed label instead of the nickname on the
 * logged-in user's own row, and loads the avatar as a circle through Glide.
 */
package app.home.user

import android.widget.ImageView
import android.widget.TextView
import app.glide.log.LoggingRequestListener
import app.image.AvatarConfig
import com.bumptech.glide.Glide
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.UserBean
import com.obtetec.base.adapter.BaseItemDelegate

class KeyUserItem(private val loginUserId: String?) :
    BaseItemDelegate<KeyListWrapper.KeyWrapper>() {
    private lateinit var mIvPortrait: ImageView
    private lateinit var mTvNickname: TextView
    private lateinit var mTvRole: TextView
    override fun getLayoutId(): Int {
        return R.layout.activity_user_manage_item
    }

    /**
     * Must run before bindData, because the lateinit view fields are only assigned here.
     */
    override fun onCreated() {

        mIvPortrait = findView(R.id.user_manage_item_portrait)
        mTvNickname = findView(R.id.user_manage_item_name)
        mTvRole = findView(R.id.user_manage_item_role)
    }

    override fun bindData(element: KeyListWrapper.KeyWrapper, position: Int) {
        // If loginUserId is null, this matches only rows whose lockUserId is also null.
        if (loginUserId == element.lockUserId) {
            mTvNickname.text = "我"
        } else {
            mTvNickname.text = element.userNickname
        }
        mTvRole.text = UserBean.getTag(element.userType)

        // load avatar
        Glide.with(context)
            .load(AvatarConfig.buildAvatarUrl(element.headImgUrl))
            .apply(AvatarConfig.circleAvatarOptions())
            .listener(LoggingRequestListener())
            .into(mIvPortrait)
    }

}

/*
 * Shows one message row in a list: getLayoutId supplies the row layout, onCreated looks up the
 * title, time and content views, and bindData fills them from a MessageBean.
 */
package home.message.ui

import android.widget.TextView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.MessageWrapper
import com.obtetec.base.adapter.BaseItemDelegate

/**
 * 信息项的视图持有器
 *
 */
class MessageItemViewHolder : BaseItemDelegate<MessageWrapper.MessageBean>() {

    /**
     * These lateinit views are set only in onCreated, so bindData must not run before it.
     */
    private lateinit var mTvTitle: TextView
    private lateinit var mTvTime: TextView
    private lateinit var mTvContent: TextView

    override fun onCreated() {
        mTvTitle = findView(R.id.message_tv_title)
        mTvTime = findView(R.id.message_tv_time)
        mTvContent = findView(R.id.message_tv_content)
    }

    override fun bindData(data: MessageWrapper.MessageBean?, pos: Int) {
        // A null bean sets all three texts to null, which clears the row instead of failing.
        mTvTitle.text = data?.title
        mTvTime.text = data?.pushDate
        mTvContent.text = data?.text
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_message_center_item
    }
}

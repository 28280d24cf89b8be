/*
 * Collects a name for a new door card and forwards it, along with lock and key details, to
 * AddRFGuideActivity. The name can be typed or picked from preset tags; picking a tag fills the
 * field and highlights that tag. On submit, a LockBean is built from the intent extras read in
 * initBundle, and both the bean and the name are passed to the next screen. initData depends on
 * initListeners having assigned the lateinit views first, because reading them earlier throws
 * UninitializedPropertyAccessException.
 */
package com.ixrirex.smartlock.home.ui.device

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import app.lock.callback.LockKeyContract
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.KeyBean
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.presenter.UserDetailPresenter
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity

class AddRFActivity : BaseMVPActivity<UserDetailPresenter>(), LockKeyContract.View {

    private var lockId: String? = null         //门锁id
    private var loginUserId: String? = null         //登录用户id
    private var userType: Int = 0           //用户类型
    private var keyWrapper: KeyListWrapper.KeyWrapper? = null   //列表中keybean
    private var isMe: Boolean = false      //是否为我
    private lateinit var mEtName: EditText
    private lateinit var mTagParent: ViewGroup
    private lateinit var mTvSubmit: TextView

    override fun createPresenter(): UserDetailPresenter {
        return UserDetailPresenter()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_add_rf
    }

    override fun initBundle(bundle: Bundle?) {
        super.initBundle(bundle)

        lockId = intent.getStringExtra("INTENT_KEY_LOCK_ID")
        userType = intent.getIntExtra("INTENT_KEY_USER_TYPE", 0)
        // If this extra is absent, keyWrapper is null. The submit step then uses userState 0 and
        // null authUserId, userId and keyId.
        keyWrapper = intent.getSerializableExtra("INTENT_KEY_KEY_WRAPPER") as KeyListWrapper.KeyWrapper?
        isMe = intent.getBooleanExtra("INTENT_KEY_IS_ME", false)
        loginUserId = intent.getStringExtra("INTENT_KEY_LOGIN_USER_ID")
    }

    override fun initData() {
        val mIvBack = findViewById<ImageView>(R.id.iv_actionbar_left)

        mIvBack.setOnClickListener {
            finish()
        }

        // Tapping a tag copies its text into the name field and marks only the matching tag as selected
        for (view in mTagParent.children) {
            // Every child of the tag parent must be a TextView, or the casts here and below throw
            // ClassCastException.
            view.setOnClickListener { selectView ->
                val sName: CharSequence = (selectView as TextView).text
                mEtName.setText(sName)
                for (tagView in mTagParent.children) {
                    val tagTxtView = tagView as TextView
                    // Tags are matched by text, not by view. If two tags both read "Home", tapping
                    // either one selects both.
                    if (sName == tagTxtView.text) {
                        tagTxtView.isSelected= true
                    } else {
                        tagTxtView.isSelected = false
                    }
                }
            }
        }

        mTvSubmit.setOnClickListener {
            // Trimming means a name of only spaces, such as "   ", counts as empty, so it shows
            // the toast and stays on this screen.
            val sName = mEtName.text.toString().trim()
            if (TextUtils.isEmpty(sName)) {
                ToastUtils.showToast("请输入名称")
                return@setOnClickListener
            }
            val bean = LockBean()
            bean.lockId = lockId
            bean.userType = userType
            bean.userState = keyWrapper?.userState ?: 0
            bean.keyBean = KeyBean()
            bean.keyBean?.lockId = lockId
            bean.keyBean?.authUserId = keyWrapper?.lockAuthUserId
            // optionUserId records the logged-in user doing the operation. userId is the key owner
            // taken from keyWrapper.
            bean.keyBean?.optionUserId = loginUserId
            bean.keyBean?.userId = keyWrapper?.lockUserId
            bean.keyBean?.keyId = keyWrapper?.keyId
            val intent = Intent(this@AddRFActivity, AddRFGuideActivity::class.java)
            intent.putExtra("INTENT_KEY_LOCK_BEAN", bean)
            // The chosen name is sent as its own extra and is not stored in the bean.
            intent.putExtra("INTENT_KEY_NICKNAME", sName)
            startActivity(intent)
        }
    }

    /**
     * Besides setting the title, this looks up the views that initData uses.
     */
    override fun initListeners() {
        //标题
        val mTvActionBarTitle = findViewById<TextView>(R.id.tv_actionbar_title)
        mTvActionBarTitle.text ="添加门卡"

        //名称
        mEtName = findViewById(R.id.add_rf_edittext_name)
        mTagParent = findViewById(R.id.add_rf_tag_parent)
        mTvSubmit = findViewById(R.id.add_rf_submit)
    }

    /**
     * The LockKeyContract.View callbacks are implemented with empty bodies, so presenter results
     * are ignored here.
     */
    override fun complete() {

    }

    override fun onDone() {

    }
}

/*
 * Lists one lock user's cards, Bluetooth keys, fingerprints and passwords, and lets each item be
 * deleted. initBundle takes the lock from the intent and derives lockerId and the user id kept in
 * keyWrapper. initPresenter then asks findExtendKeys, and onFindExtendKeys rebuilds the list with
 * one inflated row per item, each with a delete listener of the matching kind. The listeners
 * receive the item and this activity. All four onRemove callbacks end in onKeyRemoved, which
 * removes the tapped row only when the service confirms.
 */
package com.ixrirex.smartlock.home.ui.user

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.lock.callback.LockKeyContract
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.model.bean.BlueKeyBean
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserDetailWrapper
import com.ixrirex.smartlock.home.presenter.UserDetailPresenter
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity

/**
 * 用户详情：一个用户在一把锁上的门卡、蓝牙钥匙、指纹和密码，逐个可删
 */
class UserDetailActivity : BaseMVPActivity<UserDetailPresenter>(), LockKeyContract.View {

    /** The lock handed to LockManager by the delete listeners; its keyBean is the shown user's key. */
    var lockBean: LockBean = LockBean()
    /**
     * Only lockUserId is filled; it identifies the user in the key query.
     */
    var keyWrapper: KeyListWrapper.KeyWrapper? = null
    var lockerId: String? = null
    private lateinit var mKeyList: LinearLayout

    override fun getLayoutId(): Int = R.layout.activity_user_detail

    override fun createPresenter(): UserDetailPresenter = UserDetailPresenter()

    override fun initBundle(bundle: Bundle?) {
        (intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean?)?.let { lockBean = it }
        lockerId = lockBean.lockId
        keyWrapper = KeyListWrapper.KeyWrapper().apply { lockUserId = lockBean.keyBean?.userId }
    }

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "用户详情"
        mKeyList = findViewById(R.id.user_detail_key_list)
    }

    override fun initData() {
        findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener { finish() }
    }

    override fun initPresenter() {
        super.initPresenter()
        // Runs after the base setup, so the presenter exists before the query.
        presenter.findExtendKeys(mapOf("lockerId" to lockerId, "lockerUserId" to keyWrapper?.lockUserId))
    }

    override fun onFindExtendKeys(response: ResponseBase<UserDetailWrapper>) {
        if (response.code != 0) {
            ToastUtils.showToast(response.message)
            return
        }
        // The list is cleared before data is read, so code 0 with null data leaves it empty.
        mKeyList.removeAllViews()
        val keys = response.data ?: return
        // A card without a nickname shows its index, e.g. "门卡 3". Rows appear grouped in this
        // order: cards, keys, fingerprints, passwords.
        keys.rfCardList?.forEach { addRow("门卡 ${it.rfCardNickname ?: it.index}", DeleteClickListener(it, this)) }
        keys.blueKeyList?.forEach { addRow("蓝牙钥匙 ${it.blueKeyId}", BlueKeyDeleteClickListener(it, this)) }
        keys.fingerprintList?.forEach { addRow("指纹 ${it.fingerprintNo}", FingerprintDeleteClickListener(it, this)) }
        keys.passwordList?.forEach { addRow("密码 ${it.pwdNo}", PasswordDeleteClickListener(it, this)) }
    }

    private fun addRow(name: String, onDelete: View.OnClickListener) {
        // attachToRoot is false, so the row takes mKeyList's layout params but is added by addView
        // below.
        val row = layoutInflater.inflate(R.layout.activity_user_detail_key_item, mKeyList, false)
        row.findViewById<TextView>(R.id.user_detail_key_name).text = name
        row.findViewById<TextView>(R.id.user_detail_key_delete).setOnClickListener(onDelete)
        mKeyList.addView(row)
    }

    /** The service's answer to a delete: the row of the tapped delete button goes on success. */
    private fun onKeyRemoved(deleteTextView: TextView, response: ResponseBase<Boolean>) {
        dismissProgress()
        if (response.code == 0 && response.data == true) {
            // The delete button's parent is taken as the inflated row, so the row whose button was
            // tapped is removed.
            mKeyList.removeView(deleteTextView.parent as View)
            ToastUtils.showToast("删除成功")
        } else {
            ToastUtils.showToast(response.message ?: "删除失败")
        }
    }

    /**
     * All four kinds share one handler; the Bluetooth variant's blueKeyBean plays no part in it.
     */
    override fun onRemoveRfCard(deleteTextView: TextView, response: ResponseBase<Boolean>) =
        onKeyRemoved(deleteTextView, response)

    override fun onRemoveBlueToothCard(deleteTextView: TextView, blueKeyBean: BlueKeyBean?, response: ResponseBase<Boolean>) =
        onKeyRemoved(deleteTextView, response)

    override fun onRemoveFingerprint(deleteTextView: TextView, response: ResponseBase<Boolean>) =
        onKeyRemoved(deleteTextView, response)

    override fun onRemovePassword(deleteTextView: TextView, response: ResponseBase<Boolean>) =
        onKeyRemoved(deleteTextView, response)
}

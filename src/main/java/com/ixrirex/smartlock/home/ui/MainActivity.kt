/*
 * Lists the user's locks and opens one with the big circle. DevicePresenter loads the list, and
 * onLockListLoaded stores it in MyLocksCache and fills the adapter from there, so the list and the
 * circle read the same locks. Row buttons hand their lockId to the presenter, and onStringLoaded
 * and onItemResult show the outcomes.
 */
package com.ixrirex.smartlock.home.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.anim.LockOpenAnimator
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.presenter.DevicePresenter
import com.ixrirex.smartlock.home.ui.device.DeviceBindManualActivity
import com.ixrirex.smartlock.home.ui.device.LockInfoActivity
import com.ixrirex.smartlock.home.ui.device.adapter.DeviceItemAdapter
import com.ixrirex.smartlock.home.utils.LockManager
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.obtetec.base.BaseMVPActivity
import com.obtetec.base.adapter.BaseListAdapter
import com.obtetec.base.adapter.ItemDelegate
import contract.DeviceContract

/**
 * 主页：我的门锁列表与开锁
 */
class MainActivity : BaseMVPActivity<DevicePresenter>(), DeviceContract.LockResultCallback {

    private lateinit var mOpenLockCircle: ViewGroup
    private lateinit var mLockOpenAnimator: LockOpenAnimator

    /**
     * Every flag other than 1 goes to onEditKeyParams, and the map's lockerId is null when the row
     * has no data.
     */
    private val mAdapter = object : BaseListAdapter<LockBean>() {
        override fun getDelegate(viewType: Int): ItemDelegate<LockBean> = DeviceItemAdapter { flag, data, position ->
            val params = mapOf("lockerId" to data?.lockId)
            // flag 1: remote (emergency) code, flag 2: bind again
            if (flag == 1) presenter.onUnlockParams(params) else presenter.onEditKeyParams(position, params)
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_main

    override fun createPresenter(): DevicePresenter = DevicePresenter()

    override fun initListeners() {
        findViewById<TextView>(R.id.tv_actionbar_title).text = "我的门锁"
        findViewById<View>(R.id.iv_actionbar_left).visibility = View.GONE
        findViewById<TextView>(R.id.tv_actionbar_right).run {
            text = "添加"
            visibility = View.VISIBLE
            setOnClickListener { startActivity(Intent(this@MainActivity, DeviceBindManualActivity::class.java)) }
        }
        mOpenLockCircle = findViewById(R.id.home_open_lock_circle)
        // The animation plays only after LockManager reports status 0.
        mLockOpenAnimator = LockOpenAnimator(mOpenLockCircle)
        findViewById<RecyclerView>(R.id.main_rv_locks).run {
            layoutManager = LinearLayoutManager(this@MainActivity)
            adapter = mAdapter
        }
    }

    override fun initData() {
        // Saving the id before the info screen opens makes that lock the circle's target later.
        mAdapter.setOnItemClickListener { _, position ->
            val lock = mAdapter.getItem(position)
            // The lock last opened on its info screen is the one the circle opens.
            PreferenceUtils.setLastLockId(lock.lockId)
            startActivity(Intent(this, LockInfoActivity::class.java).putExtra("INTENT_KEY_LOCK_BEAN", lock))
        }
        mOpenLockCircle.setOnClickListener {
            val cache = MyLocksCache.getInstance()
            // A stored id that is not found in the cache, or no stored id at all, falls back to
            // the first cached lock.
            val lock = cache.findLock(PreferenceUtils.getLastLockId()) ?: cache.locks.firstOrNull()
            // An empty cache stops here, before LockManager is called.
            if (lock == null) {
                ToastUtils.showToast("暂无门锁")
                return@setOnClickListener
            }
            LockManager.getInstance().openLock(lock) { status, _ ->
                if (status == 0) mLockOpenAnimator.start() else ToastUtils.showToast("开锁失败")
            }
        }
    }

    override fun initPresenter() {
        // super runs first, so the presenter is set up before onStart is called on it.
        super.initPresenter()
        presenter.onStart()
    }

    override fun onLockListLoaded(response: ResponseBase<LockListWrapper>) {
        // A failed reply leaves the cache and the shown list as they were.
        if (response.code != 0) {
            ToastUtils.showToast(response.message)
            return
        }
        // Null data or a null list reaches setLocks as null; the adapter then shows whatever the
        // cache holds, which keeps the list and the circle in step.
        MyLocksCache.getInstance().setLocks(response.data?.lockInfoDtoList?.map { it.toLockBean() })
        mAdapter.replaceAll(MyLocksCache.getInstance().locks)
    }

    override fun onStringLoaded(response: ResponseBase<String>) {
        // Only code 0 shows data; otherwise the reply's message is shown, which may be local text
        // from ResultCode.
        ToastUtils.showToast(if (response.code == 0) "远程密码：${response.data}" else response.message)
    }

    override fun onItemResult(pos: Int, response: ResponseBase<Boolean>) {
        // Success needs both code 0 and data true; a null or false flag shows the message.
        if (response.code == 0 && response.data == true) {
            ToastUtils.showToast("绑定成功")
            // Reloads the list so a newly bound lock appears.
            presenter.onStart()
        } else {
            ToastUtils.showToast(response.message)
        }
    }
}

/*
 * Shows the details of one lock, passed in as a LockBean, and runs its firmware upgrades. Early in
 * setup, initBundle fills lockBean; initListeners then reads it to fill the view rows, and
 * initPresenter reads it to report power and firmware version through the presenter. Tapping the
 * update icon asks for storage permission and then the latest firmware. If that firmware is newer,
 * a confirmation dialog downloads it through a bound ForegroundService. A second path takes a file
 * picked with the system document picker and streams it to the lock through LockManager, showing
 * progress. lockBean, firmwareInfo and the service binding state are shared across these
 * callbacks.
 */
package com.ixrirex.smartlock.home.ui.device

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.IBinder
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.ixrirex.smartlock.home.R
import com.ixrirex.smartlock.home.data.MyLocksCache
import com.ixrirex.smartlock.home.model.bean.FirmwareBean
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.presenter.LockInfoPresenter
import com.ixrirex.smartlock.home.service.ForegroundService
import com.ixrirex.smartlock.home.utils.bytesToIntLittleEndian
import com.ixrirex.smartlock.home.utils.ToastUtils
import com.ixrirex.smartlock.home.utils.LockManager
import com.obtetec.base.BaseMVPActivity
import com.obtetec.base.PermissionRequest
import contract.LockInfoContract.DownloadListener
import logging.Logger
import java.io.InputStream
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Acts as the presenter's view and DownloadListener, so presenter results arrive in the on*
 * overrides below.
 */
class LockInfoActivity : BaseMVPActivity<LockInfoPresenter>(), DownloadListener {
	companion object {
		/**
		 * Tags the document-picker request so onActivityResult can tell its result from other
		 * results.
		 */
		private const val READ_REQUEST_CODE = 42
	}
	
	private lateinit var mTvSoftVersion: TextView
	private lateinit var mIvFirmwareUpdate: ImageView
	private lateinit var mTvPower: TextView
    private lateinit var mTvNbStat: TextView
    private lateinit var mTvNbSignal: TextView
    private lateinit var mTvNbIMEI: TextView
    private lateinit var mTvNbIMSI: TextView
    private lateinit var mTvLockSN: TextView
    private lateinit var mTvLockModel: TextView
	private lateinit var mTvAppUserCount: TextView
	private lateinit var mTvBleKeyCount: TextView
	private lateinit var mTvNotUploadCount: TextView
	private lateinit var mTvPwdCount: TextView
	private lateinit var mTvRfCount: TextView
	private lateinit var mTvFingerprintCount: TextView
	private lateinit var mTvLockTime: TextView
	private lateinit var mTvLockMac: TextView
	private lateinit var mTvWifiSSID: TextView
	/**
	 * Read from the launching intent in initBundle; every use is null-guarded, so a missing extra
	 * leaves the rows blank and skips the reports' values.
	 */
	private var lockBean: LockBean? = null
	/**
	 * Filled by onFirmwareResponse and passed to the service download, so it must be set before a
	 * download starts.
	 */
	private var firmwareInfo: FirmwareBean? = null
	/**
	 * True from the start of a file upgrade until the lock reports completion or failure; exposed
	 * through isFirmwareUpdating.
	 */
	private var isUpdateFirmware = false
	private var mService: ForegroundService? = null
	/**
	 * Cleared in onStop and onServiceDisconnected, so the next upgrade confirmation binds the
	 * service again instead of using a stale reference.
	 */
	private var mBound = false
	
	private inner class LockServiceConnection : ServiceConnection {
		/**
		 * Starts the download as soon as the binding completes. The dialog button only binds when
		 * not already bound, so the first tap's download happens here and later taps call the
		 * service directly.
		 */
		override fun onServiceConnected(className: ComponentName, service: IBinder) {
			Logger.i("download last firmware onServiceConnected")
			val binder = service as ForegroundService.LocalBinder
			mService = binder.getService()
			mBound = true
			mService?.downloadFirmware(this@LockInfoActivity, lockBean, firmwareInfo) {
				// A result of 0 counts as success; any other value leaves the displayed version
				// unchanged.
				if (it == 0) {
					firmwareInfo?.let { firmware ->
						val version = firmware.fileVersion
						val high = String.format("%02d", version shr 8 and 0xFF)
						val low = String.format("%02d", version and 0xFF)
						val versionStr = "${(version shr 24 and 0xFF)}.${(version shr 16 and 0xFF)}.$high.$low"
						mTvSoftVersion.text = versionStr
					}
				}
			}
		}
		
		override fun onServiceDisconnected(arg0: ComponentName) {
			Logger.i("upload log onServiceDisconnected")
			mBound = false
			mService = null
		}
	}
	
	private val connection = LockServiceConnection()
	
	private fun openFilePicker() {
		val intent = Intent(Intent.ACTION_OPEN_DOCUMENT)
		intent.addCategory(Intent.CATEGORY_OPENABLE)
		intent.type = "*/*"
		startActivityForResult(intent, READ_REQUEST_CODE)
	}
	
	/**
	 * Uses the given version if there is one; otherwise it reads the version from the first four
	 * bytes of the file. The whole stream is read into memory before the lock transfer begins, so
	 * the caller may close the stream once this returns.
	 */
	private fun updateFirmware(mFileVersion: Int? = null, inputStream: InputStream?) {
		if (inputStream == null) {
			return
		}
		lockBean?.let { bean->
			val data = inputStream.readBytes()
			bean.firmwareBean = FirmwareBean()
			bean.firmwareBean?.data = data
			bean.firmwareBean?.fileSize = data.size
			val fileVersion = mFileVersion?: data.sliceArray(0..3).bytesToIntLittleEndian()
			Logger.i("fileVersion " + Integer.toHexString(fileVersion))
			Logger.i("fileSize:" + bean.firmwareBean?.fileSize)
			
			bean.firmwareBean?.fileVersion = fileVersion
			
			showProgress("正在升级", data.size)
			isUpdateFirmware = true
			// The callback can run many times during one transfer. Each status of 0 either
			// finishes the transfer, when dataOffset has reached fileSize, or moves the progress
			// bar to dataOffset. Any other status ends the upgrade as failed.
			LockManager.getInstance().updateFirmware(bean) { status, _ ->
				if (status == 0) {
					if (bean.firmwareBean?.dataOffset == bean.firmwareBean?.fileSize) {
						ToastUtils.showToast("升级成功")
						isUpdateFirmware = false
						dismissProgress()
					} else {
						updateProgress(bean.firmwareBean?.dataOffset?: 0)
					}
				} else {
					ToastUtils.showToast("升级失败")
					isUpdateFirmware = false
					dismissProgress()
				}
			}
		}
	}
	
	fun isFirmwareUpdating() : Boolean = isUpdateFirmware
	
	override fun complete() {
	}
	
	override fun onSoftVersionUpdated(
		lockerId: String?,
		softVersion: String?,
		softVersionCode: Int?,
		response: ResponseBase<Boolean>
	) {
		// The cached lock is updated only when the server reports code 0 and data true. A null
		// softVersionCode is stored as 0.
		if (response.code != 0 || response.data != true) {
			return
		}
		val myLock = MyLocksCache.getInstance().findLock(lockerId)
		myLock?.softVersion = softVersion
		myLock?.softVersionCode = softVersionCode?:0
	}
	
	override fun initData() {
		findViewById<ImageView>(R.id.iv_actionbar_left).setOnClickListener {
			finish()
		}
		
		mIvFirmwareUpdate.setOnClickListener {
			addDisposable(
				PermissionRequest(this@LockInfoActivity)
					.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
					.subscribe {
						if (it) {
							lockBean?.let { lock ->
								lock.softVersion?.let { version ->
									val firmwareType = version.split(".")[0]
									presenter.getLastFirmwareVersion(mapOf("productType" to 0, "firmwareType" to firmwareType))
								}
							}
						} else ToastUtils.showToast("请打开存储权限")
					}
			)
		}
	}
	
	override fun initBundle(bundle: Bundle?) {
		super.initBundle(bundle)
		// Must run before initListeners and initPresenter, because both read lockBean.
		lockBean = intent.getSerializableExtra("INTENT_KEY_LOCK_BEAN") as LockBean?
	}
	
	override fun onFirmwareResponse(response: ResponseBase<FirmwareBean>) {
		if (response.code == 0) {
			lockBean?.let {bean->
				val softVersionCode = bean.softVersionCode
				firmwareInfo = response.data
				firmwareInfo?.let { firmware ->
					val newVersionCode = firmware.fileVersion
					// The server version is compared with the lock's packed version code as plain
					// integers. An equal or lower server version shows a toast, and the return
					// exits onFirmwareResponse without opening a dialog.
					if (softVersionCode >= newVersionCode) {
						ToastUtils.showToast("暂无可更新的版本")
						return
					}
					val remindContent = "检测到最新固件${firmwareInfo?.version},是否升级"
					val dialog = MaterialDialog(this@LockInfoActivity)
						.title(null, "固件升级")
						.message(null, remindContent)
					dialog.cancelable(true)
					dialog.cancelOnTouchOutside(true)
					dialog.positiveButton(null, "立即升级") {
						// When the service is not yet bound, this only binds it; the download then
						// starts in LockServiceConnection.onServiceConnected.
						if (mBound) {
							mService?.downloadFirmware(this@LockInfoActivity, lockBean, firmwareInfo) {
								if (it == 0) {
									val high = String.format("%02d", newVersionCode shr 8 and 0xFF)
									val low = String.format("%02d", newVersionCode and 0xFF)
									val versionStr = "${(newVersionCode shr 24 and 0xFF)}.${(newVersionCode shr 16 and 0xFF)}.$high.$low"
									mTvSoftVersion.text = versionStr
								}
							}
						} else {
							val intent = Intent(this@LockInfoActivity, ForegroundService::class.java)
							bindService(intent, connection, Context.BIND_AUTO_CREATE)
						}
					}
					dialog.negativeButton(null, "稍后再说") {
					}
					dialog.show()
				}
			}
		} else {
			ToastUtils.showToast(response.message)
		}
	}
	
	override fun initListeners() {
		super.initListeners()
		val tvTitle = findViewById<TextView>(R.id.tv_actionbar_title)
		tvTitle.text = "门锁信息"
		mTvSoftVersion = findViewById<TextView>(R.id.lock_info_tv_soft_version)
		mIvFirmwareUpdate = findViewById<ImageView>(R.id.lock_info_iv_update)
		mTvPower = findViewById<TextView>(R.id.lock_info_tv_power)
		mTvNbStat = findViewById<TextView>(R.id.lock_info_tv_nbstat)
		mTvNbSignal = findViewById<TextView>(R.id.lock_info_tv_nbsignal)
		mTvNbIMEI = findViewById<TextView>(R.id.lock_info_tv_nbimei)
		mTvNbIMSI = findViewById<TextView>(R.id.lock_info_tv_nbimsi)
		mTvLockModel = findViewById<TextView>(R.id.lock_info_tv_model)
		mTvLockSN = findViewById<TextView>(R.id.lock_info_tv_serial)
		mTvAppUserCount = findViewById<TextView>(R.id.lock_info_tv_app_user_count)
		mTvBleKeyCount = findViewById<TextView>(R.id.lock_info_tv_ble_key_count)
		mTvFingerprintCount = findViewById<TextView>(R.id.lock_info_tv_fingerprint_count)
		mTvNotUploadCount = findViewById<TextView>(R.id.lock_info_tv_not_upload_count)
		mTvPwdCount = findViewById<TextView>(R.id.lock_info_tv_password_count)
		mTvRfCount = findViewById<TextView>(R.id.lock_info_tv_rf_count)
		mTvLockTime = findViewById<TextView>(R.id.lock_info_tv_lock_time)
		mTvLockMac = findViewById<TextView>(R.id.lock_info_tv_mac)
		mTvWifiSSID = findViewById<TextView>(R.id.lock_info_tv_wifi_ssid)

		lockBean?.let { bean ->
			mTvSoftVersion.text = bean.softVersion
			mTvPower.text = "${bean.power}%"
			mTvLockMac.text = bean.mac
			mTvNbSignal.text = bean.nbSignal.toString()
			mTvNbIMEI.text = bean.nbIMEI
			mTvNbIMSI.text = bean.nbIMSI
			mTvLockModel.text = bean.lockModel
			// Falls back to the IMEI when the lock has no serial number; initPresenter reports the
			// same fallback.
			mTvLockSN.text = bean.lockSN ?: bean.nbIMEI
			mTvAppUserCount.text = bean.appUserCount.toString()
			mTvBleKeyCount.text = bean.bleKeyCount.toString()
			mTvNotUploadCount.text = bean.notUploadCount.toString()
			mTvPwdCount.text = bean.pwdCount.toString()
			mTvRfCount.text = bean.rfCount.toString()
			mTvFingerprintCount.text = bean.fingerprintCount.toString()
			val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
			// lockTime is treated as seconds and multiplied into milliseconds for Date.
			val dateTime = sdf.format(Date(bean.lockTime * 1000))
			mTvLockTime.text = dateTime

            mTvWifiSSID.text = bean.wifiSSID

            // The network type is the top byte of softVersionCode. Bit 4 turns on the NB-IoT rows
            // and bit 5 turns on the Wi-Fi row. For example, 0x30 sets both, and the status row is
            // then written twice with the same text.
            val netType = (lockBean?.softVersionCode?:0) shr 24 and 0xFF
			if (((netType shr 4) and 0x01) == 1) {  // NB-IoT lock
                mTvNbStat.text = when(bean.nbStat) {
                    0.toByte() -> "不在线"
                    1.toByte() -> "在线"
                    else -> "其他"
                }
                findViewById<RelativeLayout>(R.id.lock_info_nbstat_parent)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lock_info_nbsignal_parent)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lock_info_nbimsi_parent)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lock_info_nbimei_parent)?.visibility = View.VISIBLE
			}
			if (((netType shr 5) and 0x01) == 1) {  // Wi-Fi lock
                mTvNbStat.text = when(bean.nbStat) {
                    0.toByte() -> "不在线"
                    1.toByte() -> "在线"
                    else -> "其他"
                }
                findViewById<RelativeLayout>(R.id.lock_info_nbstat_parent)?.visibility = View.VISIBLE
                findViewById<RelativeLayout>(R.id.lock_info_wifi_parent)?.visibility = View.VISIBLE
            }
		}
	}

	/**
	 * Both reports send the values read from the intent. The power report's success is handled in
	 * onLockStatusSaved, and the version report's success in onSoftVersionUpdated.
	 */
	override fun initPresenter() {
		super.initPresenter()
		// 上报电量
		presenter.updateLockPower(mapOf("lockerId" to lockBean?.lockId, "electricity" to lockBean?.power, "serialNumber" to (lockBean?.lockSN?:lockBean?.nbIMEI)))
		// 上报锁版本信息
		presenter.updateFirmwareVersion(lockBean?.lockId, lockBean?.softVersion, lockBean?.softVersionCode, mapOf("lockerId" to lockBean?.lockId, "firmwareVersion" to lockBean?.softVersion))
	}
	
	override fun onLockStatusSaved(response: ResponseBase<Boolean>) {
		if (response.code == 0) {
			// On success, the cached power is synced with the value from the intent.
			MyLocksCache.getInstance().updatePower(lockBean?.lockId, lockBean?.power)
		}
	}
	
	override fun onDownloadFinished() {
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, resultData: Intent?) {
		super.onActivityResult(requestCode, resultCode, resultData)
		// The ACTION_OPEN_DOCUMENT intent was sent with the request code
		// READ_REQUEST_CODE. If the request code seen here doesn't match, it's the
		// response to some other intent, and the code below shouldn't run at all.
		
		if (requestCode == READ_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			// The document selected by the user won't be returned in the intent.
			// Instead, a URI to that document will be contained in the return intent
			// provided to this method as a parameter.
			// Pull that URI using resultData.getData().
			resultData?.data?.let { uri ->
				Logger.i("Uri: $uri")
				MaterialDialog(this@LockInfoActivity)
					.title(null, "固件升级")
					.message(null, "检测到您的锁固件需要升级")
					.cancelable(false)
					.cancelOnTouchOutside(false)
					.positiveButton(null, "立即升级") {
						// The stream is closed by use once updateFirmware returns. This is after
						// the bytes have been read into memory, while the lock transfer continues
						// through its callback.
						contentResolver.openInputStream(uri)?.use {
							updateFirmware(inputStream = it)
						}
					}.negativeButton(null, "稍后再说") {

                    }
					.show()
			}
		}
	}

    override fun onStop() {
        super.onStop()
        try {
            // Clearing mBound here forces a fresh bind on the next confirmation tap. The try block
            // logs any exception thrown by unbindService.
            mBound = false
            if (mService != null) {
                unbindService(connection)
                mService = null
            }
        } catch (e: java.lang.Exception) {
            Logger.e(e.message)
        }
    }

    override fun createPresenter(): LockInfoPresenter {
		return LockInfoPresenter()
	}
	
	override fun getLayoutId(): Int {
		return R.layout.activity_lock_info
	}
}

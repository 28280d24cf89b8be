/*
 * Lets a lock-key screen start requests on its presenter and receive their answers, with one View
 * callback per Presenter method named on plus the method name. Besides each main action there are
 * pre..., check... and on-fail steps, each answered separately. Every callback wraps its result in
 * ResponseBase and has an empty default, so a screen overrides only what it waits for and any
 * other answer is dropped.
 */
package app.lock.callback

import android.widget.TextView
import com.ixrirex.smartlock.home.model.bean.BlueKeyBean
import com.ixrirex.smartlock.home.model.bean.PasswordBean
import com.ixrirex.smartlock.home.model.bean.PasswordRequest
import com.ixrirex.smartlock.home.model.bean.RFCardBean
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.model.bean.UserDetailWrapper
import com.obtetec.base.BaseContract

/**
 * 用户钥匙：门卡、密码、指纹、蓝牙钥匙的注册与删除，用户的恢复、退还与重置
 */
interface LockKeyContract : BaseContract {

    /**
     * The TextView, bean or key id a request started from comes back with its result.
     */
    interface View : BaseContract.LoadCallback {

        fun onCheckCanRegistryFingerPrint(response: ResponseBase<Boolean>) {
        }

        fun onRecovertUserLock(response: ResponseBase<Boolean>) {
        }

        fun onSuperAdminResetLock(response: ResponseBase<Boolean>) {
        }

        /**
         * blueKeyBean is nullable, matching removeBlueToothCard's parameter, so overrides must
         * handle null.
         */
        fun onRemoveBlueToothCard(deleteTextView: TextView, blueKeyBean: BlueKeyBean?, response: ResponseBase<Boolean>) {
        }

        fun onChangeLockUserNickname(response: ResponseBase<Boolean>) {
        }

        fun onPreRecovertUserLock(response: ResponseBase<Boolean>) {
        }

        fun onPreUserRebackLock(response: ResponseBase<Boolean>) {
        }

        fun onUserRebackLock(response: ResponseBase<Boolean>) {
        }

        fun onBluetoothCardComplate(response: ResponseBase<Boolean>) {
        }

        fun onRegistryRfCard(response: ResponseBase<Boolean>) {
        }

        /**
         * This is a separate callback from onRegistryRfCard, so a screen waiting for both the
         * normal and the on-fail card registration must override both.
         */
        fun onRegistryRfCardOnFail(response: ResponseBase<Boolean>) {
        }

        fun onRemoveRfCard(deleteTextView: TextView, response: ResponseBase<Boolean>) {
        }

        fun onRegistryPassword(response: ResponseBase<Boolean>) {
        }

        fun onCheckRegistryPassword(response: ResponseBase<Boolean>) {
        }

        fun onRemovePassword(deleteTextView: TextView, response: ResponseBase<Boolean>) {
        }

        fun onCheckRegistryRfCard(response: ResponseBase<Boolean>) {
        }

        fun onRegistryFingerPrint(response: ResponseBase<Boolean>) {
        }

        /**
         * Unlike the Boolean steps, the three pre-registration answers carry data: a PasswordBean
         * here, then an RFCardBean for cards and a String for fingerprints.
         */
        fun onPreRegistryPassword(response: ResponseBase<PasswordBean>) {
        }

        fun onPreRegistryRfCard(response: ResponseBase<RFCardBean>) {
        }

        fun onPreRegistryFingerPrint(response: ResponseBase<String>) {
        }

        fun onRemoveBlueToothCardOnly(response: ResponseBase<Boolean>) {
        }

        fun onPreSuperAdminResetLock(response: ResponseBase<Boolean>) {
        }

        fun onRemoveFingerprint(deleteTextView: TextView, response: ResponseBase<Boolean>) {
        }

        fun onUpdatePasswordStatus(response: ResponseBase<Boolean>) {
        }

        fun onFindExtendKeys(response: ResponseBase<UserDetailWrapper>) {
        }

        fun onCanRegistryBlueToothCard(bleKeyId: String?, response: ResponseBase<String>) {
        }
    }

    /**
     * Most methods take the request fields as a map whose values may be null. The four remove
     * calls also take a deleteTextView.
     */
    interface Presenter : BaseContract.Presenter<View> {

        fun checkCanRegistryFingerPrint(params: Map<String, Any?>)

        fun recovertUserLock(params: Map<String, Any?>)

        fun superAdminResetLock(params: Map<String, Any?>)

        fun removeBlueToothCard(deleteTextView: TextView, blueKeyBean: BlueKeyBean?, params: Map<String, Any?>)

        fun changeLockUserNickname(params: Map<String, Any?>)

        fun preRecovertUserLock(params: Map<String, Any?>)

        fun preUserRebackLock(params: Map<String, Any?>)

        fun userRebackLock(params: Map<String, Any?>)

        fun bluetoothCardComplate(params: Map<String, Any?>)

        fun registryRfCard(params: Map<String, Any?>)

        fun registryRfCardOnFail(params: Map<String, Any?>)

        fun removeRfCard(deleteTextView: TextView, params: Map<String, Any?>)

        fun registryPassword(params: Map<String, Any?>)

        fun checkRegistryPassword(params: Map<String, Any?>)

        fun removePassword(deleteTextView: TextView, params: Map<String, Any?>)

        fun checkRegistryRfCard(params: Map<String, Any?>)

        fun registryFingerPrint(params: Map<String, Any?>)

        fun preRegistryPassword(params: Map<String, Any?>)

        fun preRegistryRfCard(params: Map<String, Any?>)

        fun preRegistryFingerPrint(params: Map<String, Any?>)

        /**
         * Takes no TextView or bean, unlike removeBlueToothCard, and its answer carries only the
         * response.
         */
        fun removeBlueToothCardOnly(params: Map<String, Any?>)

        /**
         * Named with a lower-case s, while its answer arrives through onPreSuperAdminResetLock.
         */
        fun presuperAdminResetLock(params: Map<String, Any?>)

        fun removeFingerprint(deleteTextView: TextView, params: Map<String, Any?>)

        /**
         * The one call that takes a list of PasswordRequest instead of a map; the list may be
         * null.
         */
        fun updatePasswordStatus(list: List<PasswordRequest>?)

        fun findExtendKeys(params: Map<String, Any?>)

        /**
         * bleKeyId travels beside params rather than inside it.
         */
        fun canRegistryBlueToothCard(bleKeyId: String?, params: Map<String, Any?>)
    }
}

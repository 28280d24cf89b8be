/*
 * Forwards each lock-user action from the screen to the RemoteRepository singleton and hands the
 * reply to the matching view callback. Every method launches a coroutine in the inherited scope,
 * makes one repository call with the caller's arguments unchanged, and passes the result to one
 * view method. Several removal methods also take a TextView, and two take a bean or key id. These
 * extras are never sent to the repository; they go straight back to the callback with the reply.
 * The class declares no fields of its own, so calls do not depend on one another here.
 */
package com.ixrirex.smartlock.home.presenter

import android.widget.TextView
import app.lock.callback.LockKeyContract
import com.ixrirex.smartlock.home.model.bean.BlueKeyBean
import com.ixrirex.smartlock.home.model.bean.PasswordRequest
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import kotlinx.coroutines.launch

/**
 * The scope and the nullable view used by every method below are inherited, not declared in this
 * class.
 */
class UserDetailPresenter : BasePresenter<LockKeyContract.View>(), LockKeyContract.Presenter {
    override fun checkCanRegistryFingerPrint(params: Map<String, Any?>) {
        // Because view?. is a safe call, Kotlin evaluates the receiver first and skips the
        // argument when it is null. With no attached view, the repository request is never sent.
        // Otherwise, the view read at that moment gets the result, even if the view changes while
        // the call runs.
        scope.launch {
            view?.onCheckCanRegistryFingerPrint(RemoteRepository.getInstance().checkCanRegistryFingerPrint(params))
        }
    }

    /**
     * The presenter and repository names differ here (recovertUserLock calls recoverUserLock), as
     * they do for changeLockUserNickname and bluetoothCardComplate, so search by the repository
     * name when tracing a request.
     */
    override fun recovertUserLock(params: Map<String, Any?>) {
        scope.launch {
            view?.onRecovertUserLock(RemoteRepository.getInstance().recoverUserLock(params))
        }
    }

    override fun superAdminResetLock(params: Map<String, Any?>) {
        scope.launch {
            view?.onSuperAdminResetLock(RemoteRepository.getInstance().superAdminResetLock(params))
        }
    }

    /**
     * deleteTextView and blueKeyBean are passed back unchanged with the reply, which lets the
     * callback tie the result to the control and key that started the removal.
     */
    override fun removeBlueToothCard(deleteTextView: TextView,blueKeyBean: BlueKeyBean?,params: Map<String, Any?>) {
        scope.launch {
            view?.onRemoveBlueToothCard(
                deleteTextView,
                blueKeyBean,
                RemoteRepository.getInstance().removeBlueToothCard(params)
            )
        }
    }

    override fun changeLockUserNickname(params: Map<String, Any?>) {
        scope.launch {
            view?.onChangeLockUserNickname(RemoteRepository.getInstance().updateNickname(params))
        }
    }

    override fun preRecovertUserLock(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreRecovertUserLock(RemoteRepository.getInstance().preRecoverUserLock(params))
        }
    }

    override fun preUserRebackLock(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreUserRebackLock(RemoteRepository.getInstance().preUserRebackLock(params))
        }
    }

    override fun userRebackLock(params: Map<String, Any?>) {
        scope.launch {
            view?.onUserRebackLock(RemoteRepository.getInstance().userRebackLock(params))
        }
    }

    override fun bluetoothCardComplate(params: Map<String, Any?>) {
        scope.launch {
            view?.onBluetoothCardComplate(
                RemoteRepository.getInstance().bluetoothCardComplete(
                    params
                )
            )
        }
    }

    /**
     * Both this and registryRfCardOnFail call registryRfCard with the given params. They differ only
     * in which view callback receives the result.
     */
    override fun registryRfCard(params: Map<String, Any?>) {
        scope.launch {
            view?.onRegistryRfCard(RemoteRepository.getInstance().registryRfCard(params))
        }
    }

    override fun registryRfCardOnFail(params: Map<String, Any?>) {
        scope.launch {
            view?.onRegistryRfCardOnFail(RemoteRepository.getInstance().registryRfCard(params))
        }
    }

    /**
     * As with the Bluetooth card removal, only params reach the repository, and deleteTextView is
     * echoed to onRemoveRfCard.
     */
    override fun removeRfCard(deleteTextView: TextView,params: Map<String, Any?>) {
        scope.launch {
            view?.onRemoveRfCard(
                deleteTextView,
                RemoteRepository.getInstance().removeRfCard(params)
            )
        }
    }

    override fun registryPassword(params: Map<String, Any?>) {
        scope.launch {
            view?.onRegistryPassword(RemoteRepository.getInstance().registryPassword(params))
        }
    }

    override fun checkRegistryPassword(params: Map<String, Any?>) {
        scope.launch {
            view?.onCheckRegistryPassword(RemoteRepository.getInstance().checkRegistryPassword(params))
        }
    }

    override fun removePassword(deleteTextView: TextView,params: Map<String, Any?>) {
        scope.launch {
            view?.onRemovePassword(
                deleteTextView,
                RemoteRepository.getInstance().removePassword(params)
            )
        }
    }

    override fun checkRegistryRfCard(params: Map<String, Any?>) {
        scope.launch {
            view?.onCheckRegistryRfCard(RemoteRepository.getInstance().checkRegistryRfCard(params))
        }
    }

    override fun registryFingerPrint(params: Map<String, Any?>) {
        scope.launch {
            view?.onRegistryFingerPrint(RemoteRepository.getInstance().registryFingerPrint(params))
        }
    }

    override fun preRegistryPassword(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreRegistryPassword(RemoteRepository.getInstance().preRegistryPassword(params))
        }
    }

    override fun preRegistryRfCard(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreRegistryRfCard(RemoteRepository.getInstance().preRegistryRfCard(params))
        }
    }

    override fun preRegistryFingerPrint(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreRegistryFingerPrint(RemoteRepository.getInstance().preRegistryFingerPrint(params))
        }
    }

    /**
     * This sends the same request as removeBlueToothCard, but it passes no TextView or bean back to
     * the view.
     */
    override fun removeBlueToothCardOnly(params: Map<String, Any?>) {
        scope.launch {
            view?.onRemoveBlueToothCardOnly(RemoteRepository.getInstance().removeBlueToothCard(params))
        }
    }

    /**
     * The lower-case s in presuperAdminResetLock is the contract's method name. It still calls
     * preSuperAdminResetLock and reports to onPreSuperAdminResetLock.
     */
    override fun presuperAdminResetLock(params: Map<String, Any?>) {
        scope.launch {
            view?.onPreSuperAdminResetLock(RemoteRepository.getInstance().preSuperAdminResetLock(params))
        }
    }

    override fun removeFingerprint(deleteTextView: TextView,params: Map<String, Any?>) {
        scope.launch {
            view?.onRemoveFingerprint(
                deleteTextView,
                RemoteRepository.getInstance().removeFingerPrint(params)
            )
        }
    }

    /**
     * The list may be null and is handed over as is, because this presenter does no null or empty
     * check of its own.
     */
    override fun updatePasswordStatus(list: List<PasswordRequest>?) {
        scope.launch {
            view?.onUpdatePasswordStatus(RemoteRepository.getInstance().updatePasswordStatus(list))
        }
    }

    override fun findExtendKeys(params: Map<String, Any?>) {
        scope.launch {
            view?.onFindExtendKeys(RemoteRepository.getInstance().findExtendKeys(params))
        }
    }

    /**
     * bleKeyId is not part of the request. It returns to onCanRegistryBlueToothCard alongside the
     * result, so a null id still sends the request and the callback receives that null.
     */
    override fun canRegistryBlueToothCard(bleKeyId: String?, params: Map<String, Any?>) {
        scope.launch {
            view?.onCanRegistryBlueToothCard(
                bleKeyId,
                RemoteRepository.getInstance().canRegistryBlueToothCard(params)
            )
        }
    }
}

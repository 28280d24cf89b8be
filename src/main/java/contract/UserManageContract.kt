/*
 * Handles a lock's users. The presenter adds, lists, pre-registers and renames users, and the view
 * has four results with default empty bodies. getAllUsersByLock takes only a nullable lock id
 * instead of a map. The pre-registration result carries an AddUserWrapper, the list result a
 * KeyListWrapper, and the others a Boolean.
 */
package contract

import com.ixrirex.smartlock.home.model.bean.AddUserWrapper
import com.ixrirex.smartlock.home.model.bean.KeyListWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.obtetec.base.BaseContract

/**
 * 用户管理
 */
interface UserManageContract : BaseContract {

    interface View : BaseContract.LoadCallback {

        fun onAddUserResult(response: ResponseBase<Boolean>) {
        }

        fun onGetAllUsersResult(response: ResponseBase<KeyListWrapper>) {
        }

        fun onPreRegistryResult(response: ResponseBase<AddUserWrapper>) {
        }

        fun onChangeNicknameResult(response: ResponseBase<Boolean>) {
        }
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun addUser(params: Map<String, Any?>)

        fun getAllUsersByLock(lockId: String?)

        fun preRegistryNormal(params: Map<String, Any?>)

        fun changeLockUserNickname(params: Map<String, Any?>)
    }
}

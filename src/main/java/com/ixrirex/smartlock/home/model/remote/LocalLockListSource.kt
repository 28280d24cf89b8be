package com.ixrirex.smartlock.home.model.remote

import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.LockListWrapper
import com.ixrirex.smartlock.home.model.bean.LockWrapper
import com.ixrirex.smartlock.home.model.bean.ResponseBase
import com.ixrirex.smartlock.home.utils.PreferenceUtils
import app.database2.LockDatabase

/**
 * Builds lock-list responses from the locks stored on the device.
 */
class LocalLockListSource {

    /** Reads and writes the locally stored lock list. */
    companion object LocalLockStore {

        /**
         * Returns a lock-list response built from local data, or an error response when there is none.
         */
        fun buildLockListResponse(): ResponseBase<LockListWrapper> {
            val base = ResponseBase<LockListWrapper>()
            val lockList = LockListWrapper()
            lockList.version = PreferenceUtils.getLockDataVersion()

            // query locks stored on the local device
            val lockBeans: List<LockBean?>? = LockDatabase.getInstance().queryLocks()
            // Stays null only when the query returns null. An empty list still becomes a non-null
            // empty list.
            var dtoList: MutableList<LockWrapper>? = null
            if (lockBeans != null) {
                dtoList = ArrayList<LockWrapper>(lockBeans.size)
                for (item in lockBeans) {
                    // Every entry must be non-null here, because each is converted to the wrapper
                    // the response carries.
                    dtoList.add(item!!.toLockWrapper())
                }
            }
            lockList.lockInfoDtoList = dtoList
            // Only a null query result gives code -4. Zero stored locks gives code 0 with an empty
            // list.
            if (lockList.lockInfoDtoList == null) {
                base.code = -4
                base.message = "本地数据为空"
            } else {
                base.code = 0
                base.data = lockList
            }
            return base
        }

        /**
         * Replaces the locally stored locks with [lockBeans]; returns false when [lockBeans] is null.
         */
        fun saveLocks(lockBeans: List<LockBean>?): Boolean {
            if (lockBeans == null) {
                return false
            }
            // The save clears the old rows first, in its transaction, so the stored locks match
            // lockBeans instead of merging with them.
            return LockDatabase.getInstance().saveLocks(lockBeans)
        }
    }
}

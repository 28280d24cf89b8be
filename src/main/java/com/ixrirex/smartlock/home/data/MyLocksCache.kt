/*
 * Holds the home screen's in-memory lock list as one shared instance and announces changes by
 * posting a LocksChangedEvent on RxBus. Most mutators post that event, but insertLock and addLock
 * change the list silently. The update methods also write the changed field to LockDatabase, so
 * the cache and the local database change together. Lookups match on lockId and return the first
 * hit, while unfinished tasks are fetched remotely rather than from the list.
 */
package com.ixrirex.smartlock.home.data

import app.database2.LockDatabase
import com.ixrirex.smartlock.home.event.LocksChangedEvent
import com.ixrirex.smartlock.home.model.bean.LockBean
import com.ixrirex.smartlock.home.model.bean.UnCompleteTask
import com.ixrirex.smartlock.home.model.remote.RemoteRepository
import com.ixrirex.smartlock.home.utils.RxBus

// 主页我的门锁数据缓存
class MyLocksCache {
    companion object {
        @Volatile
        private var instance: MyLocksCache? = null
        /**
         * The volatile field is read without locking, and only a null result enters the
         * synchronized block, which checks again before creating the single instance.
         */
        fun getInstance(): MyLocksCache{
            return instance ?: synchronized(this){
                instance ?: MyLocksCache()
                    .also { instance = it }
            }
        }
    }

    private val mLocks = ArrayList<LockBean>()

    /**
     * Returns the backing list itself behind a read-only type, so callers see later changes.
     */
    val locks: List<LockBean>
        get() = mLocks

    /**
     * These paging counters are kept with the list, but nothing in this class reads or updates
     * them.
     */
    var currPage = 1

    var totalPage = 0

    fun insertLock(index : Int, lock: LockBean) {
        mLocks.add(index, lock)
    }

    fun addLock(lock:LockBean) {
        mLocks.add(lock)
    }

    /**
     * A null list leaves the cache untouched and posts no event, while an empty list still posts
     * one.
     */
    fun addLocks(list: List<LockBean>?) {
        list?.let {
            mLocks.addAll(it)
            RxBus.getInstance().post(LocksChangedEvent())
        }
    }

    fun clearLocks() {
        mLocks.clear()
        RxBus.getInstance().post(LocksChangedEvent())
    }

    fun findLock(lockId: String?): LockBean? {
        for (lock in mLocks) {
            if (lock.lockId == lockId) {
                return lock
            }
        }

        return null
    }

    fun getUserId(lockId: String?): String? {
        for (lock in mLocks) {
            if (lock.lockId == lockId) {
                return lock.keyBean?.userId
            }
        }
        return null
    }

    suspend fun findUnCompleteTask(lockId: String?): MutableList<UnCompleteTask>? {
        // A null id returns null without a network call, and a response with no data also yields
        // null.
        lockId ?: return null
        return RemoteRepository.getInstance()
            .getUnCompleteTasks(mapOf("lockerId" to lockId)).data?.toMutableList()
    }

    fun setLocks(list: List<LockBean>?) {
        mLocks.clear()
        list?.let {
            mLocks.addAll(it)
        }
        // This is posted even when the list is null, since the cache is emptied either way.
        RxBus.getInstance().post(LocksChangedEvent())
    }

    fun removeLock(lock: LockBean) {
        mLocks.remove(lock)
        RxBus.getInstance().post(LocksChangedEvent())
    }

    fun removeLockById(lockId: String?) {
        lockId ?: return
        val iterator = mLocks.iterator()
        while (iterator.hasNext()) {
            val lock = iterator.next()
            if (lock.lockId == lockId) {
                iterator.remove()
                // Only the first lock with this id is removed, and the event fires only when one
                // was found.
                RxBus.getInstance().post(LocksChangedEvent())
                break
            }
        }
    }

    fun updateNormallyOpenSwitch(lockId: String?, flag: Byte) {
        lockId ?: return
        for (lock in mLocks) {
            if (lock.lockId == lockId) {
                lock.normallyOpenSwitch = flag
                break
            }
        }
        // The database write and the event happen even when no cached lock matched.
        LockDatabase.getInstance().setNormallyOpenSwitch(lockId, flag)
        RxBus.getInstance().post(LocksChangedEvent())
    }

    fun updateNickname(lockId: String?, nickname: String?) {
        lockId ?: return
        for (lock in mLocks) {
            if (lock.lockId == lockId) {
                lock.nickname = nickname
                break
            }
        }
        LockDatabase.getInstance().setNickname(lockId, nickname)
        RxBus.getInstance().post(LocksChangedEvent())
    }

    fun updatePower(lockId: String?, power: String?) {
        lockId ?: return
        for (lock in mLocks) {
            if (lock.lockId == lockId) {
                lock.power = power
                break
            }
        }
        LockDatabase.getInstance().setPower(lockId, power)
        RxBus.getInstance().post(LocksChangedEvent())
    }

    fun updateVolume(lockId: String?, volume: Byte) {
        lockId ?: return
        for (lock in mLocks) {
            if (lock.lockId == lockId) {
                lock.volume = volume
                break
            }
        }
        LockDatabase.getInstance().setVolume(lockId, volume)
        RxBus.getInstance().post(LocksChangedEvent())
    }
}

package com.ixrirex.smartlock.home.service

import com.ixrirex.smartlock.home.model.bean.LockBean

/**
 * 锁状态回调（空实现）
 */
val updateLock: (Int, LockBean?) -> Unit = { status, lock -> }

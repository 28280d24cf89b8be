package com.ixrirex.smartlock.home.model.bean

/** An authorised user of a lock: the same fields as a key (table lock_user has lock_key's columns). */
typealias LockUserBean = KeyBean

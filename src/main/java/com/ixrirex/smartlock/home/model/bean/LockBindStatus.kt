package com.ixrirex.smartlock.home.model.bean

/** The bind status of a lock. Its fields are not read by the app. */
class LockBindStatus

package com.ixrirex.smartlock.home.model.bean

/** A page of open-lock or alarm records. Its fields are not read by the app. */
class OpenLockRecordWrapper

package com.ixrirex.smartlock.home.model.bean

/** A key change the server holds for a lock until the app has carried it out on the lock. */
class UnCompleteTask : LockWrapper() {
    /** 1 deletes the key from the lock, 2 adds it. */
    var optionType: Int = 0
}

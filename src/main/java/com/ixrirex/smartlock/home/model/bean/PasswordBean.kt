/*
 * Serializable, so a slot can be put into an Intent extra or a Bundle.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** A password slot on a lock. */
class PasswordBean : Serializable {
    var pwdNo: Int = 0
    var useCountLimit: Byte = 0
}

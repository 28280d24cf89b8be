/*
 * DeviceApi.preRegistryRfCard replies with this type; Serializable, so it can travel in an Intent.
 */
package com.ixrirex.smartlock.home.model.bean

import java.io.Serializable

/** An RF card slot on a lock; action is the operation to run on it (1 = delete). */
class RFCardBean : Serializable {
    var index: Int = 0
    var rfCardNickname: String? = null
    var action: Byte = 0
}

/*
 * One parsed test-mode report: when it ran, which lock by MAC, the lock's mode, and one byte of
 * state per button and opening method.
 */
package com.ixrirex.smartlock.home.model.bean

/** One factory test-mode report of a lock. */
class TestModeReportLog {
    var testTime: String? = null
    var lockMac: String? = null
    var lockCreateInfo: String? = null
    var lockCurrentMode: Int = 0
    var lockBlueState: Byte = 0
    var antiPryingButtonState: Byte = 0
    var fingerprintOpenState: Byte = 0
    var swipeOpenState: Byte = 0
    var pushButtonState: Byte = 0
    var functionButtonState: Byte = 0
    var blueOpenState: Byte = 0
}

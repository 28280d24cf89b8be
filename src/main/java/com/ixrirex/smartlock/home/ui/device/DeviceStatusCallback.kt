package com.ixrirex.smartlock.home.ui.device

/**
 * 状态回调（空实现）
 */
val onStatusChanged: (Int) -> Unit = { status -> }

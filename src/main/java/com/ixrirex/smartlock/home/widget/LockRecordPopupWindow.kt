package com.ixrirex.smartlock.home.widget

/**
 * The lock record filter menu; its entries are listed by LockRecordPopupAdapter.
 */
class LockRecordPopupWindow {

    /** One menu entry: its text, and whether it is the chosen one. */
    class MenuItem(var text: String?, var isSelected: Boolean = false)
}

package com.obtetec.base.adapter;

import java.util.List;

/**
 * BaseItemDelegate.bindWithPayloads forwards partial-refresh callbacks here by default.
 */
public final class DelegateUtils {

    /**
     * adapter 的局部刷新回调
     *
     * @param delegate delegate
     * @param item     item
     * @param position position
     * @param payloads payloads
     */
    public static void bindDelegate(ItemDelegate delegate, Object item, int position, List payloads) {

    }
}

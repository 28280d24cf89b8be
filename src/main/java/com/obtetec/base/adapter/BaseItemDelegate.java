/*
 * A base ItemDelegate that inflates the layout named by getLayoutId and keeps the root view and
 * context for later lookups. findView, getItemView and getContext return null until createView has
 * run. Partial refresh goes through DelegateUtils.bindDelegate.
 */
package com.obtetec.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseItemDelegate<T> implements ItemDelegate<T> {

    /**
     * Item的根布局
     */
    private View itemView;

    private Context context;

    /**
     * 提供给子类获取layoutId,以构造布局
     *
     * @return 返回这个Holder所需要的布局
     */
    public abstract int getLayoutId();

    @Override
    public View createView(ViewGroup parent) {
        // attachToRoot is false because RecyclerView attaches item views itself. Passing parent
        // still applies its layout params.
        itemView = LayoutInflater
                .from(parent.getContext())
                .inflate(getLayoutId(), parent, false);
        context = parent.getContext();
        return itemView;
    }

    /**
     * 返回子View的Id
     */
    public <V extends View> V findView(int idRes) {
        // The search runs within this item's root, not the whole screen.
        return itemView.findViewById(idRes);
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return itemView;
    }

    /**
     * 可由子类重写,实现点击事件的交互处理
     */
    @Override
    public void onClick() {
    }

    /**
     * 更新adapter数据时局部刷新的回调
     */
    @Override
    public void bindWithPayloads(T t, int position, List<Object> payloads) {
        DelegateUtils.bindDelegate(this, t, position, payloads);
    }
}

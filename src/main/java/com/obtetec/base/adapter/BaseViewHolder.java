/*
 * Pairs a row view with the ItemDelegate that built it. onCreated runs as soon as the holder
 * exists, before any data is bound.
 */
package com.obtetec.base.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public ItemDelegate<T> delegate;

    /**
     * 具体进行赋值操作由ItemDelegate负责
     */
    public BaseViewHolder(View itemView, ItemDelegate<T> delegate) {
        super(itemView);
        this.delegate = delegate;
        this.delegate.onCreated();
    }

}

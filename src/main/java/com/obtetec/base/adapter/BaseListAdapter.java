/*
 * A RecyclerView adapter over a public list of items. Each row's view and binding come from an
 * ItemDelegate chosen by view type. Binding wires click and long-click handlers that combine an
 * external listener, the delegate and subclass hooks. Every mutator edits the list and then
 * requests a full refresh with notifyDataSetChanged.
 */
package com.obtetec.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class BaseListAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Direct edits to this list skip notifyDataSetChanged. The helpers below pair each change with
     * a refresh.
     */
    public final List<T> items = new ArrayList<>();

    private static final String TAG = "BaseListAdapter";

    public OnItemClickListener onItemClickListener;

    public OnItemLongClickListener onItemLongClickListener;

    /**
     * 点击后回调，在OnItemClickListener之后
     */
    public void onAfterItemClick(View v, int position) {

    }

    /**
     * 长按后回调，在OnItemLongClickListener之后
     */
    public void onAfterItemLongClick(View v, int position) {

    }

    /**
     * 根据不同的viewType构建相应delegate
     */
    public abstract ItemDelegate<T> getDelegate(int viewType);

    /**
     * Item点击接口
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Item长按接口
     */
    public interface OnItemLongClickListener {
        boolean onItemLongClick(View view, int position);
    }

    /**
     * Full binding happens here, not in the two-argument onBindViewHolder. bindData always runs first, then bindWithPayloads gets
     * the same item, even when payloads is empty.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List<Object> payloads) {
        // 只允许使用BaseViewHolder
        if (holder instanceof BaseViewHolder) {
            // The delegate stored in the holder is reused for whatever item the recycled holder
            // now shows.
            ItemDelegate delegate = ((BaseViewHolder<T>) holder).delegate;
            delegate.bindData(getItem(position), position);
            delegate.bindWithPayloads(getItem(position), position, payloads);
            // The listener gets holder.getAdapterPosition(), read at click time. onAfterItemClick gets the position
            // captured when the holder was bound. The order is listener, then delegate.onClick(),
            // then onAfterItemClick.
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
                delegate.onClick();
                onAfterItemClick(v, position);
            });
            holder.itemView.setOnLongClickListener(v -> {
                // The long press counts as handled only if the listener returns true. With no
                // listener it returns false.
                boolean b = false;
                if (onItemLongClickListener != null) {
                    b = onItemLongClickListener.onItemLongClick(v, holder.getAdapterPosition());
                }
                onAfterItemLongClick(v, position);
                return b;
            });
        } else {
            // Only holders made by onCreateViewHolder pass this check, since onCreateViewHolder always wraps them in BaseViewHolder.
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getDelegate is called once per created holder, and the holder keeps that delegate for
        // its whole life.
        ItemDelegate<T> delegate = getDelegate(viewType);
        View view = delegate.createView(parent);
        return new BaseViewHolder<>(view, delegate);
    }


    public void add(int index, T item) {
        items.add(index, item);
        // A full refresh, so RecyclerView rebinds every visible row instead of animating the
        // insert.
        notifyDataSetChanged();
    }

    public void add(T item) {
        items.add(item);
        notifyDataSetChanged();
    }

    public void addAll(List<T> items) {
        this.items.addAll(items);
        notifyDataSetChanged();
    }


    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public T getItem(int position) {
        // An out-of-range position throws IndexOutOfBoundsException from the list.
        return items.get(position);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    public int size() {
        return items.size();
    }


    public List<T> getItems() {
        // This is a read-only view that reflects later edits to items. Changing it through the
        // returned list throws UnsupportedOperationException.
        return Collections.unmodifiableList(items);
    }

    public void replaceAll(List<T> items) {
        this.items.clear();
        // A null list is treated as empty, so replaceAll(null) clears the adapter.
        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    public void remove(T item) {
        // Only the first element equal to item is removed.
        items.remove(item);
        notifyDataSetChanged();
    }

    public void removeAll(List<T> items) {
        // This removes every element equal to any entry of the argument.
        this.items.removeAll(items);
        notifyDataSetChanged();
    }


    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener onItemLongClickListener) {
        this.onItemLongClickListener = onItemLongClickListener;
    }

}

package com.obtetec.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 具体的ItemDelegate用于构建Recycle的Item的视图View，并完成对数据的绑定
 *
 * @param <T> 相应的数据对象，如果是复杂对象，由于涉及到泛型的擦除，统一使用Object
 *            <p/>
 *            它的方法分为两个部分：
 *            内部的方法建议以on开头。
 *            外部的方法建议以bind开头，以和内部的方法加以区分
 *            <p/>
 *            bindData(T t, int position)  用于接受adapter中对应位置的数据
 */
public interface ItemDelegate<T> {
    /**
     * 创建完成View后的回调,此时T对应的数据可以还未绑定，不能对数据做过多判断和操作
     */
    void onCreated();

    /**
     * 根据数据构建View的显示样式，不能对数据做过多判断和操作
     */
    View createView(ViewGroup parent);

    /**
     * 绑定数据到Delegate
     *
     * @param t        当前位置的数据
     * @param position 当前数据所属的位置position
     */
    void bindData(T t, int position);

    /**
     * 绑定数据到Delegate，局部更新的回调
     *
     * @param t        当前位置的数据
     * @param position 当前数据所属的位置position
     * @param payloads 描述数据变化等信息
     */
    void bindWithPayloads(T t, int position, List<Object> payloads);

    /**
     * 执行点击事件
     */
    void onClick();

}

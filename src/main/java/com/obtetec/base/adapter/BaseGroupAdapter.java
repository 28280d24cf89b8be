/*
 * Flattens groups and their children into one RecyclerView list. Each group takes one header
 * position followed by its children, so group i spans getChildCount(i) + 1 positions. Every
 * position lookup rescans the groups from the start, using only the abstract counts, so the
 * subclass's data is read fresh each time. The constructor installs a grid whose span lookup makes
 * headers fill a whole row while children take one cell each. Example: child counts [2, 0, 3] lay
 * out as G0 at 0, its children at 1–2, G1 at 3, G2 at 4, its children at 5–7.
 */
package com.obtetec.base.adapter;

import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * 只支持Grid分组，分组位于子项之前，分组独占一行。
 */
public abstract class BaseGroupAdapter<T, R> extends RecyclerView.Adapter {

    private static final String TAG = "GroupAdapter";

    //分组的类型
    private static final int TYPE_GROUP = 1;
    //分组内子项的类型
    private static final int TYPE_CHILD = 2;

    /**
     * Both listeners are optional. A null listener means only the delegate's onClick runs.
     */
    private OnGroupClickListener onGroupClickListener;

    private OnChildClickListener onChildClickListener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Positions are resolved when the row is bound and captured in the click lambda, so a
        // click reports the group and child indexes the row was bound with.
        if (holder instanceof BaseViewHolder) {
            ItemDelegate delegate = ((BaseViewHolder) holder).delegate;
            int type = getItemViewType(position);
            if (type == TYPE_GROUP) {
                int groupPosition = getGroupPosition(position);
                holder.itemView.setOnClickListener(v -> handleGroupClick(delegate, groupPosition, v));
                // A header binds the group object and passes its group index as the position.
                delegate.bindData(getGroup(groupPosition), groupPosition);
            } else if (type == TYPE_CHILD) {
                int groupPosition = getGroupPosition(position);
                int childPosition = getChildPosition(position);
                holder.itemView.setOnClickListener(v -> handleChildClick(delegate, groupPosition, childPosition, v));
                // A child binds with its index inside its group, not with its flat position.
                delegate.bindData(getChild(groupPosition, childPosition), childPosition);
            }
        } else {
            throw new IllegalArgumentException("The ViewHolder item must extend BaseViewHolder");
        }
    }

    /**
     * getItemViewType only yields TYPE_GROUP or TYPE_CHILD, so these two branches cover every type the adapter
     * produces.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ItemDelegate delegate = null;
        View view = null;
        if (viewType == TYPE_GROUP) {
            delegate = getGroupDelegate();
            view = delegate.createView(parent);
        } else if (viewType == TYPE_CHILD) {
            delegate = getChildDelegate();
            view = delegate.createView(parent);
        }
        return new BaseViewHolder(view, delegate);
    }

    @Override
    public int getItemCount() {
        // Headers plus all children. With counts [2, 0, 3] this is 3 + 5 = 8.
        int count = 0;
        int groupCount = getGroupCount();
        //计算各组Group的数量
        count += groupCount;
        for (int i = 0; i < groupCount; i++) {
            count += getChildCount(i);
        }
        return count;
    }

    @Override
    public int getItemViewType(final int position) {
        // Shortcut: flat position 0 is the first group's header.
        if (position == 0) {
            return TYPE_GROUP;
        }
        int cumulativeCount = 0;

        int groupCount = getGroupCount();

        for (int i = 0; i < groupCount; i++) {
            /*
            计算从当前开始，从前一个Group的count到当前Group结尾，这个范围内的item的总数，
            如果cumulativeCount大于position,则找到对应属于哪一个Group
             */
            int size = (getChildCount(i) + 1);
            // The running total marks where each group ends. With counts [2, 0, 3] and position 3:
            // the total is 3 after group 0 (3 is not less than 3), then 4 after group 1, and 3 −
            // (4 − 1) = 0 makes it a header.
            cumulativeCount += size;
            if (position < cumulativeCount) {
                // A zero offset from the group's start is the header. Position 5 sits at offset 5
                // − 4 = 1 in group 2, so it is a child.
                if (position - (cumulativeCount - size) == 0) {
                    return TYPE_GROUP;
                }
                return TYPE_CHILD;
            }
        }
        // Positions past the last group fall through as children.
        return TYPE_CHILD;
    }


    public BaseGroupAdapter(RecyclerView recyclerView, int spanCount) {
        // Layout is set up here. The span lookup queries getItemViewType, so headers stay
        // full-width whatever spanCount is.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(recyclerView.getContext(), spanCount);
        gridLayoutManager.setSpanSizeLookup(new GroupSpanSizeLookup(spanCount));
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    public abstract ItemDelegate<T> getGroupDelegate();

    public abstract ItemDelegate<R> getChildDelegate();

    //获取Group的数量
    public abstract int getGroupCount();

    //获取某个Group的子项的数量
    public abstract int getChildCount(int groupPosition);

    //获取某一组给定index下的分组内部子项数据
    public abstract R getChild(int groupPosition, int childPosition);

    //获取Group的数据对象
    public abstract T getGroup(int groupPosition);

    //全局的某个item的position获取其所属的Group在所有Group中的index
    private int getGroupPosition(int itemPosition) {
        int groupCount = getGroupCount();
        //计算各组Group的数量
        int count = 0;
        for (int i = 0; i < groupCount; i++) {
            count += (getChildCount(i) + 1);
            // The first group whose cumulative end passes the position owns it. With counts [2, 0,
            // 3], position 4 gives totals 3, 4, 8 and returns group 2. It returns -1 past the end.
            if (count > itemPosition) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 根据全局的item位置获取里面Child在所属Group的index
     */
    public int getChildPosition(int flatPosition) {
        int i = 0;
        while (i < getGroupCount()) {
            int size = getChildCount(i) + 1;
            // Subtracts whole group sizes until the position lands inside a group.
            flatPosition -= size;
            if (flatPosition < 0) {
                // Subtracting one skips the header. Position 5 leaves −3 in group 2, so −3 + 4 − 1
                // = 0. A header position gives −1; position 3 gives −1 + 1 − 1 = −1.
                return flatPosition + size - 1;
            }
            i++;
        }
        return -1;
    }

    /**
     * 获取Group位置的Child位置，在Adapter中的下标位置
     */
    public int getFlatPosition(int groupPosition, int childPosition) {
        int groupSizeSum = 0;
        for (int i = 0; i < groupPosition; i++) {
            groupSizeSum += getChildCount(i) + 1;
        }
        // The + 1 skips the group's header. It is the inverse of the two lookups above: (2, 1)
        // with counts [2, 0, 3] gives 3 + 1 + 1 + 1 = 6.
        return groupSizeSum + childPosition + 1;
    }

    /**
     * 得到某一组Group在RecycView全局中的行数
     */
    public int getFlatGroupOffset(int groupPosition) {
        int groupSizeSum = 0;
        for (int i = 0; i < groupPosition; i++) {
            groupSizeSum += getChildCount(i) + 1;
        }
        // This is the header's flat position. Group 2 with counts [2, 0, 3] is at 4.
        return groupSizeSum;
    }

    public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
        this.onChildClickListener = onChildClickListener;
    }

    public void setOnGroupClickListener(OnGroupClickListener onGroupClickListener) {
        this.onGroupClickListener = onGroupClickListener;
    }

    /**
     * Unlike BaseListAdapter, the delegate's onClick runs before the external listener.
     */
    private void handleGroupClick(ItemDelegate delegate, int groupPosition, View v) {
        delegate.onClick();
        if (onGroupClickListener != null) {
            onGroupClickListener.onClick(v, groupPosition);
        }
    }

    private void handleChildClick(ItemDelegate delegate, int groupPosition, int childPosition, View v) {
        delegate.onClick();
        if (onChildClickListener != null) {
            onChildClickListener.onClick(v, groupPosition, childPosition);
        }
    }

    /**
     * 定义 Group 点击事件接口
     */
    public interface OnGroupClickListener {
        void onClick(View v, int groupPosition);
    }

    /**
     * 定义Child点击事件接口
     */
    public interface OnChildClickListener {
        void onClick(View v, int groupPosition, int childPosition);
    }

    /**
     * 添加SpanSizeLookup，分组项独占一行
     */
    public class GroupSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
        private int spanCount;

        public GroupSpanSizeLookup(int spanCount) {
            this.spanCount = spanCount;
        }

        @Override
        public int getSpanSize(int position) {
            // Headers take spanCount cells and so sit alone on a row. Every other position takes
            // one cell.
            int viewType = getItemViewType(position);
            if (viewType == TYPE_GROUP) {
                //分组类型占一行，独占所有列
                return spanCount;
            } else {
                return 1;
            }
        }
    }


}

/*
 * Adapter base that puts an optional header at position 0 and an optional footer at the last
 * position around a list of data items, leaving subclasses to create and bind the item rows.
 * Positions come from the two flags: getItemViewType picks the row kind, and onCreateViewHolder
 * and onBindViewHolder dispatch on it. The footer's state and click listener are kept here. They
 * are pushed into the footer holder when it binds, or at once by setFooterState when the footer is
 * the last attached child.
 */
package com.brilazo.wz5755.adpater;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.brilazo.wz5755.R;

import java.util.ArrayList;
import java.util.List;

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter {

    /**
     * These values are compared in getItemViewType, onBindViewHolder and onCreateViewHolder, so
     * the three must stay distinct.
     */
    public final int viewTypeHeader = 1;
    public final int viewTypeNormal = 2;
    public final int viewTypeFooter = 3;
    /**
     * 是否有header
     */
    private boolean hasHeader;
    /**
     * 是否有footer
     */
    private boolean hasFooter;
    /**
     * 底部刷新控件的状态
     */
    private int footerState = 5;
    /**
     * 刷新控件的点击事件
     */
    private View.OnClickListener footerClickListener;
    public RecyclerView recyclerView;
    public Context context;


    public HeaderFooterAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.recyclerView = recyclerView;
    }

    /**
     * Only the last attached child is checked. If the footer is scrolled off screen nothing
     * changes now, and the new state is applied by onBindViewHolder when the footer is next bound.
     */
    private void refreshFooter() {
        if (!hasFooter) {
            return;
        }
        int lastVisiblePosition = recyclerView.getChildCount() - 1;
        View view = recyclerView.getChildAt(lastVisiblePosition);
        if (view != null) {
            RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
            if (holder != null && holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).updateState(footerState, footerClickListener);
            }
        }
    }

    /**
     * 设置footer显示的状态
     */
    public void setFooterState(int state) {
        footerState = state;
        refreshFooter();
    }


    /**
     * 创建header
     */
    public RecyclerView.ViewHolder createHeaderViewHolder() {
        // Returns null by default; NewsAdapter overrides it with a HeaderViewHolder.
        return null;
    }

    public void setFooterClickListener(View.OnClickListener footerClickListener) {
        this.footerClickListener = footerClickListener;
    }

    /**
     * 创建普通itemView
     */
    public abstract RecyclerView.ViewHolder createItemViewHolder();

    /**
     * 绑定itemView数据
     */
    public abstract void bindItemViewHolder(RecyclerView.ViewHolder holder, int position);

    /**
     * 绑定header数据
     */
    public void bindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    public List items;

    public void setItems(List items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List list) {
        if (items == null) {
            items = new ArrayList();
        }
        items.addAll(list);
        // A full refresh: callers may have just added or dropped the footer row.
        notifyDataSetChanged();
    }

    public void clearItems() {
        if (this.items != null) {
            items.clear();
            notifyDataSetChanged();
        }
    }

    public boolean isEmpty() {
        return this.items != null ? items.isEmpty() : true;
    }

    /**
     * 是否有header
     */
    public void setHasHeader(boolean hasHeader) {
        // No notify call follows, so the shifted positions take effect only on the next notify,
        // such as the one from setItems or addItems.
        this.hasHeader = hasHeader;
    }


    /**
     * 是否有footer
     */
    public void setHasFooter(boolean hasFooter) {
        // As with setHasHeader, positions change only at the next notify.
        this.hasFooter = hasFooter;
    }

    /**
     * 获得Header和Footer的数量
     */
    public int getHeaderFooterCount() {
        int count = 0;
        count = count + (hasHeader ? 1 : 0);
        count = count + (hasFooter ? 1 : 0);
        return count;
    }

    @Override
    public int getItemCount() {
        // With a null list the count is 0 even when the header or footer is on. For example, 3
        // items with both flags on give 5 rows.
        return items != null ? items.size() + getHeaderFooterCount() : 0;
    }

    @Override
    public int getItemViewType(int position) {
        if (hasHeader && position == 0) {
            return viewTypeHeader;
        }
        // With 3 items and both flags on, position 0 is the header, 4 is the footer, and 1 to 3
        // are normal rows.
        if (hasFooter && position == getItemCount() - 1) {
            return viewTypeFooter;
        }
        return viewTypeNormal;
    }

    public Object getItem(int position) {
        // Converts an adapter position to a list index; with a header, position 1 reads
        // items.get(0). The footer position is not excluded, so only normal-row positions may be
        // passed.
        int dataPosition = hasHeader ? position - 1 : position;
        return items.get(dataPosition);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == viewTypeHeader) {
            if (holder instanceof HeaderViewHolder) {
                bindHeaderViewHolder(holder, position);
            }
        } else if (viewType == viewTypeFooter) {
            if (holder instanceof FooterViewHolder) {
                ((FooterViewHolder) holder).bindFooterState(footerState, footerClickListener);
            }
        } else {
            // The adapter position, not the list index, is passed; subclasses convert it with
            // getItem.
            bindItemViewHolder(holder, position);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if (viewType == viewTypeHeader) {
            holder = createHeaderViewHolder();
        } else if (viewType == viewTypeFooter) {
            // Footer rows are always built here from the footer layout, so subclasses cannot
            // supply their own footer holder.
            View view = View.inflate(context, R.layout.footer_view_loading, null);
            holder = new FooterViewHolder(view);
        } else {
            holder = createItemViewHolder();
        }
        return holder;
    }
}

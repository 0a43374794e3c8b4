package com.quavafen.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * A list that is pulled to refresh, with its header and footer views and the height it has been
 * scrolled by.
 */
public class ItemScrollListView extends PullToRefreshBase<ListView> {

    private View header;

    public ItemScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        return new ListView(context);
    }

    public void addHeader(View view) {
        header = view;
        getRefreshableView().addHeaderView(view);
    }

    public void removeHeader(View view) {
        getRefreshableView().removeHeaderView(view);
        if (view == header) {
            header = null;
        }
    }

    public void addFooter(View view) {
        getRefreshableView().addFooterView(view);
    }

    public void removeFooter(View view) {
        getRefreshableView().removeFooterView(view);
    }

    public void setAdapter(ListAdapter adapter) {
        getRefreshableView().setAdapter(adapter);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        getRefreshableView().setOnScrollListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        getRefreshableView().setOnItemClickListener(listener);
    }

    public void stopRefreshing() {
        onRefreshComplete();
    }

    /**
     * How far the list has scrolled: the header's hidden part while the header shows, and at
     * least the header's height once it has scrolled away.
     */
    public int getListScrollY() {
        ListView list = getRefreshableView();
        View first = list.getChildAt(0);
        if (first == null) {
            return 0;
        }
        if (list.getFirstVisiblePosition() == 0) {
            return -first.getTop();
        }
        return header == null ? 0 : header.getHeight() - first.getTop();
    }
}

/*
 * Lists the items of the worth tag set last, drawing each row with ProductListAdapter.bindRow so
 * both lists share one row layout, and opens a tapped item's url through WorthRouter.
 * setCurrentTag only stores the tag, so the caller has to call notifyDataSetChanged before the
 * list shows it.
 */
package com.quavafen.carlife.list.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.quavafen.worth.main.model.WorthItem;
import com.quavafen.worth.main.model.WorthTag;
import com.quavafen.worth.util.WorthRouter;

/**
 * The items of the current worth tag; a tapped item opens through the worth router.
 */
public class TagListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private WorthTag currentTag;

    public TagListAdapter(Context context) {
        this.context = context;
    }

    public void setCurrentTag(WorthTag tag) {
        currentTag = tag;
    }

    @Override
    public int getCount() {
        // With no tag set the list is empty, so getItem and getView are only reached once a tag is
        // there.
        return currentTag == null ? 0 : currentTag.getItems().size();
    }

    @Override
    public WorthItem getItem(int position) {
        return currentTag.getItems().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        WorthItem item = getItem(position);
        return ProductListAdapter.bindRow(context, convertView, parent, item.getTitle(), item.getImage());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is read through the parent, so a row that isn't a WorthItem, such as a header,
        // is skipped.
        Object item = parent.getItemAtPosition(position);
        if (item instanceof WorthItem) {
            WorthRouter.open(context, ((WorthItem) item).getUrl(), null);
        }
    }
}

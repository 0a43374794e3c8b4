package com.quavafen.carlife.list.view;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quavafen.carlife.data.HomeDataLoader;
import com.quavafen.carlife.list.model.ListItem;
import com.quavafen.carlife.util.CarLifeNavigator;
import com.quavafen.quavafen.R;

import java.util.ArrayList;

/**
 * The home's reading list; a tapped row opens its page.
 */
public class ProductListAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

    private final Context context;
    private ArrayList<ListItem> items;
    private HomeDataLoader dataLoader;
    /**
     * How many rows of the list have been looked at for service rows to load.
     */
    private int checkedCount;

    public ProductListAdapter(Context context) {
        this.context = context;
    }

    public void setDataLoader(HomeDataLoader dataLoader) {
        this.dataLoader = dataLoader;
    }

    /**
     * A new list comes with the home, which asks for its service rows (viewType 1) itself. Rows
     * added to the list held come with a reading page: their service rows are asked for here, and
     * each answer takes its row's place.
     */
    public void setItems(ArrayList<ListItem> list) {
        if (list == items && dataLoader != null) {
            for (int i = checkedCount; i < list.size(); i++) {
                if (list.get(i).getViewType() == 1) {
                    dataLoader.loadServiceItem(list.get(i).getId(), i, new HomeDataLoader.ItemCallback() {
                        @Override
                        public void onItemLoaded(ListItem item, int index) {
                            list.set(index, item);
                            notifyDataSetChanged();
                        }

                        @Override
                        public void onEmpty(int index) {
                        }
                    });
                }
            }
        }
        items = list;
        checkedCount = list == null ? 0 : list.size();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListItem item = getItem(position);
        return bindRow(context, convertView, parent, item.getTitle(), item.getImage());
    }

    /**
     * A row of the home's lists, carlife_list_item, showing the title and image; the tag list's
     * adapter draws its rows with it too.
     */
    static View bindRow(Context context, View convertView, ViewGroup parent, String title, String image) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(context).inflate(R.layout.carlife_list_item, parent, false);
        ((TextView) view.findViewById(R.id.list_item_title)).setText(title);
        ImageLoader.getInstance().displayImage(image, (ImageView) view.findViewById(R.id.list_item_image));
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        if (item instanceof ListItem) {
            Intent intent = CarLifeNavigator.getPageIntent(context, ((ListItem) item).getTitle(), ((ListItem) item).getUrl());
            if (intent != null) {
                context.startActivity(intent);
            }
        }
    }
}

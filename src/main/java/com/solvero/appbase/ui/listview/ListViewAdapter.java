/*
 * ListView adapter that maps each item's exact runtime class to a registered type carrying a
 * sequential view-type id, a layout and a ViewHolder class; getView inflates when no view is
 * recycled, creates and tags a holder once per view, then binds the item.
 */
package com.solvero.appbase.ui.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ListView适配器
 */
public class ListViewAdapter extends BaseAdapter {

    private Context context;

    /** 列表数据 */
    private List items = new ArrayList<>();

    /** Model-ItemType表 */
    private Map<Class, ListViewItemType> itemTypes = new HashMap<>();

    public ListViewAdapter() {
        super();
    }

    public ListViewAdapter(Context context) {
        this.context = context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    /**
     * Returns the live backing list; ListView shows changes to it only after notifyDataSetChanged.
     */
    public List getItems() {
        return items;
    }

    /**
     * 注册Item类型
     * @param modelClass    模块类
     * @param viewHolderClass    ViewHolder类
     * @param layoutId      对应视图
     */
    public void registerItemType(Class modelClass, Class<? extends ViewHolder> viewHolderClass, int layoutId) {
        if (itemTypes.get(modelClass) != null) {
            throw new IllegalArgumentException("repeat add model class");
        }
        // The id is the count before insertion, so types get 0, 1, 2 in registration order,
        // matching the range [0, getViewTypeCount()) that ListView requires.
        itemTypes.put(modelClass, new ListViewItemType(itemTypes.size(), modelClass, viewHolderClass, layoutId));
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // ListView reads this when the adapter is set, so register every type before that.
        return itemTypes.size();
    }

    @Override
    public int getItemViewType(int position) {
        Class modelClass = getItem(position).getClass();
        // The lookup uses the exact runtime class; an unregistered class, subclasses included, has
        // no entry.
        return itemTypes.get(modelClass).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        Class modelClass = getItem(position).getClass();
        ListViewItemType itemType = itemTypes.get(modelClass);
        if (view == null) {
            // A context must have been supplied by a constructor or setContext before the first
            // call.
            LayoutInflater layoutInflater = LayoutInflater.from(context);
            view = layoutInflater.inflate(itemType.getLayoutId(), parent, false);
        }
        // A recycled view keeps its holder in the tag, so creation and setupView run once per view
        // and later calls only rebind.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            viewHolder = itemType.createViewHolder();
            viewHolder.setupView(view);
            view.setTag(viewHolder);
        }
        viewHolder.bindData(getItem(position));
        return view;
    }
}

/*
 * Shared base for list adapters: it keeps the item list and an inflater, answers count, item and
 * id from that list, and leaves building the rows to subclasses.
 */
package com.example.cugxy.vegetationresearch2.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * List adapter over items; subclasses build the rows in getView. activity is set only by the
 * Activity constructor.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
    /**
     * Held by reference and read on each call, so it must not be null; changes to it show once the
     * adapter is notified.
     */
    protected List<T> items;
    protected LayoutInflater layoutInflater;
    protected Activity activity;

    public BaseListAdapter(List<T> items, LayoutInflater layoutInflater) {
        this.items = items;
        this.layoutInflater = layoutInflater;
    }

    public BaseListAdapter(List<T> items, Activity activity) {
        this(items, activity.getLayoutInflater());
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}

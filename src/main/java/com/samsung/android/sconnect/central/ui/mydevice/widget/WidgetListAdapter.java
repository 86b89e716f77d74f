/*
 * Adapter that gives a grid prebuilt views directly: each list element is returned as the view for
 * its position, convertView is never used, and item and id lookups return fixed placeholder
 * values.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * List adapter to be used with Gridview
 *
 */
public final class WidgetListAdapter extends BaseAdapter
{
    private ArrayList items;

    public WidgetListAdapter(ArrayList items)
    {
        this.items = items;
    }

    @Override
    public final int getCount()
    {
        // A null list is treated as empty, so the grid shows nothing.
        return items != null ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        // Elements must already be Views, or this cast throws; the same instance is handed back on
        // every call for a position.
        return (View) items.get(position);
    }
}

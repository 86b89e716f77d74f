/*
 * Adapts a caller-built list of views for an adapter-driven widget. getView hands back the stored
 * view at each position as it is and ignores convertView. getCount reports zero when the list is
 * null.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class ObjectAdapter extends BaseAdapter {
    
    private ArrayList<View> mViewList;
    
    public ObjectAdapter(ArrayList<View> viewlist) {
        mViewList = viewlist;
    }

    @Override
    public int getCount() {
        int count = 0;
        
        if(mViewList != null) {
            count =  mViewList.size();
        }
        return count;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        return mViewList.get(pos);
    }

}

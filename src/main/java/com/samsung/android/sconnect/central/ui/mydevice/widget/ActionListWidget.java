/*
 * A list view that shows the actions of one device item and sizes itself to the full height of its
 * rows, so it never scrolls on its own. setItem builds a new adapter for the item and installs it.
 * When the item has a device list, setItem also measures every row through updateHeight. refresh
 * only asks the current adapter to redraw, and does nothing before the first setItem.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.central.ui.mydevice.MyDeviceActionListAdapter;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class ActionListWidget extends ListView {
    private static final String LOG_TAG = "ActionListWidget";
    private Context context;
    private MyDeviceActionListAdapter adapter;
    private DeviceItem actionItem;

    public ActionListWidget(Context context) {
        super(context);
        this.context = context;
        // Init is skipped in the layout editor, where isInEditMode is true.
        if(!isInEditMode()) init(context);
    }

    public ActionListWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        if(!isInEditMode()) init(context);
    }

    private void init(Context context) {
        QuickConnectLogger.logDebug(LOG_TAG, "init", "-");
        this.context = context;
        setId(R.id.my_device_action_list);
        // Zero divider height keeps the summed row heights in updateHeight equal to the real
        // content height of the list.
        setDividerHeight(0);
    }

    private void updateHeight() {
        int height = 0;
        for(int i = 0; i < getAdapter().getCount(); i++) {
            // A null convertView makes the adapter build a fresh row. measure(0, 0) passes
            // unspecified specs, so each row reports its natural height.
            View listItem = getAdapter().getView(i, null, this);
            listItem.measure(0, 0);
            height += listItem.getMeasuredHeight();
        }
        // The sum becomes a fixed LinearLayout height. refresh does not redo this, so the height
        // holds until the next setItem.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        this.setLayoutParams(params);
    }

    public final void refresh() {
        if(adapter != null)
            adapter.notifyDataSetChanged();
    }

    public final void setItem(DeviceItem item) {
        actionItem = item;
        setTag(item);
        adapter = new MyDeviceActionListAdapter(context, actionItem);
        setAdapter(adapter);

        if (actionItem.getDevices() != null) {
            QuickConnectLogger.logDebug(LOG_TAG, "setItem", "Action List size: " + actionItem.getDevices().size());
            updateHeight();
        } else {
            QuickConnectLogger.logWarn(LOG_TAG, "setItem", "Action List is null!");
        }
    }
}

/*
 * Hosts an info area that holds either a progress view or a device's battery and memory widgets.
 * init inflates the layout into this view and prepares the progress view once. addBattery and
 * setMemory create their child widget when it is missing or no longer in the layout, for example
 * after showProgress or clear emptied it, and otherwise update the existing one. showProgress
 * replaces all content with the progress view, and clear empties it.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

public final class DeviceInfoWidget extends RelativeLayout
{
    private static final String TAG = "DeviceInfoWidget";
    private View rootView;
    private BatteryWidget batteryWidget;
    private MemoryInfoLayoutWidget memoryWidget;
    private LinearLayout infoLayout;
    private GUIUtil resourceHelper = null;
    private View progressView;
    private Context mContext;

    public DeviceInfoWidget(Context context)
    {
        super(context);

        // In the layout editor preview init is skipped, so every view field stays null there.
        if (!isInEditMode())
        {
            init(context);
        }
    }

    /**
     * Inflate the layout and initialize child views
     *
     * @param context   Context
     */
    private void init(Context context)
    {
        QuickConnectLogger.logDebug(TAG, "init", "-");
        mContext = context;

        resourceHelper = GUIUtil.getInstance(mContext);

        LayoutInflater inflater =
            (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.my_device_detail_info, this);
        infoLayout = (LinearLayout) rootView
            .findViewById(R.id.device_info_layout);

        // Inflated with a null parent so it stays detached until showProgress adds it; its text
        // size is applied in pixels from the dimension the helper's delta id resolves to.
        progressView = inflater.inflate(R.layout.my_device_detail_info_progress,
            null);
        ((TextView) progressView
            .findViewById(R.id.my_device_detail_info_progress_text)).setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            getResources().getDimension(
                resourceHelper.getDeltaDimenId(R.dimen.winset_dialog_body_text_size)));
    }

    /**
     * Get MemoryInfoLayoutWidget instance
     * @return MemoryInfoLayoutWidget
     */
    private MemoryInfoLayoutWidget getMemoryWidget()
    {
        return memoryWidget;
    }

    /**
     * Get BatteryWidget instance
     * @return BatteryWidget
     */
    public final BatteryWidget getBatteryWidget()
    {
        return batteryWidget;
    }

    /**
     * Add Battery Widget
     * @param level     Battery level
     */
    public final void addBattery(int level)
    {
        // Accepts 0 to 100 inclusive; any other level is only logged and leaves the current
        // battery widget unchanged.
        if (level < 0 || level > 100)
        {
            QuickConnectLogger.logDebug(TAG, "addBattery", "Out of value");
        }
        else
        {
            QuickConnectLogger.logDebug(TAG, "addBattery", level + "%");

            // A battery widget that was removed by showProgress or clear is not re-added; a new
            // one is built and appended instead.
            if (batteryWidget == null
                || infoLayout.indexOfChild(batteryWidget) < 0)
            {
                batteryWidget = new BatteryWidget(mContext);
                batteryWidget.setLevel(level);
                infoLayout.addView(batteryWidget);
            }
            else
            {
                batteryWidget.setLevel(level);
            }
        }
    }

    /**
     * Add memory widget to device info layout
     * @param storageList   Memory informations
     */
    public final boolean setMemory(ArrayList storageList)
    {
        // Null or empty input returns false and keeps any memory widget already shown; any
        // non-empty list returns true.
        if (storageList == null || storageList.isEmpty())
        {
            QuickConnectLogger.logDebug(TAG, "setMemory", "storageList is empty");
            return false;
        }
        else
        {
            QuickConnectLogger.logDebug(TAG, "setMemory", "");

            // As with the battery, a missing or detached memory widget is replaced by a new one
            // before the list is applied.
            if (memoryWidget == null
                || infoLayout.indexOfChild(memoryWidget) < 0)
            {
                memoryWidget = new MemoryInfoLayoutWidget(mContext);
                infoLayout.addView(memoryWidget);
            }

            memoryWidget.setMemoryList(storageList);
        }
        return true;
    }

    /**
     * Show progress widget
     */
    public final void showProgress()
    {
        QuickConnectLogger.logDebug(TAG, "showProgress", "-");
        // Removing everything also drops the battery and memory widgets, so later addBattery or
        // setMemory calls build fresh ones.
        infoLayout.removeAllViews();
        // The same progress view instance is reused each time; removeAllViews first detaches it,
        // so adding it again does not fail because it already has a parent.
        infoLayout
            .addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT));
    }

    /**
     * Remove all child views
     */
    public final void clear()
    {
        QuickConnectLogger.logDebug(TAG, "clear", "-");
        infoLayout.removeAllViews();
    }
}

/*
 * Fills a device header from a DeviceItem. setItem stores the item and sets the name, the remote
 * button's visibility, the icon pair and the Bluetooth indicator, all from the item's device.
 * Icons come either from the device's own bitmap or from three GUIUtil tables indexed by device
 * type. init must have run before setItem, since setItem writes into the views that init looks up;
 * in the layout editor init is skipped.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

/**
 * Header for one device: icon, name, Bluetooth indicator, and a remote-control button. The button
 * is shown only for device type 5 when FeatureUtil reports IR emitter support.
 */
public class IconWidget extends RelativeLayout {
    private static final String LOG_TAG = "IconWidget";
    Context context;
    private View rootView;
    private ImageView iconView, indicatorView, iconBackgroundView;
    private ImageView remoteButton;
    private TextView nameView;
    private DeviceItem deviceItem;

     public IconWidget(Context context) {
        super(context);
        if(!isInEditMode()) init(context);
    }

    public IconWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        if(!isInEditMode()) init(context);
    }

    private void init(Context context) {
        QuickConnectLogger.logDebug(LOG_TAG, "init", "-");
        this.context = context;

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.my_device_detail_icon, this);
        iconView = (ImageView)rootView.findViewById(R.id.my_device_icon_detail);
        iconBackgroundView = (ImageView)rootView.findViewById(R.id.my_device_icon_detail_background);
        indicatorView = (ImageView) rootView.findViewById(R.id.my_device_indicator_icon);
        nameView = (TextView) rootView.findViewById(R.id.my_device_activity_name);
        // Taps on the remote button go to a RemoteControlClickListener built around this widget.
        remoteButton = (ImageView)findViewById(R.id.remote_control_show_btn);
        remoteButton.setOnClickListener(new RemoteControlClickListener(this));
    }

    /**
     * Does the same work as setItem for the stored deviceItem, so it needs setItem to have stored
     * an item first.
     */
    private void updateViews() {
        nameView.setText(deviceItem.getDevice().getName());
        if(deviceItem.getDevice().getDeviceType() == 5 && FeatureUtil.isIrEmitterSupported(context)) {
            remoteButton.setVisibility(View.VISIBLE);
        }

        if(deviceItem.getDevice().getIcon() == null) {
            int index = deviceItem.getDevice().getDeviceType();
            if (index <= 0 || index > 23) {
                index = 23;
            }
            iconView.setColorFilter(getResources().getColor(GUIUtil.iconColors[index - 1]));
            iconView.setImageResource(GUIUtil.myDeviceIcons02[index - 1]);
            iconBackgroundView.setImageResource(GUIUtil.myDeviceIconBackgrounds[index - 1]);
        } else {
            iconView.setImageResource(android.R.color.transparent);
            iconBackgroundView.setImageBitmap(deviceItem.getDevice().getIcon());
        }

        if ((deviceItem.getDevice().getNetType() & 0x1000) == 0x1000)
            indicatorView.setImageResource(R.drawable.mydevice_ic_s_bluetooth);
    }

    public final void hideDivider() {
        rootView.findViewById(R.id.my_deivce_icon_divider).setVisibility(View.GONE);
    }

    public final void setItem(DeviceItem item) {
        deviceItem = item;
        nameView.setText(deviceItem.getDevice().getName());
        // The button is only ever made visible here, never hidden, so a widget reused for a device
        // of another type keeps it.
        if(deviceItem.getDevice().getDeviceType() == 5 && FeatureUtil.isIrEmitterSupported(context)) {
            remoteButton.setVisibility(View.VISIBLE);
        }

        if(deviceItem.getDevice().getIcon() == null) {
            // Device types 1 to 23 index the tables directly, and anything else, such as 0 or 40,
            // falls back to 23. index - 1 turns type 5 into slot 4.
            int index = deviceItem.getDevice().getDeviceType();
            if (index <= 0 || index > 23) {
                index = 23;
            }
            iconView.setColorFilter(getResources().getColor(GUIUtil.iconColors[index - 1]));
            iconView.setImageResource(GUIUtil.myDeviceIcons02[index - 1]);
            iconBackgroundView.setImageResource(GUIUtil.myDeviceIconBackgrounds[index - 1]);
        } else {
            // With a device bitmap, the foreground is made transparent and the bitmap is drawn in
            // the background view instead.
            iconView.setImageResource(android.R.color.transparent);
            iconBackgroundView.setImageBitmap(deviceItem.getDevice().getIcon());
        }

        // Bit 0x1000 of the net type selects the Bluetooth indicator. Like the remote button, it
        // is only set here, never cleared.
        if ((deviceItem.getDevice().getNetType() & 0x1000) == 0x1000)
            indicatorView.setImageResource(R.drawable.mydevice_ic_s_bluetooth);
    }
}

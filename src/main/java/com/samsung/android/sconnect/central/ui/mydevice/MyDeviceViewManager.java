/*
 * Shows and removes a detail view for one selected device inside the activity's detail layout.
 * showDetailView picks a detail view class from the device type and gets the layout, either by
 * inflating its ViewStub on first use or by finding the layout already inflated. It then adds the
 * view and asks the wearable or SLink helper for device info, whose callbacks post the result onto
 * the view. The widget field is the shared state: non-null means a view is shown, refreshDetail
 * acts only then, and hideDetailView clears it so the next showDetailView can build a new one.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.central.action.DeviceInfoCallback;
import com.samsung.android.sconnect.central.deviceinfo.DeviceInfo;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.central.ui.SconnectDisplay;
import com.samsung.android.sconnect.central.ui.mydevice.detail.MobileDetailView;
import com.samsung.android.sconnect.central.ui.mydevice.detail.MyDeviceDetailView;
import com.samsung.android.sconnect.central.ui.mydevice.detail.PcDetailView;
import com.samsung.android.sconnect.central.ui.mydevice.detail.TabletDetailView;
import com.samsung.android.sconnect.central.ui.mydevice.detail.TvDetailView;
import com.samsung.android.sconnect.central.ui.mydevice.detail.WearableDetailView;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public final class MyDeviceViewManager {
    public static final String ACTION_ADAPTER_REFRESH = "ADAPTER_REFRESH";
    public static final String ACTION_REMOVE = "REMOVE";
    /**
     * The detail view now shown, or null; it is also read by both info callbacks.
     */
    MyDeviceDetailView widget = null;
    private static final String TAG = "MyDeviceViewManager";
    private static final int DEFAULT_PAGE_SIZE = 1;
    private static final int PAGE_SIZE_LIMIT = 3;
    private Context mContext;
    private SconnectDisplay mSconnectDisplay;
    private DeviceItem mDeviceItem;
    private LinearLayout mDetailLayout;
    private ViewGroup mTipsCardLayout;
    private GUIUtil mResourceHelper = null;
    private AdapterView.OnItemClickListener itemClickListener;

    public MyDeviceViewManager(SconnectDisplay activity, AdapterView.OnItemClickListener listener) {
        mSconnectDisplay = activity;
        mContext = mSconnectDisplay;
        mResourceHelper = GUIUtil.getInstance(mContext);
        itemClickListener = listener;
    }

    /**
     * The result is posted to the view's queue rather than applied directly, and widget is read
     * again inside run, so a view hidden in the meantime receives nothing.
     */
    private DeviceInfoCallback mSlinkInfoListener =
        new DeviceInfoCallback() {
        @Override
        public void onDeviceInfo(final DeviceInfo info, final SconnectDevice device) {
            QuickConnectLogger.logVerbose(TAG, "mSlinkInfoListener.onInfo",
                    "[getName]" + device.getName());
            final MyDeviceDetailView current = widget;
            if (current != null) {
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        if (widget != null) {
                            widget.onConnectionResult(info);
                        }
                    }
                });
            }
        }
    };
    /**
     * Same pattern for wearables; showDetailView starts it when the widget is a
     * WearableDetailView.
     */
    private DeviceInfoCallback mWearableInfoListener =
        new DeviceInfoCallback() {
        @Override
        public void onDeviceInfo(final DeviceInfo info, final SconnectDevice device) {
            QuickConnectLogger.logVerbose(TAG, "mWearableInfoListener.onInfo",
                    "[getName]" + device.getName());
            final MyDeviceDetailView current = widget;
            if (current != null) {
                current.post(new Runnable() {
                    @Override
                    public void run() {
                        if (widget != null) {
                            widget.onConnectionResult(info);
                        }
                    }
                });
            }
        }
    };

    public final void updateMirroring() {
        if (widget != null) {
            // The cast relies on showDetailView always building a TvDetailView for type 5.
            if (mDeviceItem.getDevice().getDeviceType() == 5
                    && mDeviceItem.getDevice().isGroupDevice()) {
                ((TvDetailView) widget).updateBriefingState();
            }
        }
    }

    public final void showDetailView(DeviceItem selectedItem) {
        // A second call while a view is shown is ignored; hideDetailView has to run first.
        if (widget != null) {
            QuickConnectLogger.logDebug(TAG, "showDetailView", "mWidget ALREADY exists! just return;");
            return;
        }

        mDeviceItem = selectedItem;
        QuickConnectLogger.logDebug(TAG, "showDetailView", "[DeviceType]" + mDeviceItem.getDevice().getDeviceType());
        // Types 3 and 4 share the PC view, and 18 to 21 share the wearable view; any other type
        // gets the base view.
        switch (mDeviceItem.getDevice().getDeviceType()) {
            case 1:
                widget = new MobileDetailView(mContext, mDeviceItem);
                break;
            case 2:
                widget = new TabletDetailView(mContext, mDeviceItem);
                break;
            case 3:
            case 4:
                widget = new PcDetailView(mContext, mDeviceItem);
                break;
            case 5:
                widget = new TvDetailView(mContext, mDeviceItem);
                break;
            case 18:
            case 19:
            case 20:
            case 21:
                widget = new WearableDetailView(mContext, mDeviceItem);
                break;
            default:
                widget = new MyDeviceDetailView(mContext, mDeviceItem);
        }

        // The stub is gone once inflated; then the inflated layout is used directly
        try {
            ViewStub viewStub = (ViewStub) mSconnectDisplay.findViewById(R.id.stub_my_device_detail_layout);
            if (viewStub != null) {
                mDetailLayout = (LinearLayout) viewStub.inflate();
            } else {
                mDetailLayout = (LinearLayout) mSconnectDisplay.findViewById(R.id.my_device_detail_layout);
            }
        } catch (NullPointerException e) {
            QuickConnectLogger.logWarn(TAG, "showDetailView", "ViewStub: " + e);
        }
        mTipsCardLayout = (ViewGroup) mDetailLayout.findViewById(R.id.tips_card_layout);
        // The tips card is hidden whenever a detail view is shown.
        mTipsCardLayout.setVisibility(View.GONE);

        widget.setActionClickListener(itemClickListener);
        mDetailLayout.setVisibility(View.VISIBLE);
        mDetailLayout.addView(widget);

        if (widget instanceof WearableDetailView) {
            SconnectManager.peekInstance().getCentralManager().getWearableHelper()
            .onDeviceAction(mWearableInfoListener, mDeviceItem.getDevice());
        } else if (mDeviceItem.getDevice().isConnected()
                && mDeviceItem.getDevice().getDeviceId().serialNo != 0L) {
            SconnectManager.peekInstance().getCentralManager().getSLinkHelper()
            .onDeviceAction(mSlinkInfoListener, mDeviceItem.getDevice());
        }

    }

    /**
     * There are three call forms. A single ADAPTER_REFRESH marker refreshes the actions. A triple
     * of (DeviceItem, REMOVE, RemoveCallback) fires the callback only when that item's device
     * equals the shown one. Anything else, including no arguments, re-adds the widget, first
     * setting objects[0] as its device when given. Markers are matched through toString.
     */
    public final void refreshDetail(Object... objects) {
        if (widget != null) {
            if (objects != null && objects.length == 1
                   && ACTION_ADAPTER_REFRESH.equals(objects[0].toString())) {
                widget.refreshActions();
            } else if (objects != null && objects.length == 3
                   && objects[1].toString().equals(ACTION_REMOVE)) {
                if (((DeviceItem) objects[0]).getDevice().equals(widget.getDevice().getDevice())) {
                    RemoveCallback deregisteredAction = ((RemoveCallback) objects[2]);
                    deregisteredAction.onRemove();
                }
            } else {
                // Removed before being re-added, so the widget has no parent when it is added
                // again.
                mDetailLayout.removeView(widget);

                if (objects != null && objects.length != 0) {
                    widget.setDevice((DeviceItem) objects[0]);
                }
                try {
                    // After the first inflate the stub is gone, so inflate on the null result
                    // throws NullPointerException. That exception is caught, which leaves
                    // mDetailLayout as the layout already in place.
                    ViewStub viewStub = (ViewStub) mSconnectDisplay.findViewById(R.id.stub_my_device_detail_layout);
                    mDetailLayout = (LinearLayout) viewStub.inflate();
                } catch (NullPointerException e) {
                    QuickConnectLogger.logWarn(TAG, "refresh", "ViewStub: " + e);
                }
                widget.setActionClickListener(itemClickListener);
                mDetailLayout.setVisibility(View.VISIBLE);
                mDetailLayout.addView(widget);
            }

        }
    }
    public final void hideDetailView() {
        // A TV view's status receiver is unregistered before the view is dropped.
        if (widget instanceof TvDetailView) {
            ((TvDetailView) widget).unregisterStatusReceiver();
            QuickConnectLogger.logDebug(TAG, "hideDetailView", "call unRegisterReceiver");
        }
        mDeviceItem = null;
        if (widget != null) {
            mDetailLayout.removeView(widget);
            // widget is nulled after clearView, so hasDetailView returns false and showDetailView
            // can build a new view.
            widget.clearView();
            widget = null;
        }
        mDetailLayout.setVisibility(View.GONE);
    }

    public final boolean hasDetailView() {
        return widget != null;
    }

}

/*
 * Builds the rows of a list of actions for one device item, each row a title, an optional second
 * line and an icon. The constructor takes the action codes from the device item's list and drops
 * code 110. It also reads two flags from the device: whether it is a group device, and whether its
 * group bits overlap ROLE_3. getView maps each code to a string and drawable, using those flags
 * and the presence of code 0 to choose the wording. It then sizes the row for one or two text
 * lines.
 */
package com.samsung.android.sconnect.central.ui.mydevice;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

public final class MyDeviceActionListAdapter extends BaseAdapter {
    private static final String TAG = "MyDeviceActionListAdapter";

    private Context mContext = null;
    private DeviceItem mDeviceItem = null;
    private Resources mResources = null;
    /**
     * Raw list of Integer action codes, read by position; when it is null the adapter reports no
     * rows.
     */
    private ArrayList mActions = null;
    /**
     * Set when the device's group bits and ROLE_3 give a positive overlap; it switches code 102 to
     * the stop wording.
     */
    private boolean mMirroring = false;
    /**
     * Only code 111 reads this; when it is false, that row gets a null title.
     */
    private boolean mDeregisterable = false;

    public MyDeviceActionListAdapter(Context context, DeviceItem device) {
        QuickConnectLogger.logDebug(TAG, "MyDeviceActionListAdapter", "-");
        mContext = context;
        mResources = mContext.getResources();
        mDeviceItem = device;
        mActions = device.getDevices();

        mDeregisterable = device.getDevice().isGroupDevice();
        mMirroring = (device.getDevice().getDeviceGroup()
                & CommonConstants.ROLE_3) > 0;
        // Runs after mActions is assigned, so code 110 is gone before getCount is first read.
        removeHiddenAction();
    }

    /**
     * Returns the code at position, or 0 when the list is null or too short. Since 0 is also the
     * send-selected-contents code, an out-of-range position renders that row rather than failing.
     */
    private Integer getAction(int position) {
        Integer action = 0;
        if (mActions != null && mActions.size() > position) {
            action = (Integer) mActions.get(position);
        }
        return action;
    }

    private void removeHiddenAction() {
        if (mActions != null && !mActions.isEmpty()) {
            // Integer.valueOf selects remove(Object), deleting the first element equal to 110; a
            // plain int would call remove(int) and drop whatever sits at index 110.
            mActions.remove(Integer.valueOf(110));
        }
    }

    @Override
    public final int getCount() {
        return mActions != null ? mActions.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        return getAction(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused, so settings made
        // for one code, such as bottom gravity or a visible description, never reach another row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.my_device_action_item, null);

        ActionViewHolder holder = new ActionViewHolder();
        holder.titleView = (TextView) view.findViewById(R.id.action_name);
        holder.descriptionView = (TextView) view.findViewById(R.id.bref_action_description);
        holder.iconView = (ImageView) view.findViewById(R.id.action_icon);
        view.setTag(holder);

        // Theme heights serve as minimums below: the small height for one-line rows, the normal
        // height for two-line rows.
        int minH = GUIUtil.getAttributeDimension(mContext,
                new int[] {android.R.attr.listPreferredItemHeightSmall});
        int normalH = GUIUtil.getAttributeDimension(mContext,
                new int[] {android.R.attr.listPreferredItemHeight});

        int action = getAction(position);
        String text = null;
        int icon = -1;
        // Codes without a case fall to the default and render the same as 101.
        switch (action) {
            case 0:
                text = mContext.getString(R.string.action_send_selected_contents);
                icon = R.drawable.action_list_ic_send_to_contents;
                break;
            case 1:
                text = mContext.getString(GUIUtil.getInstance(mContext)
                        .getOverlayStringId(R.string.action_share_wifi_profile));
                icon = R.drawable.action_list_ic_share_wifi_profile;
                break;
            case 6:
                text = mContext.getString(R.string.action_start_sidesync);
                icon = R.drawable.action_list_ic_start_sidesync;
                break;
            case 100:
                // The wording depends on whether code 0 is also listed: with [0, 100] this row
                // reads as sending other contents, with [100] alone as sending content.
                if (mActions.contains(0)) {
                    text = mContext.getString(R.string.action_send_other_contents);
                    icon = R.drawable.action_list_ic_send_more_content;
                } else {
                    text = mContext.getString(R.string.action_send_content);
                    icon = R.drawable.action_list_ic_send_to_contents;
                }
                break;
            case 101:
                text = mContext.getString(R.string.action_more_features);
                icon = R.drawable.action_list_ic_more_feature;
                break;
            case 102:
                // Device type 5 gets the TV variant of the mirror icon.
                icon = mDeviceItem.getDevice().getDeviceType() == 5
                        ? R.drawable.action_list_ic_mirror_screen_tv
                        : R.drawable.action_list_ic_mirror_screen;
                // Only the start wording shows the second line; the stop wording leaves the
                // description as the layout defines it.
                if (mMirroring) {
                    text = mContext.getString(R.string.action_stop_mirroring_screen);
                } else {
                    text = mContext.getString(R.string.action_mobile_to_tv);
                    holder.titleView.setGravity(Gravity.BOTTOM);
                    holder.descriptionView.setVisibility(View.VISIBLE);
                    holder.descriptionView.setText(mContext.getString(R.string.action_mirror_screen));
                }
                break;
            case 103:
                text = mContext.getString(R.string.action_play_content);
                icon = R.drawable.action_list_ic_play_content;
                break;
            case 104:
                text = mContext.getString(R.string.action_disconnect);
                icon = R.drawable.action_list_ic_disconnect;
                break;
            case 106:
                text = mContext.getString(R.string.action_connect);
                icon = R.drawable.action_list_ic_disconnect;
                break;
            case 108:
                text = mContext.getString(R.string.action_tv_to_mobile);
                holder.titleView.setGravity(Gravity.BOTTOM);
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(mContext.getString(R.string.action_mirror_screen));
                icon = R.drawable.action_list_ic_screen_mirroring;
                break;
            case 111:
                if (!mDeregisterable) {
                    // A null title leaves the row's text empty while still showing the disconnect
                    // icon.
                    text = null;
                } else {
                    text = mContext.getString(R.string.deregister_tv);
                }
                icon = R.drawable.action_list_ic_disconnect;
                break;
            case 113:
                text = mContext.getString(R.string.action_mobile_to_tv);
                icon = R.drawable.action_list_ic_screen_mirroring;
                holder.titleView.setGravity(Gravity.BOTTOM);
                holder.descriptionView.setVisibility(View.VISIBLE);
                holder.descriptionView.setText(mContext.getString(R.string.action_mirror_screen));
                break;
            default:
                text = mContext.getString(R.string.action_more_features);
                icon = R.drawable.action_list_ic_more_feature;
                break;
        }
        // Mirroring actions show a second line, so the row needs room for both texts
        if (action == 102
                || action == 108
                || action == 113) {
            // For example, with a 40 px title line, a 30 px description line and a 12 px margin,
            // the row is max(normalH, 40 + 30 + 24 = 94).
            int height = (holder.titleView.getLineHeight()
                + holder.descriptionView.getLineHeight()
                + (int) (2 * mResources.getDimension(R.dimen.winset_list_text_top_bottom_margin)));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(normalH, height)));
        } else {
            // A single line with the same numbers gives max(minH, 40 + 24 = 64).
            int height = (holder.titleView.getLineHeight()
                + (int) (2 * mResources.getDimension(R.dimen.winset_list_text_top_bottom_margin)));
            view.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Math.max(minH, height)));
        }

        holder.titleView.setText(text);
        holder.iconView.setImageResource(icon);
        return view;
    }

}

/*
 * Supplies the rows of a list of actions for one nearby device. updateActions refills the
 * action-ID list from a DeviceItem and caches the device's connection and mirroring state. getView
 * maps each ID to a label through getActionLabel, and for some IDs the text depends on that cached
 * state or on the printing flag set by setPrinting. Rows are at least the theme's preferred item
 * height, and for one kind of device two actions get a taller two-line row with a summary. getView
 * reads actionInfo, so updateActions must run before the list is drawn.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.CommonConstants;

import java.util.ArrayList;

public final class NearbyActionAdapter extends BaseAdapter {
    private Context context = null;
    /**
     * Holds Integer action IDs. The constructor stores the caller's list reference, so
     * updateActions clears and refills that same list object.
     */
    private ArrayList actionIds;
    private Resources resources;
    /**
     * The device description last passed to updateActions; it stays null until then, and getView
     * reads its device on every row.
     */
    private DeviceItem actionInfo;
    /**
     * These three flags choose between paired labels. updateActions refreshes connected and
     * mirroring, and only setPrinting changes printing.
     */
    private boolean connected = false;
    private boolean mirroring = false;
    private boolean printing = false;

    public NearbyActionAdapter(Context context, ArrayList actionIds) {
        super();
        this.context = context;
        resources = this.context.getResources();
        this.actionIds = actionIds;
    }

    /**
     * Returns the ID at position, or 0 when the list is null or shorter than position + 1, so such
     * a row shows the send-selected-contents label.
     */
    private Integer getActionId(int position) {

        return (actionIds != null && actionIds.size() > position) ?
                (Integer)actionIds.get(position) : Integer.valueOf(0);
    }

    /**
     * IDs 104, 102 and 105 choose between two strings by connected, mirroring and printing. IDs
     * 103 and 107 share the play-content label. ID 1 passes its string ID through GUIUtil's
     * overlay lookup first. Any unlisted ID, such as 2, falls to the more-features label, the same
     * as 101.
     */
    private String getActionLabel(int actionId) {

        String res = null;
        switch (actionId) {
            case 0:
                res = context.getString(R.string.action_send_selected_contents);
                break;
            case 1:
                res = context.getString(
                        GUIUtil.getInstance(context).getOverlayStringId(
                        R.string.action_share_wifi_profile));
                break;
            case 6:
                res = context.getString(R.string.action_start_sidesync);
                break;
            case 103:
                res = context.getString(R.string.action_play_content);
                break;
            case 100:
                res = context.getString(R.string.action_send_content);
                break;
            case 101:
                res = context.getString(R.string.action_more_features);
                break;
            case 104:
                res = connected
                        ? context.getString(R.string.action_disconnect) : context.getString(
                        R.string.action_connect);
                break;
            case 111:
                res = context.getString(R.string.action_register_tv);
                break;
            case 110:
                res = context.getString(R.string.action_control_tv);
                break;
            case 102:
                res = mirroring
                        ? context.getString(R.string.action_stop_mirroring_screen)
                        : context.getString(R.string.action_mirror_screen);
                break;
            case 107:
                res = context.getString(R.string.action_play_content);
                break;
            case 108:
                res = context.getString(R.string.action_tv_to_mobile);
                break;
            case 106:
                res = context.getString(R.string.action_connect);
                break;
            case 105:
                res = printing
                        ? context.getString(R.string.action_print_selected_content)
                        : context.getString(R.string.action_print);
                break;
            default:
                res = context.getString(R.string.action_more_features);
                break;
        }
        return res;

    }

    /**
     * Copies the device's action IDs in order into the existing list; a null device list leaves
     * the adapter empty. Unlike setPrinting, this does not call notifyDataSetChanged, so the list
     * redraws only when something else triggers it.
     */
    public void updateActions(DeviceItem actionInfo) {
        actionIds.clear();
        this.actionInfo = actionInfo;
        ArrayList items = actionInfo.getDevices();
        if (items != null) {
            for (int item : (ArrayList<Integer>)items) {
                actionIds.add(item);
            }
        }
        // connected decides the label of action 104, connect or disconnect.
        connected = actionInfo.getDevice().isConnected();
        // Mirroring counts as active when the ROLE_3 bit is set in the device group mask.
        mirroring = (actionInfo.getDevice().getDeviceGroup() & CommonConstants.ROLE_3) > 0;
    }

    /**
     * Changes only the label of action 105 and redraws the list at once.
     */
    public void setPrinting(boolean printing) {
        this.printing = printing;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (actionIds == null) {
            return 0;
        }
        return actionIds.size();
    }

    @Override
    public Object getItem(int position) {
        return getActionId(position);
    }

    @Override
    public long getItemId(int position) {
        // Item IDs are row positions, so the same ID can name a different action after
        // updateActions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call without using convertView; the holder is kept only as
        // the row's tag.
        View lineItem = LayoutInflater.from(context)
                .inflate(R.layout.nearby_action_item, null);
        DeviceTextHolder holder = new DeviceTextHolder();
        holder.titleView = (TextView)lineItem.findViewById(R.id.action_name);
        holder.summaryView = (TextView)lineItem.findViewById(R.id.action_name_description);
        lineItem.setTag(holder);
        // The default title from the ID; the two-line branches below overwrite it.
        String title = getActionLabel(getActionId(position));

        // Only device type 5 with net type bit 8 gets two-line rows, for actions 108 and 102.
        // Every other row is single-line.
        if (actionInfo.getDevice().getDeviceType() == 5
                && (actionInfo.getDevice().getNetType() & 8) > 0) {
            // For 108 the title becomes the TV-to-mobile string, and the summary line shows the
            // mirror or stop-mirroring text according to the mirroring flag.
            if (getActionId(position) == 108) {
                int originHeight = GUIUtil.getAttributeDimension(context, new int[] {
                        android.R.attr.listPreferredItemHeight
                });
                // The height is two text lines plus top and bottom margins. For example, line
                // heights of 40 and 32 px with a 12 px margin give 40 + 32 + 24 = 96, and the row
                // takes the larger of that and the preferred item height.
                int resultHeight = holder.titleView.getLineHeight()
                        + holder.summaryView.getLineHeight()
                        + (int)(resources.getDimension(R.dimen.winset_list_text_top_bottom_margin) * 2);
                lineItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(originHeight, resultHeight)));
                holder.titleView.setGravity(Gravity.BOTTOM);
                holder.summaryView.setVisibility(View.VISIBLE);
                if (mirroring) {
                    holder.summaryView.setText(
                            context.getString(R.string.action_stop_mirroring_screen));
                } else {
                    holder.summaryView.setText(
                            context.getString(R.string.action_mirror_screen));
                }
                title = context.getString(R.string.action_tv_to_mobile);
            } else if (getActionId(position) == 102) {
                int originHeight = GUIUtil.getAttributeDimension(context, new int[] {
                        android.R.attr.listPreferredItemHeight
                });
                int resultHeight = holder.titleView.getLineHeight()
                        + holder.summaryView.getLineHeight()
                        + (int)(resources.getDimension(R.dimen.winset_list_text_top_bottom_margin) * 2);
                lineItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(originHeight, resultHeight)));
                holder.titleView.setGravity(Gravity.BOTTOM);
                holder.summaryView.setVisibility(View.VISIBLE);
                if (mirroring) {
                    holder.summaryView.setText(
                            context.getString(R.string.action_stop_mirroring_screen));
                } else {
                    holder.summaryView.setText(
                            context.getString(R.string.action_mirror_screen));
                }
                title = context.getString(R.string.action_mobile_to_tv);
            } else {
                // The other actions on this device get a single-line row sized from the small
                // preferred height.
                int originHeight = GUIUtil.getAttributeDimension(context, new int[] {
                        android.R.attr.listPreferredItemHeightSmall
                });
                int resultHeight = holder.titleView.getLineHeight()
                        + (int)(resources.getDimension(R.dimen.winset_list_text_top_bottom_margin) * 2);
                lineItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        Math.max(originHeight, resultHeight)));
            }
        } else {
            // Every row on other devices uses the same single-line sizing: one line height plus
            // both margins, but never less than the small preferred height.
            int originHeight = GUIUtil.getAttributeDimension(context, new int[] {
                android.R.attr.listPreferredItemHeightSmall
            });
            int resultHeight = holder.titleView.getLineHeight()
                    + (int)(resources.getDimension(R.dimen.winset_list_text_top_bottom_margin) * 2);
            lineItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.max(originHeight, resultHeight)));
        }
        // The title is set last so that the overrides from the two-line branches take effect.
        holder.titleView.setText(title);
        return lineItem;

    }
}

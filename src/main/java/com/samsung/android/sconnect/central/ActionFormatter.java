/*
 * Maps a discovered device's type, network bits and capability bits to an ordered, duplicate-free
 * list of integer action ids and stores that list on the list item. setActions dispatches on the
 * device type to one handler per family of types. Each handler adds ids through addAction. When
 * the device is unconnected and related filtering is requested, the handler narrows the list with
 * filterRelated, and it passes the list to DeviceItem.setDevices only when the list is non-empty.
 * The related set is decoded from a bit mask once, in the constructor, so it stays fixed for the
 * life of the instance. The two static flags are shared by every instance.
 */
package com.samsung.android.sconnect.central;

import android.content.Context;

import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.action.BluetoothActionHelper;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.CommonConstants;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;
import com.samsung.android.sconnect.common.util.WfdUtil;
import com.samsung.android.sconnect.SconnectManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;

/**
 *
 * formatter for action
 *
 */
public final class ActionFormatter {
    private static final String TAG = "ActionFormatter";
    // IR
    public static boolean irEnabled = true;
    /**
     * Static and public, so a change made by any caller alters the result of every
     * ActionFormatter. When true, setCustomActions begins its list with 104, before any device
     * check.
     */
    public static boolean fallbackEnabled = true;
    /**
     * Holds the Integer action ids decoded from the constructor's mask. Handlers test it with
     * contains(0), and filterRelated keeps only the ids found here. It is null until
     * loadRelatedActions runs, and the constructor runs that before any handler can be reached.
     */
    private HashSet relatedActions = null;
    private Context context = null;
    /**
     * Read only by setOtherActions, where a value of 3 keeps action 103 for type 11 devices.
     */
    private int mode;

    /**
     * The related set is built here and nowhere else, so a different mask needs a new formatter.
     */
    public ActionFormatter(Context c, int m, long relatedActionList) {
        context = c;
        mode = m;
        loadRelatedActions(relatedActionList);
    }

    /**
     * Each handler builds a fresh list and calls setDevices only when that list ends non-empty.
     * An item whose result is empty or fully filtered out therefore keeps its previous list. Types
     * 13, 14 and any unlisted type fall to the default handler.
     */
    public final void setActions(DeviceItem item, boolean related) {
        // Several types share a handler. For example, 3 and 4 both go to setPcActions, and 7, 18,
        // 19, 20 and 21 all go to setCustomActions.
        switch (item.getDevice().getDeviceType()) {
            case 2:
                setTabletActions(item, related);
                break;

            case 3:
            case 4:
                setPcActions(item, related);
                break;

            case 1:
                setMobileActions(item, related);
                break;

            case 12:
                setHomesyncActions(item, related);
                break;

            case 5:
                setTvActions(item, related);
                break;

            case 15:
            case 16:
                setMirroringActions(item, related);
                break;

            case 6:
                setFileActions(item, related);
                break;

            case 7:
            case 18:
            case 19:
            case 20:
            case 21:
                setCustomActions(item, related);
                break;

            case 8:
                setLegacyActions(item, related);
                break;

            case 9:
                setMirrorActions(item, related);
                break;

            case 10:
            case 11:
                setOtherActions(item, related);
                break;

            case 17:
                setUnknownActions(item, related);
                break;

            default:
                setDefaultActions(item, related);
                break;
        }
    }

    /**
     * Offers only 102. For an unconnected device with related filtering, the item is updated only
     * when 102 is in the related set.
     */
    private void setMirrorActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();

        // CONNECT FOR MIRRORING
        addAction(actionId, 102);

        // Filtering applies only to unconnected devices when related is true; a connected device
        // keeps every action it qualifies for. filterRelated returns null when nothing survives,
        // and the next check turns that into leaving the item unchanged.
        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }

        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * The device gets one of two exclusive results. A device with net bit 2 plus either capability
     * 0x20000 or the ROLE_3 group gets 102 alone; the group only counts while
     * WfdUtil.getExceptionalCase returns 0. Any other device gets a file-share id, then possibly 1
     * and 6.
     */
    private void setTabletActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();

        if ((item.getDevice().getNetType() & 2) > 0
                && (((item.getDevice().getCapabilities() & 0x20000) > 0) || (((item
                .getDevice().getDeviceGroup() & CommonConstants.ROLE_3) > 0) && WfdUtil
                .getExceptionalCase(context) == 0))) {

            // CONNECT FOR MIRRORING
            addAction(actionId, 102);
        } else {
            // The later filter is skipped for connected devices, so 0 is offered to a connected
            // device only when it is already in the related set. 100 follows in every connected
            // case; for example, connected, related true and set {0} gives [0, 100].
            if (item.getDevice().isConnected()) {
                if (relatedActions.contains(0) && related)
                {
                    addAction(actionId, 0);
                }
                addAction(actionId, 100);
            } else {
                // Unconnected devices get 0 when related is true and 100 otherwise, never both,
                // and the filter below then drops 0 unless the related set holds it. Example:
                // unconnected, related true, set {1}, capability bit 2 and Wi-Fi sharing on gives
                // [0, 1], which filters to [1].
                if (related) {
                    addAction(actionId, 0);
                } else {
                    addAction(actionId, 100);
                }
            }

            // CONNECT FOR DATA SHARING
            int profile = item.getDevice().getCapabilities();

            // Capability bit 2 adds 1 only when the Wi-Fi share profile feature check passes.
            // Otherwise a warning is logged and no id is added.
            if (profile != 0 && (profile & 2) > 0) {
                // CONNECT FOR -> DATA SHARE BY WIFI
                if (FeatureUtil.isWifiShareProfileEnabled(context)) {
                    addAction(actionId, 1);
                } else {
                    QuickConnectLogger.logWarn(TAG, "setTabletAction",
                            "WifiProfileShare NOT supported");
                }
            }

            // CONNECT FOR SIDE SYNC
            if (!FeatureUtil.isTablet()
                    && (item.getDevice().getNetType() & 8) > 0
                    && (SconnectManager.peekInstance().getServiceState()
                    & 8) > 0
                    && (item.getDevice().getCapabilities() & 8) > 0
                    && !SconnectUtils.isSideSyncConnected(context)) {
                // Action 6 needs all five checks: FeatureUtil.isTablet() false, device net bit 8,
                // service state bit 8, device capability bit 8, and no side sync connection.
                // setMobileActions uses the same test but requires isTablet() to be true.
                addAction(actionId, 6);
            }
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Same structure and ids as setTabletActions, with only the isTablet() condition for action 6
     * inverted. The two handlers therefore never offer 6 under the same FeatureUtil.isTablet()
     * result.
     */
    private void setMobileActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();

        if ((item.getDevice().getNetType() & 2) > 0
                && (((item.getDevice().getCapabilities() & 0x20000) > 0) || (((item
                .getDevice().getDeviceGroup() & CommonConstants.ROLE_3) > 0) && WfdUtil
                .getExceptionalCase(context) == 0))) {

            // CONNECT FOR MIRRORING
            addAction(actionId, 102);
        } else {
            if (item.getDevice().isConnected()) {
                if (relatedActions.contains(0) && related)
                {
                    addAction(actionId, 0);
                }
                addAction(actionId, 100);
            } else {
                if (related) {
                    addAction(actionId, 0);
                } else {
                    addAction(actionId, 100);
                }
            }

            // CONNECT FOR DATA SHARING
            int profile = item.getDevice().getCapabilities();
            if (profile != 0 && (profile & 2) > 0) {
                // CONNECT FOR -> DATA SHARE BY WIFI
                if (FeatureUtil.isWifiShareProfileEnabled(context)) {
                    addAction(actionId, 1);
                } else {
                    QuickConnectLogger.logWarn(TAG, "setMobileAction",
                            "WifiProfileShare NOT supported");
                }
            }
            if (FeatureUtil.isTablet()
                    && (item.getDevice().getNetType() & 8) > 0
                    && (SconnectManager.peekInstance().getServiceState()
                    & 8) > 0
                    && (item.getDevice().getCapabilities() & 8) > 0
                    && !SconnectUtils.isSideSyncConnected(context)) {
                addAction(actionId, 6);
            }
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Ids are appended in the order 103, 102, 108, 110, 111, each under its own test, so one TV
     * can collect several.
     */
    private void setTvActions(DeviceItem item, boolean related) {

        ArrayList actionId = new ArrayList();
        SconnectDevice tv = item.getDevice();
        if ((tv.getNetType() & 0x10) > 0) {
            // 103 is withheld only while a Wfd connection exists and the P2P manager reports a
            // link to this TV's p2pMac. If either check fails, 103 is kept.
            if (!(WfdUtil.isWfdConnected(context) && SconnectManager
                    .peekInstance().getP2pManager()
                    .isConnectedWith(tv.getDeviceId().p2pMac))) {
                // CONNECT FOR 2D/3D MIRRORING
                addAction(actionId, 103);
            }
        }

        // && binds tighter than ||, so the block runs for net bit 2 alone, or for capability
        // 0x100000 together with net bit 8.
        if ((tv.getNetType() & 2) > 0 || (tv.getCapabilities() & 0x100000) > 0
                && ((tv.getNetType() & 8) > 0)) {
            int profile = 0;
            // The 0x20000 and 0x80000 tests below read the capabilities when hasValidMode() is
            // true and the device tag otherwise.
            if (tv.hasValidMode()) {
                profile = tv.getCapabilities();
            } else {
                profile = tv.getTag();
            }
            // Unlike the tablet and mobile handlers, the exceptional-case check here gates both
            // the 0x20000 bit and the ROLE_3 group.
            if ((((profile & 0x20000) > 0)
                    || ((tv.getDeviceGroup() & CommonConstants.ROLE_3) > 0))
                    && (WfdUtil.getExceptionalCase(context) == 0)) {
                // CONNECT FOR CDC MIRRORING
                addAction(actionId, 102);
            }

            // 108 also needs FeatureUtil.isWithTvInstalled; without it only a warning is logged.
            if ((profile & 0x80000) > 0) {
                // CONNECT FOR CALL WITH TV
                if (FeatureUtil.isWithTvInstalled(context)) {
                    addAction(actionId, 108);
                } else {
                    QuickConnectLogger.logWarn(TAG, "setTvAction",
                            "isWithTvSupport FALSE");
                }
            }
        }

        // CONNECT FOR TV REMOTE
        if (FeatureUtil.isIrEmitterSupported(context) && irEnabled) {
            // 110 needs capability 0x100000 clear, net bit 8 and a valid mode, so it is never
            // offered to a device with capability 0x100000. The notice after this block is logged
            // whenever IR is available, whether or not 110 was added.
            if ((tv.getCapabilities() & 0x100000) == 0 && (tv.getNetType() & 8) > 0
                    && tv.hasValidMode()) {
                // OLD: TV Remote using BT
                addAction(actionId, 110);
            }
            QuickConnectLogger.logNotice(TAG, "setTvAction",
                    " IR  : SUPPORT IR");
        } else {
            QuickConnectLogger.logNotice(TAG, "setTvAction",
                    " IR  : NO SUPPORT IR");
        }

        // TIZEN TYPE TV
        if ((tv.getCapabilities() & 0x100000) > 0 || ((tv.getNetType() & 8) > 0)
                && tv.hasValidMode()) {
            // Because && binds first, the enclosing test reads as capability 0x100000, or net bit
            // 8 together with a valid mode. A device meeting the 110 conditions therefore also
            // qualifies here, and with the install check passing it is offered both 110 and 111.
            if (FeatureUtil.isWithTvInstalled(context)) {
                // NEW: TV REMOTE
                addAction(actionId, 111);
            } else {
                QuickConnectLogger.logWarn(TAG, "setTvAction",
                        "isWithTvSupport FALSE");
            }
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Ids come in this order: 104, then 0 and/or 100 from one of two exclusive file-share
     * branches, then 103 and 6. Net bit 0x40 takes precedence over the branch for net bit 8 with
     * capability 0x20.
     */
    private void setPcActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();
        // CONNECT FOR HOMESYNC
        if ((item.getDevice().getNetType() & 0x1000) > 0) {
            // 104 here also requires isSetup(), whereas setFileActions and setDefaultActions offer
            // it on net bit 0x1000 alone.
            if (item.getDevice().isSetup()) {
                addAction(actionId, 104);
            }
        }

        if ((item.getDevice().getNetType() & 0x40) > 0) {
            // NEW : CONNECT FOR FILE SHARE
            if (relatedActions.contains(0) && related) {
                addAction(actionId, 0);
            }

            addAction(actionId, 100);
        } else if ((item.getDevice().getNetType() & 8) > 0
                && ((item.getDevice().getCapabilities() & 0x20) > 0)) {
            // CONNECT FOR FILE SHARE2
            if (FeatureUtil.isFileShare2Supported(context)) {
                // When FileShare2 is unsupported, this branch adds nothing and logs nothing.
                if (related) {
                    addAction(actionId, 0);
                } else {
                    addAction(actionId, 100);
                }
                QuickConnectLogger.logDebug(TAG, "setPcAction",
                        "BLE PC, FileShare 2 supported");
            }
        }
        // NEW: CONNECT FOR MIRROR
        if ((item.getDevice().getNetType() & 2) > 0
                || (item.getDevice().getNetType() & 0x10) > 0) {
            addAction(actionId, 103);
        }

        // Same side-sync test as the tablet and mobile handlers, but with no isTablet() condition.
        if ((item.getDevice().getNetType() & 8) > 0
                && (SconnectManager.peekInstance().getServiceState()
                & 8) > 0
                && (item.getDevice().getCapabilities() & 8) > 0
                && !SconnectUtils.isSideSyncConnected(context)) {
            // CONNECT FOR SIDE SYNC
            addAction(actionId, 6);
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }

        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Offers 104 for net bit 0x1000 and 106 for net bit 2. A device with neither bit keeps its
     * previous list.
     */
    private void setFileActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();
        // CONNECT FOR HOMESYNC
        if ((item.getDevice().getNetType() & 0x1000) > 0) {
            addAction(actionId, 104);
        }
        if ((item.getDevice().getNetType() & 2) > 0) {
            // CONNECT FOR FILE SHARE
            addAction(actionId, 106);
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * 104 depends only on the static fallbackEnabled flag, not on any device bit.
     */
    private void setCustomActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();
        if (fallbackEnabled) {
            // CONNECT FOR HOMESYNC
            addAction(actionId, 104);
        }

        // 101 needs both a bond with the device's btMac and a true result from the wearable
        // helper's install check for this device.
        BluetoothActionHelper bt = SconnectManager.peekInstance().getCentralManager().getConnectHelper();

        // A missing Bluetooth helper counts as not bonded, and isManagerInstalled is then not
        // called.
        if ((bt != null? bt.isBonded(item.getDevice().getDeviceId().btMac): false)
                && SconnectManager.peekInstance().getCentralManager().getWearableHelper()
                .isManagerInstalled(item.getDevice())) {

            // CONNECT FOR REMOTE CONTROLLER
            addAction(actionId, 101);
        }
        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Offers only 105. When filtering applies and 105 is not related, the item keeps its previous
     * list.
     */
    private void setLegacyActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();

        addAction(actionId, 105);

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * The condition excludes exactly one case: type 11, unconnected, related true and mode other
     * than 3. Example: a type 10 device, unconnected, with related true and mode 1 gets 103 added
     * and then filtered. A type 11 device with the same inputs ends with an empty list, so
     * setDevices is not called.
     */
    private void setOtherActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();

        // type 11 only gets the action outside of mode 3 when the list is filtered
        if (item.getDevice().isConnected() || !related || mode == 3
                || item.getDevice().getDeviceType() != 11) {
            addAction(actionId, 103);
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Only 107 is ever offered.
     */
    private void setUnknownActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();
        addAction(actionId, 107);

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * 103 is added for net bit 0x10, then 102 for net bit 2 with capability 0x20000. The notice
     * records the device mode only when 102 qualifies.
     */
    private void setHomesyncActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();
        if ((item.getDevice().getNetType() & 0x10) > 0) {
            // CONNECT FOR 2D/3D MIRRORING
            addAction(actionId, 103);
        }
        if ((item.getDevice().getNetType() & 2) > 0
                && (item.getDevice().getCapabilities() & 0x20000) > 0) {
            QuickConnectLogger.logNotice(TAG, "setHomesyncAction",
                    "Support Mirroring :" + item.getDevice().getMode());
            // CONNECT FOR CDC MIRRORING
            addAction(actionId, 102);
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * 103 is unconditional, so a call without filtering always updates the item. 102 is appended
     * under the same net bit 2 and capability 0x20000 test used by setHomesyncActions.
     */
    private void setMirroringActions(DeviceItem item, boolean related) {

        ArrayList actionId = new ArrayList();

        // CONNECT FOR 2D/3D MIRRORING
        addAction(actionId, 103);
        if ((item.getDevice().getNetType() & 2) > 0
                && (item.getDevice().getCapabilities() & 0x20000) > 0) {
            addAction(actionId, 102);
        }
        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    private void setDefaultActions(DeviceItem item, boolean related) {
        ArrayList actionId = new ArrayList();
        // The net type is read once and used for both tests. The 104 test matches setFileActions
        // and the 102 test matches setHomesyncActions.
        int serviceMask = item.getDevice().getNetType();

        if ((serviceMask & 0x1000) > 0) {
            // CONNECT FOR HOMESYNC
            addAction(actionId, 104);
        }
        if ((serviceMask & 2) > 0
                && (item.getDevice().getCapabilities() & 0x20000) > 0) {
            // CONNECT FOR CDC MIRRORING
            addAction(actionId, 102);
            // Formatting mutates the device here: updateMacFromArp runs only when 102 is offered.
            item.getDevice().updateMacFromArp();
        }

        if (!item.getDevice().isConnected() && related) {
            actionId = filterRelated(actionId);
        }
        if (actionId != null && !actionId.isEmpty()) {
            item.setDevices(actionId);
        }
    }

    /**
     * Returns null rather than an empty list, both for null or empty input and when no id is in
     * relatedActions, so each caller checks for null before setDevices. Surviving ids keep their
     * input order: input [0, 100, 1] with related set {0, 1} gives [0, 1].
     */
    private ArrayList filterRelated(ArrayList actionIntput) {
        ArrayList output = new ArrayList();

        if (actionIntput != null && !actionIntput.isEmpty()) {
            Iterator it = actionIntput.iterator();

            while (it.hasNext()) {
                // The cast holds because addAction only stores autoboxed int values.
                Integer id = (Integer) it.next();
                if (relatedActions.contains(id)) {
                    output.add(id);
                }
            }
        } else {
            return null;
        }
        if (output.isEmpty()) {
            return null;
        }
        return output;
    }

    /**
     * Replaces relatedActions with a new set holding the Integer i for each index from 0 to 113
     * whose shifted test against the mask is positive, and logs each index added. With mask 5, for
     * example, indices 0 and 2 pass.
     */
    private void loadRelatedActions(long relatedActionList) {
        QuickConnectLogger.logNotice(TAG, "setRelatedActionList",
                "relatedActions: " + relatedActionList);
        relatedActions = new HashSet();
        for (int i = 0; i <= 113; i++) {
            if (((1 << i) & relatedActionList) > 0) {
                relatedActions.add(i);
                QuickConnectLogger.logDebug(TAG, "setRelatedActionList", ""
                        + i);
            }
        }
    }

    /**
     * Keeps insertion order and drops repeats through an equals lookup on the boxed value, so
     * adding 102 to [102] leaves [102].
     */
    private static void addAction(ArrayList actionId, int action) {
        if (!actionId.contains(action)) {
            actionId.add(action);
        }
    }
}

/*
 * Builds the list of media sources a MediaSourceSelector offers, with each row tied to an
 * ActionType command, and binds those rows to list views. getData fills the list once, during
 * construction. It adds an entry only when the backing package is installed and not disabled. For
 * some entries a preferred package is tried first, and a second package only when the first add
 * fails. getView shows each entry's title and icon, and buttonToCommand maps a selected position
 * back to its command.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.DLog;
import com.sec.android.app.CscFeature;

import java.util.ArrayList;
import java.util.List;

class MediaSourceSelectorAdapter extends ArrayAdapter<MediaSourceSelectorAdapter.IconListItem> {
    /**
     * One row: title, icon and the command to run. The title can be null when the package label
     * lookup fails.
     */
    static class IconListItem {
        private final Drawable mIcon;

        private final String mTitle;

        private ActionType mCommand;

        public IconListItem(String title, Drawable appIcon,
                ActionType command) {
            mIcon = appIcon;
            mTitle = title;
            mCommand = command;
        }

        public String getTitle() {
            return mTitle;
        }

        public Drawable getResource() {
            return mIcon;
        }

        public ActionType getCommand() {
            return mCommand;
        }
    }

    protected LayoutInflater mInflater;

    /**
     * The same row layout that is passed to the ArrayAdapter constructor; getView inflates it
     * directly.
     */
    private static final int mResource = R.layout.file_transfer_source_list_item;

    /**
     * getData runs inside the super call, before the instance exists, which is why it and its
     * helpers are static.
     */
    public MediaSourceSelectorAdapter(MediaSourceSelector activity, int whichSource) {
        super(activity, R.layout.file_transfer_source_list_item,
                getData(activity, whichSource));
        mInflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;

        if (convertView == null) {
            view = mInflater.inflate(mResource, parent, false);
        } else {
            view = convertView;
        }

        TextView text = (TextView) view
                .findViewById(android.R.id.text1);
        text.setText(getItem(position).getTitle());

        ImageView image = (ImageView) view.findViewById(R.id.icon);
        Drawable appIcon = getItem(position).getResource();
        if (appIcon != null) {
            image.setImageDrawable(getItem(position).getResource());
            image.setVisibility(View.VISIBLE);
        } else {
            image.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * whichButton is a list position and must be between 0 and getCount() - 1; any other value
     * makes getItem fail.
     */
    public ActionType buttonToCommand(int whichButton) {
        IconListItem item = getItem(whichButton);
        return item.getCommand();
    }

    /**
     * Source 1001 produces the full list and 1002 only image, video and audio; any other value
     * yields an empty list. Call order gives the display order.
     */
    protected static List<IconListItem> getData(Context context,
            int whichSource) {
        List<IconListItem> data = new ArrayList<IconListItem>();

        if (whichSource == 1001) {
            // add only items whose packages are installed and enabled
            if (!addEnabledPackageItem(context, PackageInfo.GALLERY3D,
                    data, R.string.picker_image, R.drawable.images,
                    ActionType.ADD_IMAGE)) {
                addEnabledPackageItem(context, PackageInfo.GALLERY,
                        data, R.string.picker_image, R.drawable.images,
                        ActionType.ADD_IMAGE);
            }
            addEnabledPackageItem(context, PackageInfo.CAMERA, data,
                    R.string.picker_take_a_picture,
                    R.drawable.take_a_picture, ActionType.TAKE_PICTURE);

            if (!addEnabledPackageItem(context, PackageInfo.GALLERY3D,
                    data, R.string.picker_video, R.drawable.video,
                    ActionType.ADD_VIDEO)) {
                addEnabledPackageItem(context, PackageInfo.GALLERY,
                        data, R.string.picker_video, R.drawable.video,
                        ActionType.ADD_VIDEO);
            }

            addEnabledPackageItem(context, PackageInfo.CAMERA, data,
                    R.string.picker_record_video, R.drawable.camcorder,
                    ActionType.RECORD_VIDEO);
            addEnabledPackageItem(context, PackageInfo.MUSIC, data,
                    R.string.picker_audio, R.drawable.audio,
                    ActionType.ADD_SOUND);

            if (!addEnabledPackageItem(context, PackageInfo.VOICENOTE,
                    data, R.string.picker_record_audio,
                    R.drawable.record_audio, ActionType.RECORD_SOUND)) {
                addEnabledPackageItem(context, PackageInfo.VOICENOTE,
                        data, R.string.picker_record_audio,
                        R.drawable.record_audio, ActionType.RECORD_SOUND);
            }
            // A string id of -1 makes the row take the package's own label, while the icon stays
            // the fixed drawable.
            addEnabledPackageItem(context, PackageInfo.MEMO, data, -1,
                    R.drawable.memo, ActionType.ADD_MEMO);

            addEnabledPackageItem(context, PackageInfo.CALENDAR, data,
                    -1, R.drawable.calendar, ActionType.ADD_VCAL);

            if (!addEnabledPackageItem(context, PackageInfo.MAP, data,
                    R.string.picker_location, R.drawable.location,
                    ActionType.ADD_LOCATION)) {
                addEnabledPackageItem(context, PackageInfo.BAIDUMAP, data,
                        R.string.picker_location,
                        R.drawable.message_attach_location_baidu,
                        ActionType.ADD_LOCATION);
            }
            // When the CSC feature names a replacement contacts package, that package is checked
            // instead; TextUtils.isEmpty treats both null and "" as no replacement.
            String packageReplacedAs = CscFeature.getInstance().getString(
                    "CscFeature_Contact_ReplacePackageAs");
            if (TextUtils.isEmpty(packageReplacedAs)) {
                addEnabledPackageItem(context, PackageInfo.CONTACT, data,
                        -1, R.drawable.contact, ActionType.ADD_VCARD);
            } else {
                addEnabledPackageItem(context, packageReplacedAs, data,
                        -1, R.drawable.contact, ActionType.ADD_VCARD);
            }

            // The same package supplies two rows: ADD_DOC with a fixed caption, and ADD_MYFILES
            // with the package's label.
            addEnabledPackageItem(context, PackageInfo.MYFILES, data,
                    R.string.picker_doc,
                    R.drawable.message_add_text_templates,
                    ActionType.ADD_DOC);

            addEnabledPackageItem(context, PackageInfo.MYFILES, data,
                    -1, R.drawable.files, ActionType.ADD_MYFILES);

        } else if (whichSource == 1002) {
            if (!addEnabledPackageItem(context, PackageInfo.GALLERY3D,
                    data, R.string.picker_image, R.drawable.images,
                    ActionType.ADD_IMAGE)) {
                addEnabledPackageItem(context, PackageInfo.GALLERY,
                        data, R.string.picker_image, R.drawable.images,
                        ActionType.ADD_IMAGE);
            }

            if (!addEnabledPackageItem(context, PackageInfo.GALLERY3D,
                    data, R.string.picker_video, R.drawable.video,
                    ActionType.ADD_VIDEO)) {
                addEnabledPackageItem(context, PackageInfo.GALLERY,
                        data, R.string.picker_video, R.drawable.video,
                        ActionType.ADD_VIDEO);
            }

            addEnabledPackageItem(context, PackageInfo.MUSIC, data,
                    R.string.picker_audio, R.drawable.audio,
                    ActionType.ADD_SOUND);
        }

        return data;
    }

    /**
     * Returns null when the package is not found. addEnabledPackageItem treats a null icon as a
     * reason to skip the row.
     */
    private static Drawable getApplicationIcon(Context context,
            String packageName) {
        Drawable appIcon = null;
        try {
            appIcon = context.getPackageManager().getApplicationIcon(
                    packageName);
        } catch (PackageManager.NameNotFoundException e) {
            // ignore
        }
        return appIcon;
    }

    /**
     * Adds a row only if the package is installed, is not in any of the three disabled states and
     * yields an icon; the return value tells callers whether the row was added. A negative icon or
     * string id means the package's own icon or label is used.
     */
    private static boolean addEnabledPackageItem(Context context,
            String packageName, List<IconListItem> data, int menuStringId,
            int icondId, ActionType item) {
        boolean isEnabled = AppPackageUtil.isAppInstalled(context,
                packageName);
        DLog.d("MediaSourceSelector", "addEnabledPackageItem", item
                + " isEnabledpkg? " + isEnabled);
        if (isEnabled) {
            String menuString = null;
            Drawable appIcon;
            PackageManager pm = context.getPackageManager();
            // The installed check above runs first, so the package is known when its enabled
            // setting is read; DEFAULT and ENABLED both pass the test below.
            int appState = pm.getApplicationEnabledSetting(packageName);
            if ((appState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED)
                    || (appState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_UNTIL_USED)
                    || (appState == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER)) {
                DLog.d("MediaSourceSelector",
                        "getApplicationEnabledSetting :", appState
                                + " packageName? " + packageName);
                return false;
            }
            if (icondId >= 0) {
                appIcon = context.getResources().getDrawable(icondId);
            } else {
                appIcon = getApplicationIcon(context, packageName);
            }
            if (menuStringId >= 0) {
                menuString = context.getString(menuStringId);
            } else {
                try {
                    ApplicationInfo appInfo = pm.getApplicationInfo(
                            packageName, 0);
                    // The label is cast from CharSequence; if the lookup fails, menuString stays
                    // null and the row has no title.
                    menuString = (String) pm.getApplicationLabel(appInfo);
                } catch (PackageManager.NameNotFoundException e) {
                    DLog.e("MediaSourceSelector",
                            "NameNotFoundException(2)", e.toString());
                }
            }

            // Only the icon decides success, so a row with a null title can still be added.
            if (appIcon != null) {
                addItem(data, menuString, appIcon, item);
                return true;
            } else {
                DLog.e("MediaSourceSelector", "addEnabledPackageItem",
                        item + " appIcon is null!: " + icondId);
            }
        }
        return false;
    }

    /**
     * Passes -1 as the icon id, so the row uses the package's own icon.
     */
    private static boolean addEnabledPackageItem(Context context,
            String packageName, List<IconListItem> data,
            int menuStringId, ActionType item) {
        return addEnabledPackageItem(context, packageName, data,
                menuStringId, -1, item);
    }

    /**
     * Passes -1 for both ids, so both the label and the icon come from the package.
     */
    private static boolean addEnabledPackageItem(Context context,
            String packageName, List<IconListItem> data,
            ActionType item) {
        return addEnabledPackageItem(context, packageName, data, -1, -1,
                item);
    }

    protected static void addItem(List<IconListItem> data, String title,
            Drawable appIcon, ActionType command) {
        IconListItem temp = new IconListItem(title, appIcon, command);
        data.add(temp);
    }

    /**
     * Commands that buttonToCommand returns for the caller to act on; getData uses only some of
     * them.
     */
    public enum ActionType {
        CAPTURED_SCREEN, ADD_DOC, ADD_IMAGE, ADD_VIDEO, ADD_SOUND, TAKE_PICTURE, RECORD_VIDEO, RECORD_SOUND, ADD_VCARD, ADD_VCAL, ADD_VNOTE, ADD_VTODO, ADD_LOCATION, ADD_SMEMO, ADD_DRAWINGPAD, ADD_MYFILES, ADD_SNOTE, ADD_MEMO
    }
}

/*
 * Checks, filters and explains Android runtime permissions for the app's screens. The static check
 * methods read the grant state, either through checkSelfPermission or from a permission-request
 * result. They return the denied or rationale-free subset, which callers can pass to
 * showRequestPermissions. That method builds a non-cancelable dialog whose text names the feature
 * in bold and whose list, filled by the inner adapter, shows each distinct permission group once.
 * Its settings button opens the app's details page and then finishes the calling activity. The
 * permission arrays and request codes are shared constants for callers that issue requests.
 */
package com.samsung.android.sconnect.common.util;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.graphics.Typeface;
import android.net.Uri;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;

import java.util.ArrayList;

public class PermissionUtil {
    /**
     * Distinct request codes let result callbacks tell the flows apart; 1000 is the one this class
     * uses when it opens the settings page.
     */
    public static final int REQUEST_MANAGE_PERMISSIONS = 1000;
    public static final int REQUEST_PERMISSIONS_MUST_HAVE = 1001;
    public static final int REQUEST_PERMISSIONS_SHARE = 1002;
    public static final int REQUEST_PERMISSIONS_STORAGE = 1003;

    public static final String[] PERMISSIONS_MUST_HAVE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS
    };
    /**
     * Same entries as PERMISSIONS_MUST_HAVE plus READ_EXTERNAL_STORAGE, the one permission
     * hasStorage looks for.
     */
    public static final String[] PERMISSIONS_SHARE = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_CONTACTS,
            Manifest.permission.GET_ACCOUNTS,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    public static final String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    private static final String TAG = PermissionUtil.class.getSimpleName();

    private static final String EXTRA_HIDE_INFO_BUTTON = "hideInfoButton";

    // Collects the requested permissions whose grant result is not granted
    public static String[] verifyPermissions(final String[] requestPermissions,
            final int[] grantResults) {
        // With no results nothing is reported as denied, so a caller that only checks the returned
        // length treats an empty result as all granted.
        if (grantResults.length < 1) {
            DLog.e(TAG, "verifyPermissions", "Empty!");
            return new String[0];
        } else {
            // i pairs each result with the permission at the same index, so requestPermissions
            // must be at least as long as grantResults. Example: permissions {location, contacts}
            // with results {GRANTED, DENIED} returns {contacts}.
            int i = 0;
            final ArrayList<String> retList = new ArrayList<>();
            for (final int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    retList.add(requestPermissions[i]);
                    DLog.e(TAG, "verifyPermissions", "Denied " + requestPermissions[i]);
                }
                ++i;
            }
            // A zero-length array lets toArray allocate one of the exact size.
            final String[] strings = new String[0];
            return retList.toArray(strings);
        }
    }

    // This function is used to check single permission  whether it is granted or not
    public static boolean hasPermission(final Context ctx, final String permission) {
        DLog.e(TAG, "hasPermission", permission);
        if (ctx.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
            return true;
        } else {
            return false;
        }
    }

    // This function is used to check permissions[] whether all permissions are granted or not
    public static boolean hasPermissions(final Context ctx, final String[] permissions) {
        // Stops at the first denied permission, so only that one is logged; an empty array yields
        // true.
        for (final String permission : permissions) {
            if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                DLog.e(TAG, "hasPermissions", "Denied " + permission);
                return false;
            }
        }
        return true;
    }


    // This function is used to get denied permissions in the list of permissions[]
    public static String[] getDeniedPermissions(final Context ctx, final String[] permissions) {
        // Denied entries keep their input order; when all are granted the result is an empty
        // array.
        final ArrayList<String> retList = new ArrayList<>();
        for (final String permission : permissions) {
            if (ctx.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                retList.add(permission);
                DLog.v(TAG, "getDeniedPermissions", "Denied - " + permission);
            }
        }
        final String[] strings = new String[0];
        return retList.toArray(strings);
    }

    // This function is used to check whether storage permissions is included or not
    public static boolean hasStorage(final String[] permissions) {
        final String storagePermission = Manifest.permission.READ_EXTERNAL_STORAGE;
        // Only an exact READ_EXTERNAL_STORAGE match counts; no other storage permission is
        // recognised.
        for (final String permission : permissions) {
            if (permission.equals(storagePermission)) {

                DLog.v(TAG, "hasStorage", "src - " + permission);
                return true;
            }
        }
        return false;
    }

    // Collects the permissions for which no request rationale should be shown
    public static String[] shouldShowRequestPermissions(final Activity act,
            final String[] permissions) {
        final ArrayList<String> retList = new ArrayList<>();
        for (final String permission : permissions) {
            // The platform returns false both before a permission was ever requested and after the
            // user chose not to be asked again, so the result mixes those two cases.
            if (!act.shouldShowRequestPermissionRationale(permission)) {
                retList.add(permission);
                DLog.v(TAG, "shouldShowRequestPermissions", "Denied - " + permission);
            }
        }
        final String[] strings = new String[0];
        return retList.toArray(strings);
    }

    // This function is used to show dialog about required runtime permissions.
    // If user clicks settings, we will spring app's details page.
    public static AlertDialog showRequestPermissions(final Activity act,
            String [] deniedPermissions, int funcNameRsrcId,
            final DialogInterface.OnClickListener negativeListener) {
        final RelativeLayout body = (RelativeLayout) LayoutInflater.from(act)
                .inflate(R.layout.permission_dialog_layout, null);
        final TextView description = (TextView) body.findViewById(R.id.permission_description);

        // Function name in bold
        SpannableString ss;
        // A negative id means there is no feature name: the app name is bolded instead and the
        // other message resource is chosen.
        if(funcNameRsrcId<0)
            ss = new SpannableString(act.getResources().getString(R.string.app_name));
        else
            ss = new SpannableString(act.getResources().getString(funcNameRsrcId));
        ss.setSpan(new StyleSpan(Typeface.BOLD), 0, ss.length(), 0);

        String message = act.getResources().getString(funcNameRsrcId < 0?
                R.string.unable_to_use_some_ps_features_msg : R.string.runtime_permission_msg);
        // The message must contain %s, otherwise start is -1 and substring throws. For a message
        // such as "Allow %s to work", start is 6: "Allow " is appended, then the bold name, then
        // the text from index 8, " to work".
        int start = message.indexOf("%s");
        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(message.substring(0, start));
        ssb.append(ss);
        ssb.append(message.substring(start+2, message.length()));
        description.setText(ssb);

        final ListView listView = (ListView) body.findViewById(R.id.permission_list_view);
        listView.setDivider(null);
        // PermissionListAdapter is an inner class, so a throwaway PermissionUtil instance is
        // created just to construct it.
        listView.setAdapter(new PermissionUtil().new PermissionListAdapter(act, deniedPermissions));

        // setCancelable(false) stops back presses and outside touches from dismissing the dialog,
        // so the user must pick a button; the dialog is already shown when it is returned.
        return new AlertDialog.Builder(act)
                .setView(body)
                .setPositiveButton(R.string.runtime_permission_btn_settings,
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if(!startManagePermissionsActivity(act)) {
                        }
                        // The activity finishes whether or not the settings page opened.
                        act.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, negativeListener)
                .setCancelable(false)
                .show();
    }

    /**
     * Opens this app's system details page with request code REQUEST_MANAGE_PERMISSIONS and
     * returns false only when no activity can handle the intent.
     */
    private static boolean startManagePermissionsActivity(final Activity act) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                .setData(Uri.fromParts("package", act.getPackageName(), null))
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        boolean result = true;
        try {
            act.startActivityForResult(intent, REQUEST_MANAGE_PERMISSIONS);
        } catch(ActivityNotFoundException e) {
            DLog.e(TAG, "startManagePermissionsActivity", e.toString());
            result = false;
        }
        return result;
    }

    /**
     * Lists permission groups rather than single permissions: each permission is replaced by its
     * group's info when it has one, and entries are keyed by name, so two permissions in one group
     * give a single row.
     */
    class PermissionListAdapter extends BaseAdapter {
        private Context mContext;
        private ArrayMap<String, PackageItemInfo> mGroupMap = new ArrayMap<>();

        public PermissionListAdapter(final Context context, String[] permissionList) {
            mContext = context;

            PackageManager pkgMgr = mContext.getPackageManager();
            for (String permission : permissionList) {
                PackageItemInfo itemInfo;
                try {
                    // Unknown permissions are logged and left out of the list.
                    itemInfo = pkgMgr.getPermissionInfo(permission, 0);
                } catch (PackageManager.NameNotFoundException e) {
                    DLog.e(TAG, "PermissionListAdapter", "getView : " + e.toString());
                    continue;
                }

                if (itemInfo != null && ((PermissionInfo)itemInfo).group != null) {
                    try {
                        // If the group cannot be found, itemInfo keeps the PermissionInfo and the
                        // permission is listed on its own.
                        itemInfo =
                                pkgMgr.getPermissionGroupInfo(((PermissionInfo)itemInfo).group, 0);
                    } catch (PackageManager.NameNotFoundException e) {
                        DLog.e(TAG, "PermissionListAdapter", "getView : " + e.toString());
                    }
                }

                // The first entry for a name is kept; later entries with the same name are
                // skipped.
                if (itemInfo != null && mGroupMap.get(itemInfo.name) == null) {
                    mGroupMap.put(itemInfo.name, itemInfo);
                }
            }
        }

        @Override
        public int getCount() {
            return mGroupMap.size();
        }

        @Override
        public Object getItem(final int position) {
            // Positions index into the map's own ordering, which getView uses too, so items and
            // rows stay in step.
            return mGroupMap.valueAt(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            ViewHolder viewHolder;
            View pairView = convertView;
            // A new row is inflated only when no recycled view is offered; the ViewHolder stored
            // as its tag avoids repeating findViewById when the row is reused.
            if (pairView == null) {
                pairView = LayoutInflater.from(mContext)
                        .inflate(R.layout.permission_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.permissionIcon =
                        (ImageView) pairView.findViewById(R.id.permission_image_view);
                viewHolder.permissionName =
                        (TextView) pairView.findViewById(R.id.permission_text_view);

                pairView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) pairView.getTag();
            }
            // labelRes and icon are resource ids taken from the permission or group info and
            // passed straight to the views.
            viewHolder.permissionName.setText(mGroupMap.valueAt(position).labelRes);
            viewHolder.permissionIcon.setImageResource(mGroupMap.valueAt(position).icon);
            return pairView;
        }
    }

    /**
     * Holds one row's views; getView attaches it as the row's tag.
     */
    static class ViewHolder {
        ImageView permissionIcon;
        TextView permissionName;
    }
}

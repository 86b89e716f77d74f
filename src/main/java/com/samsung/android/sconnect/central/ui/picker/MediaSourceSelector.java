/*
 * Shows a dimmed grid of media sources and, when one is chosen, launches the matching picker,
 * camera or recorder for a result, then finishes with whatever that child activity returned.
 * onCreate reads the launching intent's "request_code" extra into the static requestCode, which
 * selects the title, the adapter contents, the sound picker, the image limit and the app-info
 * target. Every launch goes through startPicker. The code of the outstanding child request is kept
 * in pendingRequestCode: onActivityResult clears it, and onDestroy uses it to close a child that
 * is still open. onCreate must run before the public methods, because they read requestCode and
 * drawerLayout, which it sets.
 */
package com.samsung.android.sconnect.central.ui.picker;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityManager;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.SconnectManager;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.AppPackageUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;

public class MediaSourceSelector extends Activity {
    private static final String TAG = "MediaSourceSelector";
    /**
     * Request codes 10 to 23 identify each child activity, one per source type; onActivityResult
     * compares the returned code against pendingRequestCode.
     */
    private final int REQUEST_IMAGE = 10;
    private final int REQUEST_CAMERA = 11;
    private final int REQUEST_VIDEO = 12;
    private final int REQUEST_VIDEO_CAPTURE = 13;
    private final int REQUEST_SOUND = 14;
    private final int REQUEST_RECORD_SOUND = 15;
    private final int REQUEST_VCARD = 16;
    private final int REQUEST_VCAL = 17;
    private final int REQUEST_MEMO = 18;
    private final int REQUEST_SNOTE = 19;
    private final int REQUEST_EXTRA = 20;
    private final int REQUEST_MYFILES = 21;
    private final int REQUEST_DOCUMENT = 22;
    private final int REQUEST_PDF = 23;
    /**
     * Static, so it holds the value from the most recent onCreate across instances. The
     * startPicker and onActivityResult parameters of the same name hide it inside those methods.
     */
    private static int requestCode = 0;
    /**
     * Zero means no child request is outstanding; otherwise it holds one of the REQUEST_* codes.
     */
    private int pendingRequestCode = 0;
    /**
     * Passed only to the image picker as EXTRA_LOCAL_ONLY. It stays true unless requestCode is
     * 1006 and a recent enough remote player is installed.
     */
    private boolean useLocalOnly = true;
    ResolverDrawerLayout drawerLayout;
    GridView gridView;

    private GUIUtil winsetHelper = null;

    private ActivityManager activityManager;
    private AccessibilityManager accessibilityManager;

    /**
     * Sets the result and then finishes, in that order, so the result reaches the caller of this
     * activity.
     */
    private void finishWithResult(int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    /**
     * Start Intent for Media Source Picker
     *
     * @param intent Intent for MediaPicker
     * @param requestCode request code for Intent
     */
    private void startPicker(Intent intent, int requestCode) {
        // The requestCode used here is the parameter, not the static field.
        try {
            startActivityForResult(intent, requestCode);
            // Runs after a successful launch only. If drawerLayout is null, the picker has already
            // started and the resulting NullPointerException is just logged.
            drawerLayout.postDelayed(new HideViewRunnable(MediaSourceSelector.this), 1000);
        } catch (ActivityNotFoundException e) {
            QuickConnectLogger.logError(TAG, "startPicker", "ActivityNotFoundException", e);
        } catch (NullPointerException e) {
            QuickConnectLogger.logError(TAG, "startPicker", "NullPointerException", e);
        }
    }

    /**
     * Checking if internet connection is available ?
     *
     * @return true if internet is available else false
     */
    private boolean isInternetAvailable() {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) getApplicationContext()
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo can return null when no network is active, so null counts as no
        // connection.
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.isConnected()) {
            QuickConnectLogger.logVerbose(TAG, "isInternetAvailable", "Internet is available");
            return true;
        } else {
            QuickConnectLogger.logWarn(TAG, "isInternetAvailable", "Internet is not available");
            return false;
        }
    }

    private void showNoNetworkDialog() {
        new AlertDialog.Builder(this)
                .setTitle(getString(R.string.error))
                .setMessage(getString(R.string.no_network_connection))
                .setPositiveButton(getString(R.string.ok), null)
                .show();
    }

    /**
     * Check chromecast version
     *
     * @return true if available else false
     */
    private boolean isChromecastRemoteAvailable() {
        // pkgInfo stays null when the package is not installed, because NameNotFoundException is
        // caught and logged.
        PackageInfo pkgInfo = null;
        try {
            pkgInfo = getPackageManager().getPackageInfo("com.sec.chromecast.remoteplayer", 0);
        } catch (PackageManager.NameNotFoundException e) {
            QuickConnectLogger.logWarn(TAG, "isChromecastRemoteAvailable", e.getMessage());
        }


        // -1 stands for not installed, so that case always fails the version test below.
        int versionCode = -1;
        if (pkgInfo != null) {
            versionCode = pkgInfo.versionCode;
        }
        QuickConnectLogger.logNotice(TAG, "isChromecastRemoteAvailable", "versionCode : " + versionCode);
        // Only version code 2 or higher counts as available; for example, versionCode 1 or -1
        // returns false.
        if (versionCode >= 2) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * launch Application Detail info Activity
     *
     * @param type checking MediaSourceType
     */
    public final void launchAppInfo(MediaSourceType type) {
        String packageName = "";

        if (type == MediaSourceType.TAKE_PICTURE || type == MediaSourceType.RECORD_VIDEO) {
            packageName = "com.sec.android.app.camera";

        } else if (type == MediaSourceType.ADD_DOC || type == MediaSourceType.ADD_MYFILES
                || type == MediaSourceType.ADD_PDF) {
            packageName = "com.sec.android.app.myfiles";

        } else if (type == MediaSourceType.ADD_SOUND) {
            // This follows the ADD_SOUND branch of startActivityForAttachMedia: codes 1002 and
            // 1006 use the music sound picker, and other codes map to the file manager.
            switch (requestCode) {
                case 1002:
                case 1006:
                    packageName = "com.sec.android.app.music";
                    break;

                default:
                    packageName = "com.sec.android.app.myfiles";
                    break;
            }

        } else if (type == MediaSourceType.ADD_IMAGE || type == MediaSourceType.ADD_VIDEO) {
            packageName = "com.sec.android.gallery3d";

        } else if (type == MediaSourceType.ADD_MEMO) {
            packageName = "com.samsung.android.app.memo";

        } else if (type == MediaSourceType.ADD_SNOTE) {
            packageName = "com.samsung.android.snote";

        } else if (type == MediaSourceType.ADD_VCARD) {
            packageName = "com.android.contacts";

        } else if (type == MediaSourceType.RECORD_SOUND) {
            // Whichever recorder package is installed is used, and the voice note package is the
            // fallback.
            if (AppPackageUtil.isAppInstalled(getApplicationContext(),
                    "com.sec.android.app.voicerecorder")) {
                packageName = "com.sec.android.app.voicerecorder";
            } else {
                packageName = "com.sec.android.app.voicenote";
            }

        } else if (type == MediaSourceType.ADD_VCAL) {
            packageName = "com.android.calendar";
        }

        if (!TextUtils.isEmpty(packageName)) {
            try {
                // The data must be a package: URI for the app-details settings screen to show that
                // app.
                Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(Uri.fromParts("package", packageName, null));
                startActivity(intent);
            } catch (Exception e) {
                // Any failure to open the settings screen is logged and not passed on.
                QuickConnectLogger.logWarn(TAG, "launchAppInfo", "intent call exception: " + e);
            }
        }
    }

    /**
     * Check if we are in Lock task mode ?
     *
     * @return true if in Lock task mode else false
     */
    public final boolean isLockTaskMode() {
        if (activityManager != null && activityManager.isInLockTaskMode()) {
            QuickConnectLogger.logWarn(TAG, "isLockTaskMode", "cannot invoke action on isInLockTaskMode. return!");

            // With accessibility services on, the toast uses a different string.
            if (accessibilityManager != null && accessibilityManager.isEnabled()) {
                Toast.makeText(this, R.string.lock_to_app_toast_accessible, Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(this, R.string.lock_to_app_toast, Toast.LENGTH_LONG).show();
            }

            return true;
        }

        return false;
    }

    /**
     * Builds a launch intent for the chosen source type, records its request code in
     * pendingRequestCode and starts it through startPicker. Exceptions thrown while building the
     * intent are logged with the type and not rethrown.
     */
    public final void startActivityForAttachMedia(MediaSourceType type) {
        QuickConnectLogger.logDebug(TAG, "startActivityForAttachMedia", "type: " + type);

        Intent intent = new Intent();

        try {
            switch (type) {
                // Needs no child activity: it returns RESULT_OK at once with the CAPTURED_SCREEN
                // extra set to true.
                case CAPTURED_SCREEN: {
                    intent.putExtra("CAPTURED_SCREEN", true);

                    finishWithResult(Activity.RESULT_OK, intent);
                    break;
                }

                case ADD_DOC: {
                    pendingRequestCode = REQUEST_DOCUMENT;
                    intent.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
                    // The folder path is taken from the external storage root, so Documents sits
                    // directly under it.
                    intent.putExtra("FOLDERPATH", Environment.getExternalStorageDirectory() + "/Documents");
                    intent.putExtra("SELECTOR_CATEGORY_TYPE", 5);
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_IMAGE: {
                    pendingRequestCode = REQUEST_IMAGE;
                    intent.setAction("android.intent.action.MULTIPLE_PICK");
                    intent.setType("image/*");
                    intent.putExtra(Intent.EXTRA_LOCAL_ONLY, useLocalOnly);
                    // The ten-item limit is added only when requestCode is 1003, the code for
                    // which onCreate shows the print title.
                    if (requestCode == 1003) {
                        intent.putExtra("pick-max-item", 10);
                    }
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_VIDEO: {
                    pendingRequestCode = REQUEST_VIDEO;
                    intent.setAction("android.intent.action.MULTIPLE_PICK");
                    intent.setType("video/*");
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_SOUND: {
                    pendingRequestCode = REQUEST_SOUND;

                    // Code 1001 opens the file manager in the Sounds folder, and 1002 or 1006 open
                    // the music sound picker with multiple selection. Any other code starts no
                    // picker.
                    if (requestCode == 1001) {
                        intent.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
                        intent.putExtra("FOLDERPATH", Environment.getExternalStorageDirectory() + "/Sounds");
                        intent.putExtra("CONTENT_TYPE", "audio/*");
                        intent.putExtra("SELECTOR_CATEGORY_TYPE", 4);
                        startPicker(intent, pendingRequestCode);
                    } else if (requestCode == 1002
                            || requestCode == 1006) {
                        intent.setAction("com.sec.android.music.intent.action.SOUND_PICKER");
                        intent.setType("vnd.android.cursor.dir/audio");
                        intent.putExtra("isMultiple", true);
                        startPicker(intent, pendingRequestCode);
                    }
                    break;
                }

                case TAKE_PICTURE: {
                    pendingRequestCode = REQUEST_CAMERA;
                    intent.setAction("android.media.action.IMAGE_CAPTURE");
                    // An explicit class name sends the intent straight to this camera component
                    // instead of letting the system choose.
                    intent.setClassName("com.sec.android.app.camera", "com.sec.android.app.camera.Camera");
                    intent.putExtra("return-uri", true);
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case RECORD_VIDEO: {
                    pendingRequestCode = REQUEST_VIDEO_CAPTURE;
                    intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case RECORD_SOUND: {
                    pendingRequestCode = REQUEST_RECORD_SOUND;
                    intent.setAction(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_VCARD: {
                    pendingRequestCode = REQUEST_VCARD;
                    intent.setAction("android.intent.action.PICK");
                    intent.setType("text/x-vcard");
                    intent.putExtra("maxRecipientCount", 3000);
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_VCAL: {
                    pendingRequestCode = REQUEST_VCAL;
                    intent.setAction("android.intent.action.PICK");
                    // The data URI and the MIME type must be set together, because setType alone
                    // would clear the data URI.
                    intent.setDataAndType(CalendarContract.Calendars.CONTENT_URI,
                            "vnd.android.cursor.dir/vnd.samsung.calendar.*");
                    intent.putExtra("multiple_choice", true);
                    intent.putExtra("choice_limit", 300);
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_MYFILES: {
                    pendingRequestCode = REQUEST_MYFILES;
                    intent.setAction("com.sec.android.app.myfiles.PICK_DATA_MULTIPLE");
                    intent.putExtra("CONTENT_TYPE", "*/*");
                    intent.putExtra("JUST_SELECT_MODE", true);
                    intent.putExtra("file_display", "forwardable");
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_SNOTE: {
                    pendingRequestCode = REQUEST_SNOTE;
                    intent.setAction("android.intent.action.SNOTE_PICK");
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_MEMO: {
                    pendingRequestCode = REQUEST_MEMO;
                    intent.setAction("android.intent.action.PICK");
                    intent.setClassName("com.samsung.android.app.memo",
                            "com.samsung.android.app.memo.ExternalPicker");
                    intent.setType("application/vnd.samsung.memo");
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                case ADD_PDF: {
                    pendingRequestCode = REQUEST_PDF;
                    intent.setAction("com.sec.android.app.myfiles.PICK_DATA");
                    intent.putExtra("SELECTOR_CATEGORY_TYPE", 5);
                    intent.putExtra("CONTENT_TYPE", "application/pdf");
                    startPicker(intent, pendingRequestCode);
                    break;
                }

                default:
                    break;
            }
        } catch (Exception e) {
            QuickConnectLogger.logWarn(TAG, "startActivityForAttachMedia", "type: "
                    + type + "- exception :" + e.toString());
        }
    }

    /**
     * Clears pendingRequestCode only when the returned code matches, so onDestroy does not try to
     * close a request that has already answered. It then finishes with the child's resultCode and
     * data unchanged; for example, a cancelled picker makes this activity return RESULT_CANCELED.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        QuickConnectLogger.logDebug(TAG, "onActivityResult", "resultCode :" + resultCode + ", requestCode :" + requestCode);

        if (pendingRequestCode == requestCode) {
            pendingRequestCode = 0;
        }

        finishWithResult(resultCode, data);
    }

    /**
     * Sets up the whole screen only when a launching intent exists; otherwise no content view or
     * listeners are installed.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        if (intent != null) {
            winsetHelper = GUIUtil.getInstance(getApplicationContext());

            // Defaults to 1001 when the extra is missing, which falls to the send-content title
            // and the file-manager sound picker.
            requestCode = intent.getIntExtra("request_code", 1001);
            QuickConnectLogger.logDebug(TAG, "onCreate", "requestCode: " + requestCode);

            // Only the 1006 flow can allow non-local images, and only when
            // isChromecastRemoteAvailable reports version 2 or higher.
            if (requestCode == 1006) {
                useLocalOnly = !isChromecastRemoteAvailable();
            }

            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // A missing inflater is treated as fatal, so it is logged and thrown here.
            if (inflater == null) {
                QuickConnectLogger.logErrorMessage(TAG, "onCreate", "mInflater is null");
                throw new NullPointerException("MediaSourceSelector::MyAdapter mInflater is null");
            }

            // FLAG_DIM_BEHIND together with a dim amount of 0.3 darkens whatever is behind this
            // window.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getWindow().setDimAmount(0.3f);
            getWindow().setNavigationBarColor(2);

            // The adapter receives requestCode, so the sources listed can vary with the launching
            // flow.
            MediaSourceAdapter adapter = new MediaSourceAdapter(this, requestCode);

            setContentView(R.layout.ft_list_content);

            gridView = (GridView) findViewById(R.id.resolver_list);
            gridView.setAdapter(adapter);

            // With fewer than four items, the column count equals the item count; for example,
            // three sources give three columns. Four or more keep the layout's own column setting.
            int length = adapter.getCount();
            if (length < 4) {
                gridView.setNumColumns(length);
            }

            overridePendingTransition(R.anim.main_start_animator, 0);

            gridView.setOnItemClickListener(new ItemClickListener(this));

            gridView.setOnItemLongClickListener(new ItemLongClickListener(this));

            gridView.setOnTouchListener(new AccessibilityTouchListener(this));

            drawerLayout =
                    (ResolverDrawerLayout) findViewById(R.id.contentPanel);
            // The drawer listeners are attached only when the layout contains contentPanel, but
            // startPicker later uses drawerLayout without a null check.
            if (drawerLayout != null) {
                drawerLayout.setOnCloseListener(new CloseClickListener(this));
                drawerLayout.setOnTouchListener(new AccessibilityTouchEventListener(this));
            }

            // The title size comes from a dimension id that winsetHelper selects from the base
            // title dimension, and it is applied in pixels.
            final TextView textView = (TextView) findViewById(R.id.title);
            // set the textSize of title
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    getResources().getDimension(winsetHelper
                            .getDeltaDimenId(R.dimen.winset_chooser_activity_title_text_size)));

            // Codes 1002 and 1006 show the play title, 1003 shows the print title, and every other
            // code, including the default 1001, shows the send title.
            switch (requestCode) {
                case 1002:
                case 1006:
                    setTitle(getString(R.string.action_play_content));
                    textView.setText(R.string.action_play_content);
                    break;

                case 1003:
                    setTitle(getString(R.string.action_print));
                    textView.setText(R.string.action_print);
                    break;

                default:
                    setTitle(getString(R.string.action_send_content));
                    textView.setText(R.string.action_send_content);
                    break;
            }

            SconnectManager sconnectManager =
                    SconnectManager.peekInstance();
            // Sets device select mode on the shared P2P manager each time this screen is created.
            sconnectManager.getP2pManager().setDeviceSelectMode(true);

            // These services are looked up last, so isLockTaskMode skips its checks if it runs
            // before this point or when the launch intent was null.
            activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            accessibilityManager = (AccessibilityManager) getSystemService(Context.ACCESSIBILITY_SERVICE);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * If a child picker is still outstanding, finishActivity closes it along with this activity;
     * for example, destroying the screen while the gallery is open also ends that gallery request.
     */
    @Override
    protected void onDestroy() {
        QuickConnectLogger.logDebug(TAG, "onDestroy", " -- ");

        if (pendingRequestCode != 0) {
            QuickConnectLogger.logDebug(TAG, "onDestroy", "finishActivity : "
                    + pendingRequestCode);
            finishActivity(pendingRequestCode);
        }

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The exit animation is applied right after the finish done by super, which is when a
        // pending transition override takes effect.
        overridePendingTransition(0, R.anim.main_end_animator);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The drawer layout is refreshed before the framework handles the new configuration, but
        // only if it was found in onCreate.
        if (drawerLayout != null) {
            drawerLayout.updateLayout(MediaSourceSelector.this, null, 0);
        }
        super.onConfigurationChanged(newConfig);
    }
}

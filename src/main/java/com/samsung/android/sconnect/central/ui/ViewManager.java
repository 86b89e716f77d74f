/*
 * Builds and maintains the whole main screen of the device-connection display: a paged strip of
 * the user's own devices, a vertical list of nearby devices, an action bar, a tips card, and an
 * inline action list that opens under a chosen nearby device. The constructor only stores
 * listeners and shared lists; setUpViews must run before any other view method, because it
 * inflates the layout and assigns every view field. The caller adds and removes device items, and
 * those items also live in the shared nearbyDevices and deviceItems lists. Expanding the action
 * list disables and dims every other item, and collapsing it restores them. Most visibility
 * choices read display.layoutState and display.isDiscovering().
 */
package com.samsung.android.sconnect.central.ui;

import android.animation.LayoutTransition;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.HoverPopupWindow;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.samsung.android.compat.ViewCompat;
import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.mydevice.MyDevicePageAdapter;
import com.samsung.android.sconnect.central.ui.mydevice.MyDeviceViewPager;
import com.samsung.android.sconnect.common.device.SconnectDevice;
import com.samsung.android.sconnect.common.util.FeatureUtil;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.SconnectUtils;

import java.util.ArrayList;

/**
 * Holds the views of a single SconnectDisplay. Its methods touch views directly, so they are meant
 * to be called on that activity's UI thread.
 */
public final class ViewManager
{

    /**
     * The same object as display, kept under its Context type for resource and inflater calls.
     */
    private Context context;
    SconnectDisplay display;
    private Resources resources;
    private View.OnClickListener clickListener;
    private PopupMenu.OnMenuItemClickListener menuItemClickListener;
    private AdapterView.OnItemClickListener itemClickListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    /**
     * contentType and contentCount go to resourceHelper.getShareLabel to build the
     * selected-content label. A count of zero hides that row in updateSelectedContent.
     */
    private int contentType;
    private int contentCount;

    /**
     * Window size in pixels, filled by updateDisplaySize. The tablet window height and the
     * my-device page item widths are worked out from these.
     */
    private int displayWidth;
    private int displayHeight;
    /**
     * Theme list heights, plus the action list divider and margin, all read in setUpViews. They
     * stay zero until then, so any height worked out earlier comes out as zero.
     */
    private int listItemHeightSmall;
    private int listItemHeight;
    private int actionListDividerHeight;
    private int actionListMargin;
    /**
     * Top of yourDeviceInfoLayout, recorded when the action list expands. collapseActionList
     * compares it with the current top to tell whether the layout moved.
     */
    private int savedInfoLayoutTop;

    /**
     * Nearby DeviceItems, shared with the display. removeNearbyDeviceView removes entries from it,
     * and the expand and collapse code walks it to enable or disable items.
     */
    ArrayList nearbyDevices;
    /**
     * The user's own DeviceItems, shared with the caller. removeMyDeviceView removes entries, and
     * expand and collapse use it to set the enabled and dimmed state.
     */
    private ArrayList deviceItems;
    /**
     * Item views shown by the my-device pager. The adapter is built on this same list, so every
     * change here is followed by notifyDataSetChanged.
     */
    private ArrayList myDeviceViews;

    private static final String TAG = "ViewManager";

    /**
     * Action entries shared with NearbyActionAdapter. Its size sets the expanded list height, and
     * it is searched for the values 108 and 102 as boxed Integers.
     */
    private ArrayList actionItems;

    private NearbyActionAdapter actionListAdapter;
    MyDevicePageAdapter myDeviceAdapter;
    LinearLayout nearbyList;

    ViewGroup myDeviceLayout;
    private ViewGroup yourDeviceInfoLayout;
    private LinearLayout stubDeviceLayout;
    private LinearLayout tipsCardCloseBtnLayout;
    private LinearLayout initiatingLayout;
    private ViewGroup tipsCardLayout;

    private RelativeLayout actionBar;
    private LinearLayout actionBarBtnLayout;
    private ImageView actionBarBackBtn;
    private LinearLayout selectedContent;
    CheckBox selectedContentCheckbox;
    private TextView selectedContentText;

    LinearLayout refreshBtn;
    TextView refreshBtnText;
    private TextView settingBtn;
    private LinearLayout nearbyActionListLayout;
    ListView actionList;
    private PopupMenu settingMenu;
    ScrollView deviceListScrollView;
    /**
     * Set to true by updateSettingMenu when neither the help item nor the China item is visible.
     * From then on showSettingMenu returns false, and the tablet layout uses the full-height form.
     */
    private boolean noSettingMenu = false;

    private TextView noDevicesTextView = null;
    RelativeLayout noDevicesInfoLayout = null;
    private TextView yourDeviceInfoTextView = null;

    private Typeface typefaceLight;
    private Typeface typefaceBold;

    private MyDeviceViewPager myDevicePager;

    private GUIUtil resourceHelper;

    /**
     * Set to true by showSettingMenu so a second call does not show the menu twice.
     * dismissSettingMenu does not clear it.
     */
    boolean settingMenuShowing = false;

    boolean refreshPending = false;

    /**
     * Extra distance the scroll view has to move for the expanded action list to be fully in view.
     * expandActionList computes it, and it is package-visible so helper runnables can read it.
     */
    int actionListOffset = 0;

    /**
     * Theme ripple background resources, -1 until setUpViews resolves them. updateButtonBackground
     * uses the borderless one.
     */
    int selectableItemBackgroundRes = -1;
    private int selectableItemBorderlessRes = -1;

    /**
     * Last value given to setFocusableAll. setUpViews applies it again to the new views it
     * creates.
     */
    private boolean focusable = true;

    /**
     * listener for change myDevicePager(layer pager).
     */
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    /**
     * create the view manager for the display context.
     */
    public ViewManager(Context context, View.OnClickListener clickListener,
            PopupMenu.OnMenuItemClickListener menuItemClickListener, AdapterView.OnItemClickListener itemClickListener,
            CompoundButton.OnCheckedChangeListener checkedChangeListener, int contentType, int contentCount,
            ArrayList nearbyDevices, ArrayList deviceItems, GUIUtil resourceHelper, ArrayList actionItems)
    {

        // The context must be a SconnectDisplay, or the cast below throws ClassCastException.
        // display must be assigned before updateDisplaySize, which reads its window manager.
        this.context = context;
        this.display = (SconnectDisplay) this.context;
        this.clickListener = clickListener;
        this.menuItemClickListener = menuItemClickListener;
        this.itemClickListener = itemClickListener;
        this.checkedChangeListener = checkedChangeListener;

        this.contentType = contentType;
        this.contentCount = contentCount;

        this.nearbyDevices = nearbyDevices;
        this.deviceItems = deviceItems;

        this.resources = this.context.getResources();
        this.resourceHelper = resourceHelper;
        this.actionItems = actionItems;

        // Reads the window size now so displayWidth and displayHeight are set before setUpViews
        // sizes the tablet window and the pager items.
        updateDisplaySize();

        // Both faces come from the same family. The regular one is used for a collapsed device
        // name, the bold one for the expanded name on non-tablet devices.
        typefaceLight = Typeface.create("sec-roboto-light", Typeface.NORMAL);
        typefaceBold = Typeface.create("sec-roboto-light", Typeface.BOLD);

        // Created once and kept for the life of this object. The pager adapter made in setUpViews
        // holds this same list.
        myDeviceViews = new ArrayList();
    }

    /**
     * refresh my device pager and nearby list.
     */
    private void refreshDeviceList() {
        // Needs myDeviceAdapter and myDevicePager to be assigned, which is why setUpViews calls it
        // only after setting up the pager.
        QuickConnectLogger.logDebug(TAG, "refreshDeviceList", "");

        // The pager is refreshed only while the screen is in a live state. When the state is NONE
        // or FINISHING, only the nearby-list refresh below is posted.
        if (deviceItems != null && display.layoutState != ViewState.NONE
                && display.layoutState != ViewState.FINISHING) {
            myDeviceAdapter.notifyDataSetChanged();
            // Jumps back to the page the adapter reports as current, because notifyDataSetChanged
            // may have changed the page count.
            myDevicePager.setCurrentItem(myDeviceAdapter.getCurrentPage());
            refreshMyDevicePager();
        }

        // Posted so it runs after the current layout pass, once nearbyList has been measured.
        nearbyList.post(new DeviceListRefresher(this));
    }

    /**
     * hide nearby list view.
     */
    private void hideNearbyList() {
        nearbyList.setVisibility(View.GONE);
    }

    /**
     * show my device list view.
     */
    private void showMyDeviceLayout() {
        myDeviceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * hide my device list view.
     */
    private void hideMyDeviceLayout() {
        myDeviceLayout.setVisibility(View.GONE);
    }

    /**
     * Update setting menu items and the setting button.
     */
    private void updateSettingMenu() {
        // Builds the More menu from two checks. A failed package lookup leaves isOnDeviceHelp
        // false rather than stopping the setup.
        boolean isChina = FeatureUtil.isChinaNalSecurity();
        boolean isOnDeviceHelp = false;

        try {
            // The help item is shown only when the help package exists and its versionCode ends in
            // the digit 2 (versionCode % 10 == 2).
            isOnDeviceHelp = context.getPackageManager().getPackageInfo("com.samsung.helphub", 0).versionCode % 10 == 2;
        } catch (PackageManager.NameNotFoundException e) {
            QuickConnectLogger.logWarn(TAG, "setSettingButton", "NameNotFoundException: com.samsung.helphub");
        }

        QuickConnectLogger.logVerbose(TAG, "setSettingButton", "isChina: " + isChina + ", isOnDeviceHelp: "
                + isOnDeviceHelp);

        settingMenu.getMenu().findItem(R.id.help_menu).setVisible(isOnDeviceHelp);
        settingMenu.getMenu().findItem(R.id.china_popup_menu).setVisible(isChina);

        // The title string id goes through the overlay lookup, so a replacement string resource
        // can be used for the visibility item.
        settingMenu.getMenu()
                .findItem(R.id.device_visibility_menu)
                .setTitle(resourceHelper.getOverlayStringId(R.string.settings_set_device_visibility));

        // With at least one extra item the button stays a More menu. With none, it becomes a plain
        // Settings button and noSettingMenu is set to true.
        if (isOnDeviceHelp || isChina) {
            settingBtn.setContentDescription(context.getString(R.string.tb_ps_button, settingBtn.getText()));
        } else {
            QuickConnectLogger.logWarn(TAG, "setSettingButton", "no menu, change More button to Settings");
            noSettingMenu = true;
            settingBtn.setText(R.string.settings);
            settingBtn.setContentDescription(context.getString(R.string.tb_ps_button,
                    context.getString(R.string.tb_settings)));
        }
    }

    /**
     * height of a list of count small items plus dividers and margins.
     */
    private int calcMyDeviceListHeight(int count) {
        // Example: small item 48, count 3, divider 1, margin 8 gives 48*3 + 2 + 16 = 162 pixels.
        return listItemHeightSmall * count + actionListDividerHeight * 2 + actionListMargin * 2;
    }

    /**
     * height of a list of count items of the given height plus dividers and margins.
     */
    private int calcNearbyListHeight(int count, int myDeviceItemHeigt) {
        // Like calcMyDeviceListHeight, but with a caller-given item height. Example: count 2,
        // height 72, divider 1, margin 8 gives 144 + 2 + 16 = 162.
        return count * myDeviceItemHeigt + actionListDividerHeight * 2 + actionListMargin * 2;
    }

    /**
     * enable or disable click, focus and sound of a device item.
     */
    private void setDeviceItemEnabled(final DeviceItem deviceItem, final boolean enabled) {
        // Used to gray out the items that are not selected while an action list is open. It sets
        // sound, focus, the icon background state and the click behavior together.
        final View v = deviceItem.getView();
        v.setSoundEffectsEnabled(enabled);
        ((ImageView) v.findViewById(R.id.device_icon_background)).setEnabled(enabled);
        v.setFocusable(enabled);

        // The background comes back 300 ms later through SetBackgroundTask, not at once, and the
        // normal click listener and no touch listener are restored.
        if (enabled) {
            v.postDelayed(new SetBackgroundTask(this, v), 300);
            v.setOnClickListener(clickListener);
            v.setOnTouchListener(null);
        } else {
            // A disabled item loses its ripple background, and its clicks go to a
            // SelectionClearListener in place of the normal click listener.
            v.setBackground(null);

            v.setOnClickListener(new SelectionClearListener(this));
        }
    }

    /**
     * Enabled & dimmed
     */
    private void setDeviceItemState(final DeviceItem deviceItem, final boolean enabled, final boolean dimmed) {
        // Applies the enabled state first, then the dimmed look. Dimmed sets alpha 102 of 255
        // (about 40%) on the icon and its background and switches to the dim text colors.
        setDeviceItemEnabled(deviceItem, enabled);
        final View v = deviceItem.getView();
        final ImageView deviceIcon = (ImageView) v.findViewById(R.id.device_icon);
        final TextView deviceName = (TextView) v.findViewById(R.id.device_name);
        final TextView deviceStateTextView = (TextView) v.findViewById(R.id.mydevice_state);
        final ImageView deviceIconBackground = (ImageView) v.findViewById(R.id.device_icon_background);

        if (dimmed) {
            deviceIcon.setImageAlpha(102);
            deviceIconBackground.setImageAlpha(102);
            deviceName.setTextColor(resources.getColor(R.color.text_1_dim));
            deviceStateTextView.setTextColor(resources.getColor(R.color.text_3_dim));
        } else {
            deviceIcon.setImageAlpha(255);
            deviceIconBackground.setImageAlpha(255);
            deviceName.setTextColor(resources.getColor(R.color.text_1));
            deviceStateTextView.setTextColor(resources.getColor(R.color.text_3));
        }
    }

    /**
     * update informative text (your device is currently visible to nearby devices.)
     */
    public final void updateVisibilityText() {
        // Fills the visibility sentence with the current device name. setUpViews must have
        // assigned yourDeviceInfoTextView first.
        yourDeviceInfoTextView.setText(context.getString(
                resourceHelper.getOverlayStringId(R.string.your_device_ps_is_currently_visible_to_nearby_devices),
                SconnectUtils.getDeviceName(context)));
    }

    /**
     * set default views.
     */
    public final void setUpViews()
    {
        // Inflates the main layout and assigns every view field that the other public methods use.
        // It must run before them, and running it again after setContentView replaces all view
        // references.
        QuickConnectLogger.logDebug(TAG, "setViews", "");

        display.setContentView(R.layout.main);
        GUIUtil.setPrivateWindowFlag(display.getWindow());
        WindowManager.LayoutParams params = display.getWindow().getAttributes();

        // On tablets the activity becomes a dimmed floating window. It is full height, aligned to
        // the bottom, when there is no setting menu or the tips popup is on, and half height
        // otherwise.
        if (FeatureUtil.isTablet())
        {
            int dialogElevationShadowSize = (int) resources
                    .getDimension(R.dimen.dialog_elevation_shadow_size);
            int fixedWidth = (int) resources.getDimension(R.dimen.activity_width);
            int fixedHeight;
            // noSettingMenu is set only inside updateSettingMenu, which is called further down, so
            // on the first call this choice depends on tipsPopupEnabled alone.
            if (noSettingMenu || display.tipsPopupEnabled)
            {
                fixedHeight = displayHeight - (int) resources.getDimension(R.dimen.activity_top_margin);
            } else
            {
                fixedHeight = (int) resources.getDimension(R.dimen.activity_half_height);
            }

            // Change root layout params for inner views to fit.
            LinearLayout rootviewLayout = (LinearLayout) display.findViewById(R.id.rootview);
            if (rootviewLayout != null)
            {
                FrameLayout.LayoutParams rootviewParams = (FrameLayout.LayoutParams) rootviewLayout.getLayoutParams();
                if (rootviewParams == null)
                {
                    rootviewParams = new FrameLayout.LayoutParams(fixedWidth, fixedHeight);
                } else
                {
                    rootviewParams.width = fixedWidth;
                    rootviewParams.height = fixedHeight;
                }

                if (noSettingMenu || display.tipsPopupEnabled)
                {
                    rootviewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                } else
                {
                    rootviewParams.gravity = Gravity.CENTER;
                }

                rootviewLayout.setLayoutParams(rootviewParams);
            }
            // The window is wider than the root view by one shadow on each side. Example: shadow
            // 24, width 600 gives 648. In the half-height form the top margin is added above and
            // below the root height.
            if (noSettingMenu || display.tipsPopupEnabled)
            {
                params.width = (dialogElevationShadowSize * 2) + fixedWidth;
                params.height = displayHeight;
            } else
            {
                params.width = (dialogElevationShadowSize * 2) + fixedWidth;
                params.height = (int) resources.getDimension(R.dimen.activity_top_margin) * 2 + fixedHeight;
            }
            params.verticalMargin = 0;
            params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            // dim behind the popup
            params.dimAmount = 0.3f;
            display.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        display.getWindow().setAttributes(params);

        // Select resource ID for background ripple effect
        TypedValue value = new TypedValue();
        // Both attribute values are resolved here, before updateButtonBackground runs below, so
        // that method gets a real resource id in place of -1.
        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, value, true);
        selectableItemBackgroundRes = value.resourceId;

        context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, value, true);
        selectableItemBorderlessRes = value.resourceId;

        // Get Height values from Themes
        listItemHeightSmall = GUIUtil.getAttributeDimension(context, new int[] {
            android.R.attr.listPreferredItemHeightSmall
        });
        listItemHeight = GUIUtil.getAttributeDimension(context, new int[] {
            android.R.attr.listPreferredItemHeight
        });

        QuickConnectLogger.logDebug(TAG, "setViews",
                "list height (1): " + String.valueOf(listItemHeightSmall) + ", list height (2): "
                        + String.valueOf(listItemHeight));

        actionListDividerHeight = (int) resources.getDimension(R.dimen.action_list_divider_height);
        actionListMargin = (int) resources.getDimension(R.dimen.action_list_margin);

        // Inflating the stub replaces it in the layout. A second setUpViews finds it again only
        // because setContentView reinflates R.layout.main.
        stubDeviceLayout = (LinearLayout) ((ViewStub) display.findViewById(R.id.stub_device_layout)).inflate();

        TextView textView = (TextView) display.findViewById(R.id.initiating_text);

        // Text sizes come from delta dimension ids that resourceHelper resolves, so font scaling
        // follows its rules in place of the XML sizes.
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(resourceHelper
                        .getDeltaDimenId(R.dimen.winset_dialog_body_text_size)));

        initiatingLayout = (LinearLayout) display.findViewById(R.id.initiating_layout);
        initiatingLayout.setVisibility(View.GONE);

        tipsCardLayout = (ViewGroup) display.findViewById(R.id.tips_card_layout);

        tipsCardCloseBtnLayout = (LinearLayout) display.findViewById(R.id.tips_card_close_btn_layout);
        tipsCardCloseBtnLayout.setContentDescription(context.getString(R.string.close) + " "
                + context.getString(R.string.tb_button));
        // Sets a hover popup type on the close button and puts the Close label in the popup window
        // when the platform returns one.
        ViewCompat.setHoverPopupType(tipsCardCloseBtnLayout, 1);
        {
            HoverPopupWindow mHoverPopup = ViewCompat.getHoverPopupWindow(tipsCardCloseBtnLayout);
            if (mHoverPopup != null)
            {
                mHoverPopup.setContent(context.getString(R.string.close));
            }
        }
        tipsCardCloseBtnLayout.setOnClickListener(clickListener);

        TextView tipsCardTitleView = (TextView) display.findViewById(R.id.tips_card_title_text);
        tipsCardTitleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(resourceHelper
                .getDeltaDimenId(R.dimen.winset_card_type_title_text_size)));
        TextView tipsCardBodyView = (TextView) display.findViewById(R.id.tips_card_body_text);
        tipsCardBodyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(resourceHelper
                .getDeltaDimenId(R.dimen.winset_card_type_body_text_size)));

        /**
         * set up for mydevice layout.
         */
        myDeviceLayout = (ViewGroup) display.findViewById(R.id.mydevice_layout);

        yourDeviceInfoLayout = (ViewGroup) display.findViewById(R.id.your_device_info_layout);

        /**
         * set up for nearby list layout.
         */
        nearbyList = (LinearLayout) display.findViewById(R.id.nearby_list);

        // The adapter is built only once and then kept. On later calls it is given the new
        // indicator layout, page size and item widths for the new layout.
        if (myDeviceAdapter == null)
        {
            myDeviceAdapter = new MyDevicePageAdapter(context, myDeviceViews,
                    (LinearLayout) display.findViewById(R.id.page_indicator));
        }

        myDeviceAdapter.setIndicatorLayout((LinearLayout) display.findViewById(R.id.page_indicator));
        myDeviceAdapter.setPageSize(resources.getInteger(R.integer.my_device_page_num));
        myDeviceAdapter.updateItemLayoutParams(displayWidth);

        myDevicePager = (MyDeviceViewPager) display.findViewById(R.id.my_device_pager);
        myDevicePager.setAdapter(myDeviceAdapter);
        // Pager set-up has to come before refreshDeviceList, which uses both myDeviceAdapter and
        // myDevicePager.
        myDevicePager.setOnPageChangeListener(pageChangeListener);

        // Refresh device lists
        refreshDeviceList();

        selectedContent = (LinearLayout) display.findViewById(R.id.selected_content);
        selectedContentCheckbox = (CheckBox) display.findViewById(R.id.selected_content_checkbox);
        selectedContentText = (TextView) display.findViewById(R.id.selected_content_text);
        deviceListScrollView = (ScrollView) display.findViewById(R.id.device_list_scrollView);

        refreshBtn = (LinearLayout) display.findViewById(R.id.refresh_btn);
        refreshBtnText = (TextView) display.findViewById(R.id.refresh_btn_text);
        refreshBtnText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                resources.getDimension(resourceHelper.getDeltaDimenId(R.dimen.winset_action_button_text_size)));

        refreshBtnText.setContentDescription(context.getString(R.string.tb_ps_button,
                context.getString(R.string.tb_refresh)));

        refreshBtn.setContentDescription(context.getString(R.string.tb_ps_button,
                context.getString(R.string.tb_refresh)));

        settingBtn = (TextView) display.findViewById(R.id.setting_btn);
        settingBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(resourceHelper
                .getDeltaDimenId(R.dimen.winset_action_button_text_size)));

        refreshBtn.setOnClickListener(clickListener);
        refreshBtnText.setOnClickListener(clickListener);
        settingBtn.setOnClickListener(clickListener);

        // Runs after settingBtn and refreshBtnText are assigned and the borderless resource is
        // resolved.
        updateButtonBackground();

        actionBar = (RelativeLayout) display.findViewById(R.id.actionbar);

        actionBarBtnLayout = (LinearLayout) display.findViewById(R.id.actionbar_btn_layout);
        actionBarBtnLayout.setOnClickListener(clickListener);
        actionBarBtnLayout.setContentDescription(display.getString(R.string.tb_navigate_up) + " "
                + display.getString(R.string.tb_button));
        
        actionBarBackBtn = (ImageView) display.findViewById(R.id.actionbar_back_btn);
        ViewCompat.setHoverPopupType(actionBarBackBtn, 1);
        actionBarBackBtn.setContentDescription(display.getString(R.string.tb_navigate_up));

        // Taps anywhere on the selected-content row go through CheckToggleListener, and changes of
        // the checkbox state go to the caller's listener.
        selectedContent.setOnClickListener(new CheckToggleListener(this));

        selectedContentCheckbox.setOnCheckedChangeListener(checkedChangeListener);

        String label = resourceHelper.getShareLabel(contentType, contentCount);

        selectedContentText.setText(label);
        selectedContentText.setContentDescription(label);

        // The menu is anchored to settingBtn and aligned to its end edge. It has to exist before
        // updateSettingMenu, which finds items in it.
        settingMenu = new PopupMenu(context, settingBtn, Gravity.END);
        settingMenu.getMenuInflater().inflate(R.menu.setting_menu, settingMenu.getMenu());
        settingMenu.setOnMenuItemClickListener(menuItemClickListener);
        settingMenu.setOnDismissListener(new SettingMenuDismissListener(this));
        updateSettingMenu();

        // The action list is inflated with no parent. expandActionList later inserts it into
        // nearbyList below the chosen device.
        actionListAdapter = new NearbyActionAdapter(context, actionItems);
        nearbyActionListLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.nearby_action_list, null);

        actionList = (ListView) nearbyActionListLayout.findViewById(R.id.action_list);
        actionList.setAdapter(actionListAdapter);
        actionList.setOnItemClickListener(itemClickListener);

        // The touch listener is bound to this manager; NoInterceptTouchListener decides how list
        // touches are handled.
        actionList.setOnTouchListener(new NoInterceptTouchListener(this));

        // Needs actionListAdapter, which was created just above, because updateSelectedContent
        // passes the content-ready flag to it.
        updateSelectedContent();

        // Posted so RootHeightUpdater runs after the scroll view is laid out.
        deviceListScrollView.post(new RootHeightUpdater(this));

        // No devices found layout
        noDevicesInfoLayout = (RelativeLayout) LayoutInflater.from(display).inflate(
                R.layout.nearby_list_info_layout, null);
        noDevicesTextView = (TextView) noDevicesInfoLayout.findViewById(R.id.no_devices_text_view);
        noDevicesTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                context.getResources().getDimension(
                        resourceHelper.getDeltaDimenId(R.dimen.winset_no_results_found_text_size)));

        // Your device is currently visible to nearby devices
        yourDeviceInfoTextView = (TextView) display.findViewById(R.id.your_device_info_text_view);
        updateVisibilityText();

        if (display.tipsPopupEnabled)
        {
            showTipsCard();
        } else
        {
            hideTipsCard();
        }

        // Chooses the start screen from the saved layout state: the my-device detail, an empty
        // screen (NONE), the initiating spinner, or else scanning or idle depending on whether
        // discovery is running.
        if (display.layoutState == ViewState.MYDEVICE) {
            hideStubDeviceLayout();
            setActionBarMode(ViewState.MYDEVICE);
            display.showMyDeviceDetail(display.getSelectedMyDevice());
        } else if (display.layoutState == ViewState.NONE) {
            hideInitiatingLayout();
            nearbyList.setVisibility(View.GONE);
        } else if (display.layoutState == ViewState.INITIATING) {
            showInitiating();
        } else {
            if (display.isDiscovering()) {
                showScanning();
            } else {
                showNoScanState();
            }
        }

        // Views were just recreated, so the focus setting saved in the field is applied to them
        // again.
        setFocusableAll(focusable);
    }

    /**
     * Update the nearby device item view for the device.
     */
    public final void setDeviceItemView(final DeviceItem deviceItem) {
        // Binds a nearby item's view to its DeviceItem. The tag on device_layout lets the shared
        // click listener tell which device was tapped.
        final View v = deviceItem.getView();
        final ImageView deviceIcon = (ImageView) v.findViewById(R.id.device_icon);
        final ImageView deviceIconBackground = (ImageView) v.findViewById(R.id.device_icon_background);
        final TextView deviceName = (TextView) v.findViewById(R.id.device_name);
        final View nearbyDeviceLayout = v.findViewById(R.id.device_layout);

        nearbyDeviceLayout.setTag(deviceItem);
        nearbyDeviceLayout.setOnClickListener(clickListener);

        final DeviceItem selectedDevice = display.getSelectedDevice();

        // A custom bitmap is drawn on the background view and the foreground icon is cleared.
        // Without a bitmap, the icon and background come from tables indexed by type.
        if (deviceItem.getDevice().getIcon() != null) {
            deviceIcon.setImageResource(android.R.color.transparent);
            deviceIconBackground.setImageBitmap(deviceItem.getDevice().getIcon());
        } else {
            int deviceType = deviceItem.getDevice().getDeviceType();

            // Types outside 1 to 23 fall back to 23, so the index type-1 stays within 0 to 22.
            // Example: type 0 or 40 becomes 23, which uses entry 22.
            if (deviceType <= 0 || deviceType > 23) {
                deviceType = 23;
            }
            deviceIcon.setImageResource(GUIUtil.actionListIcons[deviceType - 1]);
            deviceIconBackground.setImageResource(GUIUtil.nearbyDeviceIconBackgrounds[deviceType - 1]);
        }

        String displayName = deviceItem.getDevice().getDisplayName();
        String typeName = resourceHelper.getDeviceTypeName(deviceItem.getDevice().getDeviceType());
        deviceName.setText(displayName);

        ViewCompat.setHoverPopupType(deviceName, 2);

        // The accessibility text joins the type name, the display name and the double-tap hint.
        nearbyDeviceLayout.setContentDescription(typeName + ", " + displayName + ", "
                + context.getString(R.string.tb_double_tap_to_open_menu));

        int deviceNetType = deviceItem.getDevice().getNetType();
        QuickConnectLogger.logVerbose(
                TAG,
                "updateNearbyDeviceView",
                deviceItem.getDevice().getDisplayName() + ", deviceNetType : " + deviceNetType
                        + ", isMyGroupDevice : " + deviceItem.getDevice().isMyGroupDevice());

        // While another device is expanded, a newly drawn item starts disabled so it matches the
        // others that expandActionList disabled.
        if (selectedDevice != null && !selectedDevice.equals(deviceItem)) {
            setDeviceItemEnabled(deviceItem, false);
        }

        v.invalidate();
    }

    /**
     * Update the my device item view and styles for the device.
     * 
     * @param deviceItem device item
     * @param originalView previous view (if device is updating)
     */
    public final void updateMyDeviceView(DeviceItem deviceItem, View originalView)
    {
        // Fills a my-device item from its device state: icon, name, status text and enabled or
        // dimmed look. It is called for new items and whenever a device changes.
        final View v = deviceItem.getView();
        final SconnectDevice device = deviceItem.getDevice();
        final ImageView deviceIcon = (ImageView) v.findViewById(R.id.device_icon);
        final ImageView deviceIconBackground = (ImageView) v.findViewById(R.id.device_icon_background);
        final TextView deviceName = (TextView) v.findViewById(R.id.device_name);
        final View myDeviceLayout = v.findViewById(R.id.my_device_layout);

        myDeviceLayout.setTag(deviceItem);
        myDeviceLayout.setOnClickListener(clickListener);

        if (device.getIcon() != null) {
            deviceIcon.setImageResource(android.R.color.transparent);
            deviceIconBackground.setImageBitmap(device.getIcon());
        } else {
            // Same clamp as for nearby items: a type outside 1 to 23 becomes 23. The icon here
            // also gets a color filter from the matching iconColors entry.
            int deviceType = device.getDeviceType();

            if (deviceType <= 0 || deviceType > 23) {
                deviceType = 23;
            }
            deviceIcon.setImageResource(GUIUtil.myDeviceIcons01[deviceType - 1]);
            deviceIcon.setColorFilter(resources.getColor(GUIUtil.iconColors[deviceType - 1]));
            deviceIconBackground.setImageResource(GUIUtil.myDeviceIconBackgrounds[deviceType - 1]);
        }

        String displayName = device.getDisplayName();
        String typeName = resourceHelper.getDeviceTypeName(device.getDeviceType());
        deviceName.setText(displayName);

        final boolean slinkConnected = device.isConnected();
        final boolean localDeviceConnected = device.isConnectable();
        final boolean connected = device.isSetup();
        final boolean smartlyConnected = device.isGroupDevice();
        int deviceNetType = device.getNetType();

        QuickConnectLogger.logVerbose(
                TAG,
                "updateMyDeviceView",
                displayName + " isSlinkActive: " + slinkConnected + " isLocalDevice: " + localDeviceConnected
                        + " isConnected: " + connected + " isSmartlyConnect: " + smartlyConnected + " [deviceNetType]"
                        + deviceNetType);

        // A device is offline only when all four flags are false. It is enabled only when online
        // and no nearby device is expanded, so online items stay inactive while an action list is
        // open.
        final boolean offline = !slinkConnected && !localDeviceConnected && !smartlyConnected && !connected;
        final boolean enabled = !offline && display.getSelectedDevice() == null;

        setDeviceItemState(deviceItem, enabled, offline);

        // set mydevice state text
        if (device.getDeviceType() == 5) {

            // For type 5 the status is not-in-range when only the group flag is set. Otherwise it
            // depends on getMode(): mode 1 shows on, any other mode shows off.
            if (smartlyConnected && !slinkConnected && !localDeviceConnected && !connected) {
                ((TextView) v.findViewById(R.id.mydevice_state)).setText(R.string.my_device_not_range);
            } else {
                if (device.getMode() != 1) {
                    ((TextView) v.findViewById(R.id.mydevice_state)).setText(R.string.tv_off);
                } else {
                    ((TextView) v.findViewById(R.id.mydevice_state)).setText(R.string.tv_on);
                }
            }
        } else {
            // show battery level when available
            if ((deviceNetType & 0x1000) == 0x1000) {

                int mDeviceBatteryPercentage = deviceItem.getPosition();
                QuickConnectLogger.logDebug(TAG, "updateMyDeviceView", "[batteryLevel]" + mDeviceBatteryPercentage);

                if (mDeviceBatteryPercentage != -1) {
                    ((TextView) v.findViewById(R.id.mydevice_state)).setText(mDeviceBatteryPercentage + " %");
                } else {
                    ((TextView) v.findViewById(R.id.mydevice_state)).setText(R.string.connected);
                }
            } else {
                ((TextView) v.findViewById(R.id.mydevice_state)).setText(
                        offline ? R.string.not_available : R.string.available);
            }
        }

        // Built after the status text is set, so screen readers read the same status that is on
        // screen.
        myDeviceLayout.setContentDescription(typeName + ", " + displayName + ", "
                + ((TextView) v.findViewById(R.id.mydevice_state)).getText() + ", "
                + context.getString(R.string.tb_double_tap_to_view_device_info));

        v.invalidate();

        // Change final View if it was recreated
        if (originalView != null) {
            int index = myDeviceViews.indexOf(originalView);
            if (index >= 0) {
                myDeviceViews.set(index, v);
                myDeviceAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Set action bar mode, back button enabled / disabled
     */
    public final void setActionBarMode(ViewState state)
    {
        // MYDEVICE mode shows only the back button, on a flat bar with no elevation. Any other
        // state restores the elevated bar and the setting button.
        if(state == ViewState.MYDEVICE)
        {
            actionBar.setBackgroundColor(resources
                    .getColor(R.color.background_color_1));
            actionBar.setElevation(0);
            actionBarBtnLayout.setVisibility(View.VISIBLE);
            actionBarBackBtn.setColorFilter(resources
                    .getColor(R.color.background_color_2));
            selectedContent.setVisibility(View.GONE);
            refreshBtn.setVisibility(View.GONE);
            refreshBtnText.setVisibility(View.GONE);
            settingBtn.setVisibility(View.GONE);
            settingBtn.setTextColor(resources
                    .getColorStateList(R.drawable.action_bar_item_text_selector_2));
        }
        else
        {
            actionBar.setBackgroundColor(resources
                    .getColor(R.color.background_color_2));
            actionBar.setElevation(resources.getDimensionPixelSize(R.dimen.action_bar_elevation));
            actionBarBackBtn.setColorFilter(null);
            actionBarBtnLayout.setVisibility(View.GONE);
            // While discovery runs, the refresh icon layout is shown; when idle, the refresh text
            // is shown. Only one of the two is visible at a time.
            if (display.isDiscovering()) {
                refreshBtn.setVisibility(View.VISIBLE);
                refreshBtnText.setVisibility(View.GONE);
            } else {
                refreshBtn.setVisibility(View.GONE);
                refreshBtnText.setVisibility(View.VISIBLE);
            }
            settingBtn.setVisibility(View.VISIBLE);
            settingBtn.setTextColor(resources
                    .getColorStateList(R.drawable.action_bar_item_text_selector_1));

            updateSelectedContent();
        }
    }

    /**
     * toggle layout transition animation.
     */
    public final void setRootLayoutTransition(boolean on)
    {
        // A fresh LayoutTransition animates children being added or removed. null turns that
        // animation off, for example while the root is being resized.
        if(on)
        {
            ((LinearLayout) display.findViewById(R.id.root_layout))
                    .setLayoutTransition(new LayoutTransition());
        }
        else
        {
            ((LinearLayout) display.findViewById(R.id.root_layout))
                    .setLayoutTransition(null);
        }
    }

    /**
     * add nearby device view.
     */
    public final boolean addNearbyDeviceView(DeviceItem deviceItem, int newPosition)
    {
        // Skip if item is already added.
        int childCount = nearbyList.getChildCount();
        // A device already present in the list is not added twice. Children whose tag is null, or
        // whose tag holds a different device, do not block the add. The result tells the caller
        // whether a view was added.
        for (int i = 0; i < childCount; i++) {
            Object item = nearbyList.getChildAt(i).getTag();
            if (item != null && ((DeviceItem) item).getDevice().equals(deviceItem.getDevice())) {
                QuickConnectLogger.logWarn(TAG, "addDeviceView",
                        "already added nearby item: " + deviceItem.getDevice().getDisplayName());
                return false;
            }
        }

        QuickConnectLogger.logDebug(TAG, "addNearbyDeviceView", deviceItem.getDevice().getDisplayName());

        int[] height = {
            android.R.attr.listPreferredItemHeightSmall
        };
        int itemHeight = GUIUtil.getAttributeDimension(context, height);

        View view = LayoutInflater.from(display).inflate(R.layout.nearby_device_item, null);

        TextView deviceName = (TextView) view.findViewById(R.id.device_name);
        // Row height is the larger of the theme's small item height and one text line plus top and
        // bottom margins. Example: 48 against 20 + 2*12 = 44 gives 48. Large fonts can make the
        // text side win.
        int padding = (int) (2 * resources.getDimension(R.dimen.winset_list_text_top_bottom_margin));
        int textHeight = deviceName.getLineHeight() + padding;

        int minHeight = Math.max(itemHeight, textHeight);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, minHeight);
        deviceItem.setView(view);

        // Out-of-range positions become childCount-1, so the row goes in front of the current last
        // child. Example: 3 children and position 9 gives index 2. With no children it becomes -1,
        // which addView treats as the end.
        if (newPosition < 0 || newPosition > nearbyList.getChildCount() - 1) {
            newPosition = nearbyList.getChildCount() - 1;
        }

        nearbyList.addView(view, newPosition, params);

        // The view has to be attached to the item before setDeviceItemView reads it through
        // deviceItem.getView().
        setDeviceItemView(deviceItem);

        updateListInfoLayout();
        return true;
    }

    /**
     * set full height rootview on tablet UI.
     */
    public final void setViewFullHeight() {
        // Switches the tablet window to the full-height, bottom-aligned form. Transitions are off
        // during the resize so the change does not animate, and are turned on again at the end.
        if (FeatureUtil.isTablet()) {
            QuickConnectLogger.logDebug(TAG, "setViewFullHeight", "");

            nearbyList.setLayoutTransition(null);
            setRootLayoutTransition(false);

            // set rootview bottom align and full height
            FrameLayout.LayoutParams rootviewParams = (FrameLayout.LayoutParams) display.findViewById(R.id.rootview)
                    .getLayoutParams();
            rootviewParams.height = displayHeight - (int) resources.getDimension(R.dimen.activity_top_margin);
            rootviewParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            display.findViewById(R.id.rootview).setLayoutParams(rootviewParams);

            // set popup full height
            WindowManager.LayoutParams params = display.getWindow().getAttributes();
            params.height = displayHeight;
            display.getWindow().setAttributes(params);

            addListInfoLayout();

            nearbyList.setLayoutTransition(new LayoutTransition());
            setRootLayoutTransition(true);
        }
    }

    /**
     * remove nearby device view.
     */
    public final void removeNearbyDeviceView(DeviceItem item) {
        // If the removed item is the expanded one, the action list is collapsed first, which
        // clears the selection and enables the other items again.
        if (item.equals(display.getSelectedDevice())) {
            QuickConnectLogger.logDebug(TAG, "removeNearbyDeviceView", "item is expanded device!");
            collapseActionList();
        }
        
        nearbyList.removeView(item.getView());
        nearbyDevices.remove(item);

        updateListInfoLayout();
    }

    /**
     * set focusable value for selected content, refresh and setting button on action bar and tips card close button.
     */
    public final void setFocusableAll(boolean focusable)
    {
        // The value is saved so that setUpViews can apply it again to new views.
        this.focusable = focusable;
        this.selectedContent.setFocusable(focusable);
        this.refreshBtn.setFocusable(focusable);
        this.refreshBtnText.setFocusable(focusable);
        this.settingBtn.setFocusable(focusable);
        this.tipsCardCloseBtnLayout.setFocusable(focusable);
    }

    /**
     * add my device view.
     */
    public final boolean addMyDeviceView(DeviceItem deviceItem, int newPosition) {

        // Skip if item is already added.
        int childCount = myDeviceViews.size();
        // Duplicates are found by comparing the device held in each pager view's tag. A match
        // returns false and nothing is inflated.
        for (int i = 0; i < childCount; i++) {
            Object item = ((View) myDeviceViews.get(i)).getTag();
            if (item != null && ((DeviceItem) item).getDevice().equals(deviceItem.getDevice())) {
                QuickConnectLogger.logWarn(TAG, "addDeviceView",
                        "already added my device item: " + deviceItem.getDevice().getDisplayName());
                return false;
            }
        }

        QuickConnectLogger.logDebug(TAG, "addMyDeviceView", deviceItem.getDevice().getDisplayName());
        View view = LayoutInflater.from(display).inflate(R.layout.my_device_item, null);

        deviceItem.setView(view);

        // Out-of-range positions append at the end. Example: 4 views and position 7 gives 4.
        if (newPosition < 0 || newPosition > myDeviceViews.size()) {
            newPosition = myDeviceViews.size();
        }

        // The adapter is told about the change before updateMyDeviceView fills the view, and that
        // method only calls notifyDataSetChanged again when it replaces a view.
        myDeviceViews.add(newPosition, view);
        myDeviceAdapter.notifyDataSetChanged();

        updateMyDeviceView(deviceItem, null);

        return true;
    }

    /**
     * mark that a refresh is pending.
     */
    public final void markRefreshPending()
    {
        refreshPending = true;
    }

    /**
     * remove my device view.
     */
    public final void removeMyDeviceView(DeviceItem item) {
        // Removes the view from the pager and the item from the shared deviceItems list.
        myDeviceViews.remove(item.getView());
        myDeviceAdapter.notifyDataSetChanged();

        deviceItems.remove(item);
    }

    /**
     * set display size.
     */
    public final void updateDisplaySize() {
        DisplayMetrics metrics = new DisplayMetrics();
        // Measures the default display through the activity's window manager. The result is in
        // pixels and depends on the current orientation.
        display.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        displayWidth = metrics.widthPixels;
        displayHeight = metrics.heightPixels;

        QuickConnectLogger.logDebug(TAG, "setDisplaySize", displayWidth + " x " + displayHeight);
    }

    /**
     * notify data changed in action list.
     */
    public final void notifyActionListChanged()
    {
        // The adapter is created only in setUpViews, so this does nothing if called before that.
        if (actionListAdapter != null)
        {
            actionListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * collapse specific device's action list.
     */
    public final void collapseActionList() {
        // If the info layout moved while the list was expanded, it is hidden while the list is
        // removed and shown again at the end, so it is not drawn at its old place for a moment.
        if (savedInfoLayoutTop != yourDeviceInfoLayout.getTop()) {
            yourDeviceInfoLayout.setVisibility(View.GONE);
        }

        DeviceItem expandedDevice = display.getSelectedDevice();
        nearbyList.removeView(nearbyActionListLayout);

        if (expandedDevice != null) {
            View originalView = expandedDevice.getView();
            originalView.setSelected(false);
            ((TextView) originalView.findViewById(R.id.device_name)).setTypeface(typefaceLight);
        }

        // The selection is cleared before items are enabled again. After this, updateMyDeviceView
        // and setDeviceItemView treat every item as selectable.
        display.setSelectedDevice(null);

        int size = nearbyDevices.size();

        for (int i = 0; i < size; i++) {
            DeviceItem device = (DeviceItem) nearbyDevices.get(i);
            setDeviceItemEnabled(device, true);
        }

        size = deviceItems.size();
        SconnectDevice innerDevice;

        // My-device items get the same online or offline rule as updateMyDeviceView, now that no
        // device is selected. Online ones are enabled, offline ones disabled and dimmed.
        for (int i = 0; i < size; i++) {
            innerDevice = ((DeviceItem) deviceItems.get(i)).getDevice();
            final boolean offline = !innerDevice.isConnected() && !innerDevice.isConnectable()
                    && !innerDevice.isGroupDevice() && !innerDevice.isSetup();
            setDeviceItemState((DeviceItem) deviceItems.get(i), !offline, offline);
        }

        // Undoes expandActionList: the scroll view touch listener is removed and the pager may
        // intercept swipes again.
        deviceListScrollView.setOnTouchListener(null);
        if(myDevicePager != null)
        {
            myDevicePager.setInterceptEnabled(true);
        }
        yourDeviceInfoLayout.setVisibility(View.VISIBLE);
    }

    /**
     * ready device's action list . select appropriate action list to the device type.
     */
    public final void expandActionList() {

        // get expanded device.
        DeviceItem expandedDevice = display.getSelectedDevice();
        // Needs a selected device whose view is in nearbyList. If either is missing, a warning is
        // logged and nothing changes.
        if (expandedDevice == null) {
            QuickConnectLogger.logWarn(TAG, "expandActionList", "expandedDevice is null");
            return;
        }

        int position = nearbyList.indexOfChild(expandedDevice.getView());
        if (position < 0) {
            QuickConnectLogger.logWarn(TAG, "expandActionList", "expandedDevice's view is not on mDeviceListLayout");
            return;
        }

        // remember the info layout position
        savedInfoLayoutTop = yourDeviceInfoLayout.getTop();

        // The adapter loads the actions for this device before the list is sized, because the
        // height uses actionItems.size().
        actionListAdapter.updateActions(expandedDevice);
        actionListAdapter.notifyDataSetChanged();
        nearbyActionListLayout.setVisibility(View.VISIBLE);

        actionList.setTag(expandedDevice);

        // Remove action list view from parent if not done already
        ViewGroup parent = (ViewGroup) nearbyActionListLayout.getParent();
        if (parent != null) {
            parent.removeView(nearbyActionListLayout);
        }

        // disable the other nearby items
        int size = nearbyDevices.size();
        int expandedIndex = nearbyDevices.indexOf(expandedDevice);

        // Every nearby item except the expanded one is disabled, and all my-device items are
        // disabled with their dim state kept. The expanded item is then enabled again so it keeps
        // focus.
        for (int i = 0; i < size; i++) {
            DeviceItem innerDevice = (DeviceItem) nearbyDevices.get(i);
            if (i != expandedIndex) {
                setDeviceItemEnabled(innerDevice, false);
            }
        }

        // disable my device items
        size = deviceItems.size();
        for (int i = 0; i < size; i++)
        {
            DeviceItem innerDevice = (DeviceItem) deviceItems.get(i);
            SconnectDevice device = innerDevice.getDevice();
            final boolean offline = !device.isConnected() && !device.isConnectable()
                    && !device.isGroupDevice() && !device.isSetup();
            setDeviceItemState(innerDevice, false, offline);
        }

        // this is for focusing selected device
        setDeviceItemEnabled(expandedDevice, true);

        // set layout height for scrolling. check if need scroll if scrolling is need.
        View actionItemView = LayoutInflater.from(context).inflate(R.layout.nearby_action_item, null);
        TextView deviceName = (TextView) actionItemView.findViewById(R.id.action_name);
        int padding = (int) (2 * resources.getDimension(R.dimen.winset_list_text_top_bottom_margin));
        int textHeight = deviceName.getLineHeight() + padding;
        // Height of one action row: the larger of the small theme height and one text line plus
        // margins. Rows that also show a description line use the larger normal height with two
        // text lines.
        int minHeight = Math.max(listItemHeightSmall, textHeight);

        int textHeightDesc = ((TextView) actionItemView.findViewById(R.id.action_name)).getLineHeight()
                + ((TextView) actionItemView.findViewById(R.id.action_name_description)).getLineHeight();
        int paddingDesc = (int) (2 * resources.getDimension(R.dimen.winset_list_text_top_bottom_margin));
        int TextHeightDesc = textHeightDesc + paddingDesc;
        int desc_minHeight = Math.max(listItemHeight, TextHeightDesc);

        LinearLayout.LayoutParams actionListLayoutParams = (LinearLayout.LayoutParams) nearbyActionListLayout
                .getLayoutParams();

        // size the action list to the nearby list width and the action count.

        int width = nearbyList.getWidth();
        // Example: 4 actions of 48, divider 1, margin 8 gives 192 + 2 + 16 = 210.
        int height = actionItems.size() * minHeight + actionListDividerHeight * 2 + actionListMargin * 2;

        // For type 5 with net-type bit 8 set, actions 108 and 102 each show a description line, so
        // each adds desc_minHeight - minHeight. Example: 72 - 48 adds 24 per action.
        if (expandedDevice.getDevice().getDeviceType() == 5
                && (expandedDevice.getDevice().getNetType() & 8) > 0) {
            if (actionItems.contains(108)) {
                height += desc_minHeight - minHeight;
            }

            if (actionItems.contains(102)) {
                height += desc_minHeight - minHeight;
            }
        }

        if (actionListLayoutParams == null) {
            actionListLayoutParams = new LinearLayout.LayoutParams(width, height);
        }

        View originalView = expandedDevice.getView();
        originalView.setSelected(true);
        TextView nameView = ((TextView) originalView.findViewById(R.id.device_name));
        // keep the font style on tablet
        if (!FeatureUtil.isTablet()) {
            nameView.setTypeface(typefaceBold);
        }

        actionListLayoutParams.width = width;
        actionListLayoutParams.height = height;

        int[] expandedDeviceLocation = new int[2];

        Rect expandedDeviceRect = new Rect();
        Rect deviceListScrollViewRect = new Rect();

        expandedDevice.getView().getGlobalVisibleRect(expandedDeviceRect);
        expandedDevice.getView().getLocationOnScreen(expandedDeviceLocation);
        deviceListScrollView.getGlobalVisibleRect(deviceListScrollViewRect);

        // If the scroll view cannot fit the device row plus the list, the list is capped so both
        // fit. Example: visible 240 and need 210 + 48 = 258 gives height 240 - 48 = 192.
        if (deviceListScrollViewRect.height() < actionListLayoutParams.height + minHeight)
        {
            /* action list scroll is needed */
            actionListLayoutParams.height = deviceListScrollViewRect.height() - minHeight;
        }

        nearbyActionListLayout.setLayoutParams(actionListLayoutParams);

        // The list is inserted with these plain params, the nearby list width and the height
        // worked out above.
        ViewGroup.LayoutParams transitionLayoutParams = new ViewGroup.LayoutParams(nearbyList.getWidth(),
                actionListLayoutParams.height);

        // If the device row's visible top is at the scroll view's top, the offset is its visible
        // height minus a row. Otherwise it is how far the list bottom would reach past the scroll
        // view bottom. Example: y 500 + 48 + 210 - 700 = 58.
        if (expandedDeviceRect.top == deviceListScrollViewRect.top)
        {
            actionListOffset = expandedDeviceRect.bottom - expandedDeviceRect.top - minHeight;
        }
        else
        {
            actionListOffset = expandedDeviceLocation[1] + minHeight + actionListLayoutParams.height
                    - deviceListScrollViewRect.bottom;
            if (actionListOffset < 0)
            {
                actionListOffset = 0;
            }
        }

        // When scrolling is needed, the list is inserted without animation and ScrollRunnable is
        // posted 100 ms later. Without an offset the insert uses the list's normal transition.
        if(actionListOffset != 0)
        {
            nearbyList.setLayoutTransition(null);
            nearbyList.addView(nearbyActionListLayout, position + 1, transitionLayoutParams);
            deviceListScrollView.postDelayed(new ScrollRunnable(this), 100);
            nearbyList.setLayoutTransition(new LayoutTransition());
        }
        else
        {
            nearbyList.addView(nearbyActionListLayout, position + 1, transitionLayoutParams);
        }

        // touch listener on the scroll view while the action list is expanded
        deviceListScrollView.setOnTouchListener(new ScrollTouchListener(this));

        // stop pager intercepting and set the expanded state page listener
        if(myDevicePager != null)
        {
            // While the list is open, the pager stops intercepting swipes and sends touches to
            // NearbyChangeListener.
            myDevicePager.setInterceptEnabled(false);
            myDevicePager.setTouchListener(new NearbyChangeListener(this));
        }
    }

    /**
     * show tips card layout.
     */
    public final void showTipsCard()
    {
        tipsCardLayout.setVisibility(View.VISIBLE);
    }

    /**
     * hide tips card layout.
     */
    public final void hideTipsCard()
    {
        tipsCardLayout.setVisibility(View.GONE);
    }

    /**
     * show initiating layout.
     */
    public final void showInitiating()
    {
        // The refresh buttons are disabled while the initiating view is shown, and hideInitiating
        // enables them again.
        refreshBtn.setEnabled(false);
        refreshBtnText.setEnabled(false);
        initiatingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * hide initiating layout.
     */
    public final void hideInitiating()
    {
        initiatingLayout.setVisibility(View.GONE);
        refreshBtn.setEnabled(true);
        refreshBtnText.setEnabled(true);
    }

    /**
     * GONE initiating layout view.
     */
    public final void hideInitiatingLayout()
    {
        initiatingLayout.setVisibility(View.GONE);

        // When the state is NONE or FINISHING, the spinner is only hidden. Otherwise the
        // no-devices info layout is also put in the list.
        if (!(display.layoutState == ViewState.NONE || display.layoutState == ViewState.FINISHING))
        {
            addListInfoLayout();
        }
    }

    /**
     * VISIBLE nearby device list view.
     */
    public final void showNearbyList()
    {
        nearbyList.setVisibility(View.VISIBLE);
    }

    /**
     * VISIBLE stub device layout view.
     */
    public final void showStubDeviceLayout()
    {
        stubDeviceLayout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE stub device layout view.
     */
    public final void hideStubDeviceLayout()
    {
        stubDeviceLayout.setVisibility(View.GONE);
    }

    /**
     * refresh LayerPagerView.
     */
    public final void refreshMyDevicePager()
    {
        // The indicator is redrawn now. VisibilityUpdater is posted on a Handler bound to the
        // calling thread's Looper, so it runs after the adapter change has been applied.
        myDeviceAdapter.refreshIndicator();
        new Handler().post(new VisibilityUpdater(this));
    }

    /**
     * Removes every child of the nearby list, including the action list and the info layout if
     * they are attached. Nothing else is reset.
     */
    public final void removeViews()
    {
        nearbyList.removeAllViews();
    }

    /**
     * remove all Listview's children.
     */
    public final void resetDeviceLists()
    {
        // Clears both lists without animation and undoes the expanded-state touch handling. The
        // shared nearbyDevices and deviceItems lists are not changed.
        nearbyList.setLayoutTransition(null);
        nearbyList.removeAllViews();
        deviceListScrollView.setOnTouchListener(null);
        if(myDevicePager != null)
        {
            myDevicePager.setInterceptEnabled(true);
        }

        myDeviceViews.clear();
        myDeviceAdapter.notifyDataSetChanged();
        refreshMyDevicePager();

        nearbyList.setLayoutTransition(new LayoutTransition());
    }

    /**
     * show scanning state and nearby items.
     */
    public final void showScanning()
    {
        hideInitiating();

        // Posted 300 ms later so ListVisibilitySwitcher runs after this call. With no nearby
        // devices the list is INVISIBLE, not GONE, so it keeps its space.
        refreshBtnText.postDelayed(new ListVisibilitySwitcher(this), 300);

        if (nearbyDevices != null && nearbyDevices.isEmpty())
        {
            nearbyList.setVisibility(View.INVISIBLE);
        } else
        {
            nearbyList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * nearby icon(Refresh button on actionbar) is visible when discovery is stopped.
     */
    public final void showNoScanState()
    {
        // Switches to the refresh text while idle, unless the my-device detail is showing, where
        // setActionBarMode keeps that text hidden.
        refreshBtn.setVisibility(View.GONE);

        if (display.layoutState != ViewState.MYDEVICE)
        {
            refreshBtnText.setVisibility(View.VISIBLE);
        }

        hideInitiatingLayout();
    }

    /**
     * show Setting menu
     */
    public final boolean showSettingMenu()
    {
        boolean result = true;
        QuickConnectLogger.logVerbose(TAG, "showSettingMenu", "--");

        // When the menu was turned into a plain Settings button it is never shown, and false tells
        // the caller no menu opened.
        if (noSettingMenu)
        {
            return false;
        }

        // A second call while the menu is open only logs a warning, and the result stays true.
        if (!settingMenuShowing)
        {
            settingMenuShowing = true;
            settingMenu.show();
            result = true;
        }
        else
        {
            QuickConnectLogger.logWarn(TAG, "showSettingMenu", "already showing! do not show duplicately");
        }
        return result;
    }

    /**
     * dismiss showing Setting menu
     */
    public final boolean dismissSettingMenu()
    {
        boolean result = false;
        QuickConnectLogger.logVerbose(TAG, "dismissSettingMenu", "--");

        // Returns true only when the flag says the menu is open. The flag itself is not cleared
        // here.
        if (settingMenuShowing)
        {
            settingMenu.dismiss();
            result = true;
        }
        return result;
    }

    /**
     * add list info layout (no devices found).
     */
    public final void addListInfoLayout() {
        QuickConnectLogger.logVerbose(TAG, "addListInfoLayout", "Device list:  " + nearbyDevices.size());

        // The root-height update is posted every time, even when the info layout is already in
        // place.
        deviceListScrollView.post(new RootLayoutHeightSetter(this));

        // If the info layout is already a child, only its text and visibility are refreshed.
        if (nearbyList.indexOfChild(noDevicesInfoLayout) >= 0) {
            QuickConnectLogger.logWarn(TAG, "addListInfoLayout", "view already added!!");
            updateListInfoLayout();
            return;
        }

        // A view can have only one parent, so addView would throw IllegalStateException if the
        // layout were still attached somewhere else.
        ViewGroup parent = (ViewGroup) noDevicesInfoLayout.getParent();
        if (parent != null) {
            parent.removeView(noDevicesInfoLayout);
        }

        showNearbyList();

        // The actual insert is posted, so it happens after the list has become visible and been
        // laid out.
        nearbyList.post(new ListInfoLayoutAdder(this));
    }

    /**
     * update list info layout (no devices found text).
     */
    public final void updateListInfoLayout() {
        QuickConnectLogger.logVerbose(TAG, "updateListInfoLayout", "Device list:  " + nearbyDevices.size());

        // The message shows only when discovery has stopped and the info layout is the first
        // child, with no device row in front of it. Otherwise, or if it is not attached (index
        // -1), the text is hidden.
        int currentIndex = nearbyList.indexOfChild(noDevicesInfoLayout);

        if (!display.isDiscovering() && currentIndex == 0) {
            // The text depends on whether content is selected: with content it says no device
            // supports that content, without it says no devices were found.
            if (display.isContentsReady()) {
                noDevicesTextView.setText(R.string.no_devices_found_that_support_selected_content);
            } else {
                noDevicesTextView.setText(R.string.no_devices_found);
            }
            noDevicesTextView.setVisibility(View.VISIBLE);

        } else {
            noDevicesTextView.setVisibility(View.GONE);
        }
    }

    /**
     * update selected content.
     */
    public final void updateSelectedContent() {
        boolean contentReady = display.isContentsReady();

        // The checkbox follows the content-ready flag and shows at 0.8 alpha when not ready. The
        // adapter is told the same flag, so it must already exist.
        selectedContentCheckbox.setChecked(contentReady);
        selectedContentCheckbox.setAlpha(contentReady ? 1.0f : 0.8f);
        selectedContent.setVisibility(contentCount > 0 ? View.VISIBLE : View.GONE);
 
        actionListAdapter.setPrinting(contentReady);
    }

    /**
     * Makes the action-bar buttons unfocusable and hides the selected-content row. The refresh and
     * setting buttons stay visible.
     */
    public final void hideActionBarButtons()
    {
        refreshBtn.setFocusable(false);
        refreshBtnText.setFocusable(false);
        settingBtn.setFocusable(false);
        selectedContent.setVisibility(View.GONE);
    }

    public final void updateButtonBackground()
    {
        // Uses a drawn button background when the system button-background mode is on, and the
        // theme's borderless ripple otherwise. Any exception, such as views not yet assigned, is
        // logged and ignored.
        try
        {
            if(FeatureUtil.isShowButtonBackgroundMode(context))
            {
                settingBtn.setBackgroundResource(R.drawable.ripple_action_bar_button_background);
                refreshBtnText.setBackgroundResource(R.drawable.ripple_action_bar_button_background);
            }
            else
            {
                settingBtn.setBackgroundResource(selectableItemBorderlessRes);
                refreshBtnText.setBackgroundResource(selectableItemBorderlessRes);
            }
        }
        catch (Exception e)
        {
            QuickConnectLogger.logWarn(TAG, "updateButtonBackground", "" + e);
        }
    }
}

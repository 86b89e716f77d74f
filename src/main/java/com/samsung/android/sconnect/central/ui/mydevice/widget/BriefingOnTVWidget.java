/*
 * A TV briefing alarm panel that shows the alarm time, its repeat days or a one-off date, an
 * on/off toggle and an end-briefing row. The owner feeds it through setTime (HHMM), setRepeatDays
 * (a packed repeat word), enableBriefing and setItem, and attaches listeners to the toggle and the
 * end row. Repeat days flow from a hex-digit day mask into dayChecked and dayStates, both ordered
 * from the locale's first day of the week, and updateRepeatText turns dayStates into the label.
 * setTime should come before setRepeatDays, because a one-off label compares the current clock
 * with the stored alarmTime.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.ui.DeviceItem;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.withtv.WithTvUpdateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public final class BriefingOnTVWidget extends RelativeLayout implements View.OnClickListener {
    public static final String LOG_TAG = "BriefingOnTVWidget";

    private View rootView;
    private TextView timeText, amPmText, repeatText, initText, alarmText;
    private ToggleButton onOffToggle;
    private RelativeLayout endBriefingLayout;
    private RelativeLayout mainLayout;
    /**
     * Alarm time as HHMM, for example 1430, stored by setTime and read by the one-off branch of
     * updateRepeatText.
     */
    private int alarmTime;
    private boolean is24Hour = true;
    /**
     * Keys 0 to 6 are positions in the locale's week, not fixed weekdays. The map stays empty
     * until a day mask is first applied, and only that empty state shows the never label.
     */
    private SparseBooleanArray dayStates;

    /**
     * Each day owns one hex digit, Sunday the highest and Saturday the lowest, so a mask reads
     * digit by digit. WEEKDAY_MASK sets Monday to Friday only.
     */
    public static final int ALL_DAYS_MASK = 0x1111111;
    public static final int WEEKDAY_MASK = 0x0111110;
    public static final int DAY_FLAG_SUNDAY_ALT = 0x1000001;
    public static final int DAY_FLAG_SUNDAY = 0x1000000;
    public static final int DAY_FLAG_MONDAY = 0x0100000;
    public static final int DAY_FLAG_TUESDAY = 0x0010000;
    public static final int DAY_FLAG_WEDNESDAY = 0x0001000;
    public static final int DAY_FLAG_THURSDAY = 0x0000100;
    public static final int DAY_FLAG_FRIDAY = 0x0000010;
    public static final int DAY_FLAG_SATURDAY = 0x0000001;

    /**
     * The repeat mode sits in the low four bits of the value given to setRepeatDays, and only
     * REPEAT_WEEKLY unpacks a day mask.
     */
    public static final int REPEAT_WEEKLY = 0x4;
    public static final int REPEAT_MODE_OTHER = 0x2;

    private final int dayValue1 = 1;
    private final int dayValue2 = 2;
    private final int dayValue3 = 3;
    private final int dayValue4 = 4;
    private final int dayValue5 = 5;
    private final int dayValue6 = 6;
    private final int dayValue7 = 7;

    /**
     * Same ordering as dayStates: index 0 is the locale's first day of the week.
     */
    public boolean[] dayChecked = new boolean[7];

    private String lastLanguage;

    public BriefingOnTVWidget(Context context) {
        super(context);
        if(!isInEditMode()) init(context);
    }

    private void init(Context context) {
        QuickConnectLogger.logDebug(LOG_TAG, "init", "-");
        this.mContext = context;

        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.my_device_detail_briefing_on_tv, this);
        timeText = (TextView) rootView.findViewById(R.id.briefing_time_text);
        amPmText = (TextView) rootView.findViewById(R.id.briefing_am_pm_text);
        // inflate with this view as parent returns this view, so rootView and this search the same
        // tree.
        onOffToggle = (ToggleButton) findViewById(R.id.brefing_on_off);
        repeatText = (TextView) rootView.findViewById(R.id.briefing_day_text);
        initText = (TextView) rootView.findViewById(R.id.briefing_init_text);
        alarmText = (TextView) rootView.findViewById(R.id.alarm_text);
        endBriefingLayout = (RelativeLayout) rootView.findViewById(R.id.briefing_end_brefing_layout);
        // The time starts disabled, so it looks off until enableBriefing(true) turns it on.
        timeText.setEnabled(false);
        dayStates = new SparseBooleanArray();

        mainLayout = (RelativeLayout) rootView.findViewById(R.id.briefing_main_layout);
        mainLayout.setOnClickListener(this);
        // Left and right focus moves between the main row and the toggle for D-pad or keyboard
        // navigation.
        mainLayout.setNextFocusRightId(R.id.brefing_on_off);
        onOffToggle.setNextFocusLeftId(R.id.briefing_main_layout);

        // Setting a click listener, even a null one, marks the alarm area clickable, so taps there
        // are taken by it and do nothing.
        rootView.findViewById(R.id.alarm_layout).setOnClickListener(null);
    }

    /**
     * Same decoding as the weekly branch of setRepeatDays, for a day mask that is already
     * unpacked.
     */
    private void applyRepeatMask(int repeatDays) {
        int[] dayFlags = BriefingOnTVWidget.DAY_FLAGS;
        // Calendar numbers Sunday as 1, so order is 0 for Sunday-first weeks and 1 for
        // Monday-first weeks. Position i reads DAY_FLAGS[(order + i) % 7], so with order 1,
        // position 6 wraps to index 0, Sunday.
        int order = Calendar.getInstance().getFirstDayOfWeek() - 1;
        for (int i = 0; i < 7; i++) {
            // A day counts as set only when every bit of its flag is present in the mask.
            if ((dayFlags[(order + i) % 7] & repeatDays) == dayFlags[(order + i) % 7]) {
                dayChecked[i] = true;
            } else {
                dayChecked[i] = false;
            }
        }
        for (int j = 0; j < 7; j++) {
            if (dayChecked[j]) {
                dayStates.put(j, true);
            } else {
                dayStates.put(j, false);
            }
        }
        updateRepeatText();
    }

    /**
     * Maps a Calendar day number, Sunday as 1 through Saturday as 7, to its short label; any other
     * number gives null.
     */
    private String dayName(int day) {
        switch(day){
            case 1: return mContext.getResources().getString(R.string.briefing_on_tv_sun);
            case 2: return mContext.getResources().getString(R.string.briefing_on_tv_mon);
            case 3: return mContext.getResources().getString(R.string.briefing_on_tv_tue);
            case 4: return mContext.getResources().getString(R.string.briefing_on_tv_wed);
            case 5: return mContext.getResources().getString(R.string.briefing_on_tv_thu);
            case 6: return mContext.getResources().getString(R.string.briefing_on_tv_fri);
            case 7: return mContext.getResources().getString(R.string.briefing_on_tv_sat);
            default:
                return null;
        }
    }

    /**
     * Rebuilds the repeat label from dayStates and re-reads the 12/24-hour setting. It runs after
     * each day-mask decode.
     */
    private void updateRepeatText() {
        is24Hour = android.text.format.DateFormat.is24HourFormat(mContext);
        if (dayStates.size() != 0) {
            String dayName = null;
            StringBuilder days = new StringBuilder();
            int incrementer = 0;
            int days_in_week = 0;
            // Position incrementer becomes Calendar day ((order + incrementer) % 7) + 1. With
            // Monday first (order 1), position 0 maps to 2, Monday, and position 6 maps to 1,
            // Sunday.
            int order = Calendar.getInstance().getFirstDayOfWeek() - 1;
            while (incrementer < 7) {
                if (dayStates.get(incrementer)) {
                    // A space goes before every name except the first.
                    if (days_in_week > 0) {
                        days.append(" ");
                    }
                    switch (((order + incrementer) % 7) + 1) {
                        case 1:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_sun);
                            break;
                        case 2:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_mon);
                            break;
                        case 3:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_tue);
                            break;
                        case 4:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_wed);
                            break;
                        case 5:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_thu);
                            break;
                        case 6:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_fri);
                            break;
                        case 7:
                            dayName = mContext.getResources().getString(R.string.briefing_on_tv_sat);
                            break;
                        default:
                            break;
                    }
                    if (dayName != null) {
                        days.append(dayName);
                        days_in_week++;
                    }
                }
                incrementer++;
            }
            // There are three label forms: all seven days give the every-day text, no days give a
            // one-off date, and anything else gives the joined names.
            if (days_in_week == 7) {
                repeatText.setText(mContext.getResources().getString(R.string.briefing_on_tv_every_day));
                repeatText.setAllCaps(false);
            } else if (days_in_week == 0) {
                Calendar now = Calendar.getInstance();
                // HOUR_OF_DAY, MINUTE and SECOND are packed as HHMMSS; 14:05:30 becomes 140530.
                // alarmTime is HHMM, so it is multiplied by 100; 1430 becomes 143000. An equal
                // value still counts as today.
                int currentTime = (now.get(Calendar.HOUR_OF_DAY) * 10000) + (now.get(Calendar.MINUTE) * 100)
                        + now.get(Calendar.SECOND);
                int target = alarmTime;
                QuickConnectLogger.logDebug(LOG_TAG, "setRepeatSubText", "AlarmTime : " + (target * 100) + " currentTime : " + currentTime + "mNow24HourState " + is24Hour);
                
                String todayTomorrow;
                if (currentTime <= target * 100) {
                    todayTomorrow = mContext.getString(R.string.briefing_on_today);
                } else {
                    // The date shown moves to tomorrow.
                    now.add(Calendar.DATE, 1);
                    todayTomorrow = mContext.getString(R.string.briefing_on_tomorrow);
                }
                
                // The log shows the language from the previous call, since lastLanguage is updated
                // only on the next line.
                QuickConnectLogger.logDebug(LOG_TAG, "isLocalLangugeCheck", "" + lastLanguage);
                lastLanguage = getResources().getConfiguration().locale.getLanguage();
                
                SimpleDateFormat dt;
                // The Korean and Chinese patterns insert the localized day word after the number;
                // eu, lt and hu put the month first; every other language puts the day first.
                // Month and weekday names follow the default locale.
                if (lastLanguage.equals(Locale.KOREA.getLanguage())) {
                    dt = new SimpleDateFormat("MMM d" + mContext.getString(R.string.day) + " (EEE)");
                } else if (lastLanguage.equals(Locale.CHINA.getLanguage())) {
                    dt = new SimpleDateFormat("MMMd" + mContext.getString(R.string.day) + "EEE");
                } else if (lastLanguage.equals("eu") || lastLanguage.equals("lt") || lastLanguage.equals("hu")) {
                    dt = new SimpleDateFormat("EEE, MMM d");
                } else {
                    dt = new SimpleDateFormat("EEE, d MMM");
                }
                
                // For example, an alarm at 0700 checked at 09:00 shows tomorrow's date followed by
                // the tomorrow label.
                repeatText.setText(dt.format(now.getTime()) + " - " + todayTomorrow);
                QuickConnectLogger.logDebug(LOG_TAG, "setRepeatSubText", "" + todayTomorrow);
            } else {
                // The joined names pass through Html.fromHtml, so any markup in the day strings is
                // rendered rather than shown.
                repeatText.setText(Html.fromHtml(days.toString()));
                repeatText.setAllCaps(false);
            }
        } else {
            // Reached only before any day mask was applied, because each decode fills all seven
            // keys.
            repeatText.setText(mContext.getResources().getString(R.string.briefing_on_tv_never));
        }
    }
    
    /**
     * Builds the same language-dependent date pattern that the one-off branch of updateRepeatText
     * builds inline, and records the current language in lastLanguage.
     */
    private SimpleDateFormat createDateFormat() {
        QuickConnectLogger.logDebug(LOG_TAG, "isLocalLangugeCheck", "" + lastLanguage);
        lastLanguage = getResources().getConfiguration().locale.getLanguage();
        
        SimpleDateFormat dt;
        
        if (lastLanguage.equals(Locale.KOREA.getLanguage())) {
            dt = new SimpleDateFormat("MMM d" + mContext.getString(R.string.day) + " (EEE)");
        } else if (lastLanguage.equals(Locale.CHINA.getLanguage())) {
            dt = new SimpleDateFormat("MMMd" + mContext.getString(R.string.day) + "EEE");
        } else if (lastLanguage.equals("eu") || lastLanguage.equals("lt") || lastLanguage.equals("hu")) {
            dt = new SimpleDateFormat("EEE, MMM d");
        } else {
            dt = new SimpleDateFormat("EEE, d MMM");
        }
        
        return dt;
    }

    public final void hide() {
        endBriefingLayout.setVisibility(View.GONE);
    }

    /**
     * currentTime is HHMM. In 12-hour mode 1430 becomes 02:30 PM, 0005 becomes 12:05 AM and 1200
     * stays 12:00 PM; 24-hour mode shows 905 as 09:05.
     */
    public final void setTime(int currentTime) {
        final int TO_NORMAL_TIME_UNIT = 100;
        int minute, hour;
        String displayTime;

        // In korean format setting ---> Move AM/PM on the left side of time.
        if (getResources().getConfiguration().locale.getLanguage().equals(Locale.KOREA.getLanguage())) {
            // The time view, the view at index 1 and the AM/PM view are pulled out and re-added as
            // AM/PM, index 1, time, and any other children are dropped. After the first pass,
            // index 1 still holds the same view, so later calls keep this order.
            LinearLayout timeLayout = (LinearLayout) this.rootView.findViewById(R.id.briefing_time_layout);
            View hourView = timeLayout.getChildAt(timeLayout.indexOfChild(timeText));
            View colonView = timeLayout.getChildAt(1);
            View amPmView = timeLayout.getChildAt(timeLayout.indexOfChild(amPmText));
            timeLayout.removeAllViews();
            timeLayout.addView(amPmView);
            timeLayout.addView(colonView);
            timeLayout.addView(hourView);
        }

        // The clock format is read on each call, so a change to the system setting shows up the
        // next time setTime runs.
        is24Hour = android.text.format.DateFormat.is24HourFormat(mContext);
        if (is24Hour) {
            rootView.findViewById(R.id.briefing_am_pm_text).setVisibility(View.GONE);
        } else {
            rootView.findViewById(R.id.briefing_am_pm_text).setVisibility(View.VISIBLE);
        }
        // Stored before formatting so that a later updateRepeatText compares against this value.
        alarmTime = currentTime;
        QuickConnectLogger.logDebug(LOG_TAG, "setTime", "" + currentTime);

        int shiftTime = currentTime / TO_NORMAL_TIME_UNIT;
        if (is24Hour) {
            minute = currentTime % TO_NORMAL_TIME_UNIT;
            hour = shiftTime;
            displayTime = new StringBuilder(String.valueOf(String.format("%02d", hour))).append(":").append(String.format("%02d", minute)).toString();
        } else if (shiftTime >= 12) {
            // Noon keeps 12, while hours 13 to 23 drop by 12.
            if (shiftTime != 12) {
                shiftTime -= 12;
            }
            minute = currentTime % TO_NORMAL_TIME_UNIT;
            hour = shiftTime;
            displayTime = new StringBuilder(String.valueOf(String.format("%02d", hour))).append(":").append(String.format("%02d", minute)).toString();
            amPmText.setText(mContext.getString(R.string.briefing_on_tv_pm));
        } else {
            // Hour 0, midnight, is shown as 12.
            if (shiftTime == 0) {
                shiftTime = 12;
            }
            minute = currentTime % TO_NORMAL_TIME_UNIT;
            hour = shiftTime;
            displayTime = new StringBuilder(String.valueOf(String.format("%02d", hour))).append(":").append(String.format("%02d", minute)).toString();
            amPmText.setText(mContext.getString(R.string.briefing_on_tv_am));
        }
        timeText.setText(displayTime);
    }

    public final void setEndListener(View.OnClickListener listener) {
        this.endBriefingLayout.setOnClickListener(listener);
    }

    public final void setOnOffListener(CompoundButton.OnCheckedChangeListener listener) {
        this.onOffToggle.setOnCheckedChangeListener(listener);
    }

    /**
     * Index 0 is Sunday, matching Calendar.SUNDAY minus 1, which is how order indexes into this
     * array.
     */
    public static final int[] DAY_FLAGS = { 
        DAY_FLAG_SUNDAY, DAY_FLAG_MONDAY, DAY_FLAG_TUESDAY, DAY_FLAG_WEDNESDAY, DAY_FLAG_THURSDAY, DAY_FLAG_FRIDAY, DAY_FLAG_SATURDAY
    };

    DeviceItem item;
    public final void setItem(DeviceItem connectedItem) {
        this.item = connectedItem;
    }

    /**
     * setChecked fires the listener from setOnOffListener when the state changes, so the owner
     * also sees changes made here. The label, time and AM/PM text follow the same enabled state.
     */
    public final void enableBriefing(boolean isOn) {
        QuickConnectLogger.logDebug(LOG_TAG, "enableBriefing", "isOn: " + isOn);
        onOffToggle.setChecked(isOn);
        alarmText.setEnabled(isOn);
        alarmText.setText(isOn ? mContext.getString(R.string.on) : mContext.getString(R.string.off));
        timeText.setEnabled(isOn);
        amPmText.setEnabled(isOn);
    }

    public final void show() {
        this.endBriefingLayout.setVisibility(View.VISIBLE);
    }

    /**
     * The low four bits select the repeat mode. For REPEAT_WEEKLY, the rest, shifted down one hex
     * digit, is the day mask: (0x0111110 << 4) | 4 decodes to Monday through Friday and shows
     * their names.
     */
    public final void setRepeatDays(int repeat) {
        if ((repeat & 15) == REPEAT_WEEKLY) {
            int repeatDays = repeat >> 4;
            int[] dayFlags = BriefingOnTVWidget.DAY_FLAGS;
            int order = Calendar.getInstance().getFirstDayOfWeek() - 1;
            for (int i = 0; i < 7; i++) {
                if ((dayFlags[(order + i) % 7] & repeatDays) == dayFlags[(order + i) % 7]) {
                    dayChecked[i] = true;
                } else {
                    dayChecked[i] = false;
                }
            }
            for (int j = 0; j < 7; j++) {
                if (dayChecked[j]) {
                    dayStates.put(j, true);
                } else {
                    dayStates.put(j, false);
                }
            }
            updateRepeatText();
            return;
        }
        // Any other mode still fills all seven keys with false, so the label becomes the one-off
        // date, not never.
        for (int i = 0; i < 7; i++) {
            dayStates.put(i, false);
        }
        updateRepeatText();
    }

    /**
     * Swaps to the init text when the time text is empty; showContent undoes the swap. The AM/PM
     * text is left as it is.
     */
    public final boolean showInitViewIfEmpty() {
        if (timeText.getText().equals("")) {
            initText.setVisibility(View.VISIBLE);
            timeText.setVisibility(View.GONE);
            repeatText.setVisibility(View.GONE);
            onOffToggle.setVisibility(View.GONE);
            alarmText.setVisibility(View.GONE);
            return true;
        }
        return false;
    }

    public final void showContent() {
        initText.setVisibility(View.GONE);
        timeText.setVisibility(View.VISIBLE);
        repeatText.setVisibility(View.VISIBLE);
        onOffToggle.setVisibility(View.VISIBLE);
        alarmText.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onClick(View v) {
        // Clicks before setItem, or without a context, are ignored.
        if (this.item != null && this.mContext != null) {
            QuickConnectLogger.logVerbose(LOG_TAG, "onClick", "ACTION_BRIEFING_ON_TV");
            // When WithTvUpdateUtil reports an installed version code below its preferred one, the
            // dialog is shown instead of the click task.
            if (WithTvUpdateUtil.getInstalledVersionCode(mContext) < WithTvUpdateUtil.getPrefVersionCode(mContext)) {
                WithTvUpdateUtil.showWithTvDialog(mContext);
            } else {
                // The task runs 300 ms later on the looper of the thread handling the click, the
                // UI thread.
                final Handler handler = new Handler();
                handler.postDelayed(new BriefingOnTvClickTask(this), 300);
            }
        }
    }
}

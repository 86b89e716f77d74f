/*
 * A battery section that inflates its own layout into itself and shows a level as both a number
 * and a progress bar. During init it scales the section title to a dimension that GUIUtil's delta
 * lookup picks. setLevel can be called any number of times after construction. hideDivider removes
 * the divider view.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class BatteryWidget extends RelativeLayout {
    private static final String LOG_TAG = "BatteryWidget";
    private GUIUtil resourceHelper = null;

    private View rootView;
    private TextView batteryText;
    private ProgressBar batteryProgress;

    public BatteryWidget(Context context) {
        super(context);
        if(!isInEditMode()) init(context);
    }

    public BatteryWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        // In the layout editor, where isInEditMode is true, nothing is inflated, so the view
        // fields stay null.
        if(!isInEditMode()) init(context);
    }

    private void init(Context context) {
        QuickConnectLogger.logDebug(LOG_TAG, "init", "-");
        mContext = context;

        resourceHelper = GUIUtil.getInstance(mContext);
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = li.inflate(R.layout.my_device_detail_info_battery, this);
        batteryText = (TextView) rootView.findViewById(R.id.detail_battery_text);
        batteryProgress = (ProgressBar) rootView.findViewById(R.id.battery_progress);

        // set the divider title text size
        TextView batteryTitleText = (TextView) rootView.findViewById(R.id.battery_section_divider_text);
        // getDimension returns pixels, which is why the size is applied with COMPLEX_UNIT_PX below
        // rather than scaled again.
        float batteryTitleTextSize = mContext.getResources().getDimension(resourceHelper.getDeltaDimenId(R.dimen.winset_section_divider_text_size));
        batteryTitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, batteryTitleTextSize);
    }

    public final void setLevel(int level) {
        // The text shows the raw number, while ProgressBar clamps the same value to its own range,
        // so the two can differ for a level outside that range.
        batteryText.setText("" + level);
        batteryProgress.setProgress(level);
    }

    public final void hideDivider() {
        rootView.findViewById(R.id.battery_divider).setVisibility(View.GONE);
    }
}

/*
 * A storage row that shows used and total size as short text together with a percentage bar. The
 * owner calls setUsedMemory and setTotalMemory, which store the byte counts and format their text.
 * It then calls updateProgress to turn the stored pair into a percentage. setName picks the label
 * or icon.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

public class MemoryInfoWidget extends RelativeLayout {
    private static final String LOG_TAG = "MemoryInfoWidget";

    private View rootView;
    private TextView nowText;
    private TextView totalText;
    private TextView nameText;
    private TextView nameSubText;
    private ProgressBar progressBar;
    private ImageView iconView;

    private float usedSize;
    private float totalSize;

    public MemoryInfoWidget(Context context) {
        super(context);
        init(context);
    }

    public MemoryInfoWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        QuickConnectLogger.logDebug(LOG_TAG, "init", "-");
        mContext = context;
        LayoutInflater li = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        rootView = li.inflate(R.layout.my_device_detail_info_memory, this);
        nowText = (TextView) rootView.findViewById(R.id.memory_now_text);
        totalText = (TextView) rootView.findViewById(R.id.memory_total_text);
        nameText = (TextView) rootView.findViewById(R.id.memory_name);
        nameSubText = (TextView) rootView.findViewById(R.id.memory_name_sub);
        iconView = (ImageView) rootView.findViewById(R.id.memory_icon);
        progressBar = (ProgressBar) rootView.findViewById(R.id.memory_progressbar);
    }

    private static void reset() {
    }

    public final void updateProgress() {
        // The percentage is truncated to an integer: 3,000,000,000 used of 8,000,000,000 gives
        // 37.5 and so 37. Before both sizes are set, 0f / 0f is NaN, which casts to 0.
        int value = (int) ((usedSize / totalSize)*100);
        progressBar.setProgress(value);
    }

    public final void setUsedMemory(long memory) {
        usedSize = (float)memory;
        // formatShortFileSize gives a short, human-readable size for the current locale.
        String memoryText = Formatter.formatShortFileSize(mContext, memory);
        nowText.setText(memoryText);
    }

    public final void setName(String name) {
        // Null, empty and internalMemory names leave the inflated defaults; externalMemory swaps
        // only the icon; any other name is shown followed by a colon.
        if (name == null || name.isEmpty()) {
            // do nothing
        } else {
            if ("internalMemory".equals(name)) {
                // do nothing
            } else if ("externalMemory".equals(name)) {
                iconView.setImageResource(R.drawable.sconnect_ic_mydevice_storage);
            } else {
                nameText.setText(name);
                nameSubText.setText(":");
            }
        }
    }

    public final void setTotalMemory(long memory) {
        totalSize = (float)memory;
        // The leading slash makes the two texts read as used / total.
        String memoryText = " / " + Formatter.formatShortFileSize(mContext, memory);
        totalText.setText(memoryText);
    }
}

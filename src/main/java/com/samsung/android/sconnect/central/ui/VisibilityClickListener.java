/*
 * Click handler for the two exclusive visibility options. It sets alwaysVisibilityOn from the
 * clicked row, sets both radio buttons to match, and rewrites both rows' accessibility
 * descriptions.
 */
package com.samsung.android.sconnect.central.ui;

import android.view.View;

import com.samsung.android.sconnect.R;

final class VisibilityClickListener implements View.OnClickListener {

    final StartQuickConnect activity;

    VisibilityClickListener(StartQuickConnect activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // A click from any other view keeps the current value but still updates the radios and
        // descriptions.
        switch (v.getId()) {
            case R.id.list_item_always_visible:
                this.activity.alwaysVisibilityOn = true;
                break;
            case R.id.list_item_only_enabled:
                this.activity.alwaysVisibilityOn = false;
                break;
        }
        this.activity.alwaysVisibleRadio.setChecked(this.activity.alwaysVisibilityOn);
        this.activity.onlyEnabledRadio.setChecked(!this.activity.alwaysVisibilityOn);
        StringBuilder description = new StringBuilder();
        // Each description is the label, its explanation, then the tick state, joined by commas,
        // so screen readers announce whether the option is chosen. The second row uses the
        // opposite tick text, because exactly one option is ticked.
        description.append(this.activity.getString(R.string.always_visible)).append(", ").append(this.activity.getString(R.string.always_visible_description)).append(", ").append(this.activity.getString(this.activity.alwaysVisibilityOn ? R.string.tb_ticked : R.string.tb_not_ticked));
        this.activity.alwaysVisibleItem.setContentDescription(description.toString());
        description = new StringBuilder();
        description.append(this.activity.getString(R.string.only_when_quick_connect_enabled)).append(", ").append(this.activity.getString(R.string.only_when_quick_connect_enabled_description)).append(", ").append(this.activity.getString(this.activity.alwaysVisibilityOn ? R.string.tb_not_ticked : R.string.tb_ticked));
        this.activity.onlyEnabledItem.setContentDescription(description.toString());
    }
}

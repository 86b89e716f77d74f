/*
 * Click handler that builds an Intent for RemoteActivity from the context held by the given icon
 * widget and starts it there; the clicked view itself is ignored.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Intent;
import android.view.View;

import com.samsung.android.sconnect.central.ui.remotecontrol.RemoteActivity;

final class RemoteControlClickListener implements View.OnClickListener
{
    final IconWidget widget;

    RemoteControlClickListener(IconWidget widget)
    {
        this.widget = widget;
    }

    public final void onClick(View v)
    {
        Intent intent = new Intent(widget.context, RemoteActivity.class);
        widget.context.startActivity(intent);
    }
}

/*
 * Completes a send after media were picked: it dismisses the loading dialog and picks one of three
 * outcomes from the display's unusedList and unusedFlag.
 */
package com.samsung.android.sconnect.central.ui;

import android.app.AlertDialog;
import android.net.Uri;

import com.samsung.android.sconnect.R;

final class PendingSendTask implements Runnable {
    final PrintPickerResultRunnable holder;

    PendingSendTask(PrintPickerResultRunnable runnable) {
        holder = runnable;
    }

    @Override
    public final void run() {
        holder.display.loadingDialog.dismiss();
        // A null or empty list means nothing can be sent, so an error dialog is shown and the
        // device list is refreshed.
        if (holder.display.unusedList == null || holder.display.unusedList.isEmpty()) {
            holder.display.showUnableToSendFileDialog();
            holder.display.refreshDeviceList();
        } else if (!holder.display.unusedFlag) {
            new AlertDialog.Builder(holder.display.context).setTitle(R.string.error).setMessage(R.string
                    .unsupported_file_format)
                    .setPositiveButton(R.string.ok, new MediaPickerClickListener(this)).show();
        } else {
            // Otherwise the send needs a selected my-device and ends silently without one;
            // extraCount comes from the media type of the first URI only, and the connect uses
            // request code 105.
            if (holder.display.selectedMyDevice == null) {
                return;
            }

            if (holder.display.unusedList != null && !holder.display.unusedList.isEmpty()) {
                String uriString = ((Uri) holder.display.unusedList.get(0)).toString();
                holder.display.extraCount =
                        com.samsung.android.sconnect.common.util.MimeTypeResolver.getMediaType
                                (uriString, holder.display.context);
            }

            holder.display.centralManager.connectDevice(holder.display.selectedMyDevice
                            .getDevice(), 105, holder.display
                            .unusedList, holder.display.extraCount, null,
                    holder.display.context);
        }
    }
}

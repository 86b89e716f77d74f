/*
 * Builds the display's unusedList from a picker result, works out one media type for the whole
 * list in extraCount, and posts the follow-up runnable that sends the list or reports failure. A
 * single STREAM extra is kept only when the vcard string extra equals "vcard". Otherwise, or when
 * that yields nothing, the URIs come from the media source picker's processIntent.
 */
package com.samsung.android.sconnect.central.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.samsung.android.sconnect.common.util.QuickConnectLogger;
import com.samsung.android.sconnect.common.util.MimeTypeResolver;

import java.util.ArrayList;

final class PickerResultRunnable implements Runnable {
    final SconnectDisplay display;
    private final Intent intent;

    PickerResultRunnable(SconnectDisplay display, Intent intent) {
        this.display = display;
        this.intent = intent;
    }

    public final void run() {
        this.display.unusedList = new ArrayList();
        Bundle extras = this.intent.getExtras();
        Uri uriList;
        String vcard_check;

        // Example: an intent with a STREAM URI but no vcard extra adds nothing here, so its URIs
        // are taken from processIntent below.
        if (extras != null) {
            uriList = (Uri)extras.getParcelable("android.intent.extra.STREAM");
            if(uriList != null){
                vcard_check = this.intent.getStringExtra("vcard");
                if((vcard_check!=null)&&(vcard_check.equals("vcard"))){
                    QuickConnectLogger.logVerbose("SconnectDisplay", "onFilePickerResult", "vcard results: " + uriList.toString());
                    display.unusedList.add(uriList);
                }
            }
        }
        if(display.unusedList.isEmpty()){
            Uri[] uris = this.display.mediaSourcePicker.processIntent(this.intent);
            if (uris!=null){
                for (Uri uri : uris) {
                    // Null entries from processIntent are skipped, so they never reach the media
                    // type check.
                    if (uri != null) {
                        display.unusedList.add(uri);
                    }
                }
            }
        }

        if(this.display.unusedList != null && !display.unusedList.isEmpty()) {
            String uriString = ((Uri)display.unusedList.get(0)).toString();
            // The first URI's type is the reference. Example: image, image, video gives a match
            // for the second URI, then a mismatch at the third, which sets 13 and stops the loop.
            display.extraCount = MimeTypeResolver.getMediaType(uriString, display.context);
            int listSize = display.unusedList.size();
            for (int i = 1; i < listSize; i++) {
                uriString = ((Uri)display.unusedList.get(i)).toString();
                if (display.extraCount != MimeTypeResolver.getMediaType(uriString, display.context)) {
                    // 13 replaces the type whenever any URI differs from the first, and the break
                    // keeps later URIs from changing it again.
                    display.extraCount = 13;
                    break;
                }
            }
        }

        // Without a handler nothing is posted, so the loading dialog is not dismissed and nothing
        // is sent.
        if(display.handler != null) {
            this.display.handler.post(new PickerResultPostRunnable(this));
        }
    }
}

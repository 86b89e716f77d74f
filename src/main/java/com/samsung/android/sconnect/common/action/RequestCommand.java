/*
 * Holds one request: a target device, an action code and a list of content URIs. The constructor
 * stores the references it is given as they are, and every field is public and can be changed
 * afterwards.
 */
package com.samsung.android.sconnect.common.action;

import android.net.Uri;

import com.samsung.android.sconnect.common.device.SconnectDevice;

import java.util.ArrayList;

public class RequestCommand
{
    public SconnectDevice mDevice = null;
    public int mAction = 0;
    public ArrayList<Uri> mUris = null;

    public RequestCommand(SconnectDevice device, int action, ArrayList<Uri> uri)
    {
        mDevice = device;
        mAction = action;
        mUris = uri;
    }
}

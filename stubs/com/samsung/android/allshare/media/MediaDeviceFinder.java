// Stand-in for the AllShare framework's MediaDeviceFinder: the finder of AV players and image viewers.
package com.samsung.android.allshare.media;

import com.samsung.android.allshare.DeviceFinder;

public class MediaDeviceFinder extends DeviceFinder {
}

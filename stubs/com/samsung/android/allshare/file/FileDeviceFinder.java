// Stand-in for the AllShare framework's FileDeviceFinder: the finder of file receivers.
package com.samsung.android.allshare.file;

import com.samsung.android.allshare.DeviceFinder;

public class FileDeviceFinder extends DeviceFinder {
}

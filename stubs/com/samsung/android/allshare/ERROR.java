// Stand-in for the AllShare framework's result code passed with device events.
package com.samsung.android.allshare;

public enum ERROR {
    SUCCESS
}

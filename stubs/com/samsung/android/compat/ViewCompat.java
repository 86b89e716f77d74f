// Stand-in for the maker's hover popup members of View: the popup text becomes the stock tooltip.
package com.samsung.android.compat;

import android.view.View;
import android.widget.HoverPopupWindow;

public final class ViewCompat {

    public static void setHoverPopupType(View view, int type) {
    }

    public static HoverPopupWindow getHoverPopupWindow(View view) {
        return new HoverPopupWindow(view);
    }
}

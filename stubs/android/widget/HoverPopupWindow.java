// Stand-in for the maker's HoverPopupWindow: its text is shown as the view's stock tooltip.
package android.widget;

import android.view.View;

public class HoverPopupWindow {

    private final View anchor;

    public HoverPopupWindow(View anchor) {
        this.anchor = anchor;
    }

    public void setContent(CharSequence text) {
        anchor.setTooltipText(text);
    }
}

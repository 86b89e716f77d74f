package com.samsung.android.sconnect.central.ui.mydevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MyDevicePageAdapterTest {

    @Test
    public void myDeviceCardsArePagedAndRepagedWhenOneLeaves() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        activity.setContentView(R.layout.device_list);
        activity.findViewById(R.id.mydevice_layout).setVisibility(View.VISIBLE);
        ArrayList<View> cards = new ArrayList<>();
        for (String name : new String[] {"Gear S", "Samsung Level U", "[TV] Living room", "Galaxy Tab"}) {
            View card = LayoutInflater.from(activity).inflate(R.layout.my_device_item, null);
            ((TextView) card.findViewById(R.id.device_name)).setText(name);
            cards.add(card);
        }
        LinearLayout indicator = (LinearLayout) activity.findViewById(R.id.page_indicator);
        MyDevicePageAdapter adapter = new MyDevicePageAdapter(activity, cards, indicator);
        adapter.setPageSize(activity.getResources().getInteger(R.integer.my_device_page_num));
        adapter.updateItemLayoutParams(900);
        MyDeviceViewPager pager = (MyDeviceViewPager) activity.findViewById(R.id.my_device_pager);
        pager.setAdapter(adapter);
        adapter.refreshIndicator();
        layOut(pager);

        ViewGroup firstPage = (ViewGroup) cards.get(0).getParent();
        assertEquals(3, firstPage.getChildCount());
        assertSame(firstPage, cards.get(2).getParent());
        assertEquals(2, indicator.getChildCount());
        assertTrue(indicator.getChildAt(0).isSelected());
        assertEquals("Page 1 of 2", indicator.getContentDescription().toString());

        pager.setCurrentItem(1);
        adapter.updateIndicator(1);
        assertEquals("Galaxy Tab", ((TextView) ((ViewGroup) cards.get(3).getParent())
                .getChildAt(0).findViewById(R.id.device_name)).getText().toString());
        assertTrue(indicator.getChildAt(1).isSelected());

        cards.remove(3);
        adapter.notifyDataSetChanged();
        layOut(pager);
        assertEquals(1, pager.getChildCount());
        assertEquals(3, ((ViewGroup) pager.getChildAt(0)).getChildCount());
    }

    private static void layOut(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(900, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 900, 300);
    }
}

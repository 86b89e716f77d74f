/*
 * Shows storage entries in a grid that starts at one row's height and can be expanded to show
 * every row. setMemoryList builds one MemoryInfoWidget per StorageInfo, measures the first to get
 * the row height, and stores the collapsed and full heights. MemoryToggleClickListener reads those
 * heights and the expanded flag, which are package-visible for it, and resizes the grid inside
 * gridContainer. Open and close listeners are attached only when there are more than three items.
 */
package com.samsung.android.sconnect.central.ui.mydevice.widget;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.samsung.android.sconnect.R;
import com.samsung.android.sconnect.central.deviceinfo.StorageInfo;
import com.samsung.android.sconnect.common.util.GUIUtil;
import com.samsung.android.sconnect.common.util.QuickConnectLogger;

import java.util.ArrayList;

public final class MemoryInfoLayoutWidget extends RelativeLayout
{
    public static final String TAG = "MemoryInfoLayoutWidget";
    private View rootView;
    GridView gridView;
    RelativeLayout gridContainer;
    ImageView openButton;
    ImageView closeButton;
    /**
     * collapsedHeight is one measured row; fullHeight is every row plus the vertical gaps between
     * them.
     */
    int fullHeight, collapsedHeight;
    /**
     * Read and flipped by the toggle listener on each click.
     */
    boolean expanded = false;
    private GUIUtil resourceHelper = null;
    private int rowCount, columnCount;
    private View.OnClickListener toggleListener = new MemoryToggleClickListener(this);

    /**
     * Constructor
     * @param context   Context
     */
    public MemoryInfoLayoutWidget(Context context)
    {
        super(context);

        if (!isInEditMode())
        {
            init(context);
        }
    }

    /**
     * Inflate the layout and initialize child views
     * @param context   Context
     */
    private void init(Context context)
    {
        QuickConnectLogger.logDebug(TAG, "init", "-");
        mContext = context;

        resourceHelper = GUIUtil.getInstance(mContext);

        LayoutInflater inflater =
            (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater
            .inflate(R.layout.my_device_detail_info_memory_layout, this);

        gridView = (GridView) rootView.findViewById(R.id.device_status_grid);
        gridContainer = (RelativeLayout) rootView.findViewById(R.id.widget_grid_layout);
        openButton = (ImageView) rootView.findViewById(R.id.open_window);
        closeButton = (ImageView) rootView.findViewById(R.id.close_window);

        TextView dividerText = (TextView) rootView
                .findViewById(R.id.memory_section_divider_text);

        dividerText.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                mContext.getResources().getDimension(
                        resourceHelper.getDeltaDimenId(R.dimen.winset_section_divider_text_size)));
    }

    /**
     * Hide divider under gridView
     */
    private void hideDivider()
    {
        View divider =  rootView.findViewById(R.id.memory_divider);
        divider.setVisibility(View.INVISIBLE);
    }

    /**
     * Show the toggle button when the list has more than three items
     * @param itemNumber    number of items in list
     */
    private void showToggleButtons(int itemNumber)
    {
        // With three or fewer items no click listeners are attached and the open button keeps its
        // layout-defined visibility.
        if (itemNumber > 3)
        {
            openButton.setVisibility(View.VISIBLE);
            openButton.setOnClickListener(toggleListener);
            closeButton.setOnClickListener(toggleListener);
        }
    }
    /**
     * Set grid view height
     * @param height   The height of grid view
     */
    private void setGridHeight(int height)
    {
        gridContainer.removeAllViews();
        gridContainer.addView(gridView, new RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, height));
        expanded = !expanded;
    }

    /**
     * Set memory list
     * @param array     Memory informations
     */
    public final void setMemoryList(ArrayList array)
    {
        ArrayList<MemoryInfoWidget> memoryInfoItems;
        int verticalSpace;

        // The column count comes from a resource, so the row count below depends on the current
        // configuration.
        columnCount = mContext.getResources().getInteger(
                        R.integer.my_device_memory_widget_grid_column_num);
        gridView.setNumColumns(columnCount);
        gridView.setVerticalScrollBarEnabled(false);
        // The grid swallows every touch, so it never scrolls itself; what is visible is controlled
        // only by its height.
        gridView.setOnTouchListener(new GridTouchConsumer(this));

        memoryInfoItems = new ArrayList<MemoryInfoWidget>();
        for (Object obj : array)
        {
            MemoryInfoWidget item = new MemoryInfoWidget(mContext);
            item.setName(((StorageInfo) obj).name);
            item.setUsedMemory(((StorageInfo) obj).used);
            item.setTotalMemory(((StorageInfo) obj).total);
            item.updateProgress();
            memoryInfoItems.add(item);
        }

        gridView.setFocusable(false);
        gridView.setAdapter(new WidgetListAdapter(memoryInfoItems));

        // Needs at least one item, since position 0 is read from the adapter; measure(0, 0) passes
        // UNSPECIFIED specs, so the row gets its natural height.
        View mView = gridView.getAdapter().getView(0, null, this);
        mView.measure(0, 0);
        int mViewMeasuredHeight = mView.getMeasuredHeight();
        collapsedHeight = mViewMeasuredHeight;

        verticalSpace = (int) getResources().getDimension(R.dimen.my_device_detail_grid_verticalSpace);

        // Ceiling division of items by columns: 5 items in 2 columns gives 5 / 2 + 1 = 3 rows, and
        // 4 items gives exactly 2.
        if (memoryInfoItems.size() % columnCount == 0)
        {
            rowCount = memoryInfoItems.size() / columnCount;
        }
        else
        {
            rowCount = memoryInfoItems.size() / columnCount + 1;
        }
        // For example, a row height of 100 px, 10 px spacing and 3 rows give 100 * 3 + 10 * 2 =
        // 320 px.
        int defaultHeight = mViewMeasuredHeight * rowCount
                + verticalSpace * (rowCount - 1);

        // The grid always starts at one row's height, whatever the item count.
        gridView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, collapsedHeight));
        fullHeight = defaultHeight;
        showToggleButtons(memoryInfoItems.size());
    }
}

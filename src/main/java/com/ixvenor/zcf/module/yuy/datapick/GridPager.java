/*
 * A Pager whose content is a GridView backed by a CalendarAdapter for one Month. setMonth points
 * that same grid at another month rather than building a new one.
 */
package com.ixvenor.zcf.module.yuy.datapick;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.ixvenor.zcf.R;

public class GridPager extends Pager {
    private AdapterView.OnItemClickListener mOnItemClickListener;
    private Month mMonth;

    public GridPager(Context context, Month month) {
        super(context);
        mMonth = month;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public void setMonth(Month month) {
        mMonth = month;

        // getView creates the grid on first use, so this works even before the page has been
        // shown.
        GridView gridView = (GridView) getView();
        CalendarAdapter adapter = (CalendarAdapter) gridView.getAdapter();
        adapter.setMonth(month);
        adapter.notifyDataSetChanged();
    }

    public Month getMonth() {
        return mMonth;
    }

    @Override
    public View onCreateContentView() {
        GridView gridView = (GridView) View.inflate(getContext(), R.layout.wheel_calendar_grid, null);
        gridView.setAdapter(new CalendarAdapter(getContext(), mMonth));
        // The listener is read only when the grid is created, so setOnItemClickListener must be
        // called before the first getView to take effect.
        gridView.setOnItemClickListener(mOnItemClickListener);
        return gridView;
    }

}

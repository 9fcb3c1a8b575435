/*
 * Shows a paged list of plans under a title bar whose two buttons toggle a statistics panel and a
 * help panel, each shown over a dim backdrop. IntialComponent binds the views and attaches a
 * PlanAdapter, which turns PlanReader results into PlanItemView rows through getReader and
 * getReaderData. IntialListener then wires the title buttons, the backdrop, row taps and the help
 * entries. Each onResume closes both panels, resets the adapter and fetches ChippedStatistics in
 * the background to fill the four statistics labels. At most one panel is open at a time, and the
 * backdrop is visible exactly when one of them is.
 */
package com.ixvenor.zcf.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalronor.base.FragmentBase;
import com.jalronor.reader.base.ReaderBase;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.PlanDetailActivityNew_;
import com.ixvenor.zcf.adapter.AsyncLoadAdapter;
import com.ixvenor.zcf.bean.ChippedStatistics;
import com.ixvenor.zcf.bean.PlanDetail;
import com.ixvenor.zcf.reader.ChippedStatisticsReader;
import com.ixvenor.zcf.reader.PlanReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.PlanItemView;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class FragmentPlan extends FragmentBase {
    private static int COLOR_GREY = -11711155;
    private ComTitleView mComTitleView;
    private ListView mListView;
    private View mDimView, mStatisticsView, mHelpView;
    private static float SP = 1f;

    @Override
    public SharedPreferences getSharedPreferences() {
        return null;
    }

    @Override
    protected int getViewId() {
        // As a side effect, each call stores the display's scaled density in the static SP.
        SP = getActivity().getResources().getDisplayMetrics().scaledDensity;
        return R.layout.fragment_plan;
    }

    @Override
    protected void IntialComponent(View v, Bundle savedInstanceState) throws Exception {
        mComTitleView = (ComTitleView) v.findViewById(R.id.mComTitleView);
        mDimView = v.findViewById(R.id.mDimView);
        mHelpView = v.findViewById(R.id.mHelpView);
        mStatisticsView = v.findViewById(R.id.mStatisticsView);
        mListView = (ListView) v.findViewById(R.id.mListView);
        mPlanAdapter = new PlanAdapter(getActivity());
        mListView.setAdapter(mPlanAdapter);
    }

    @Override
    protected void IntialListener(View v, Bundle savedInstanceState) throws Exception {
        // One listener serves both title icons. The clicked view's id is compared to the
        // statistics drawable id, and any other id is treated as the help button.
        View.OnClickListener titleClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.drawable.ic_statistics_1) {
                    // The backdrop reads the statistics panel's visibility before the next line
                    // flips it, so both end in the same new state; 0 is View.VISIBLE. For example,
                    // if the panel is hidden, the backdrop becomes VISIBLE and then the panel
                    // becomes VISIBLE.
                    mDimView.setVisibility(mStatisticsView.getVisibility() == 0 ? View.GONE : View.VISIBLE);
                    mStatisticsView.setVisibility(mStatisticsView.getVisibility() == 0 ? View.GONE : View.VISIBLE);
                    // Opening or closing statistics always hides help, so at most one panel is
                    // open.
                    mHelpView.setVisibility(View.GONE);
                } else {
                    // The same toggle for help: the backdrop is set from help's current visibility
                    // before help flips, and statistics is hidden.
                    mDimView.setVisibility(mHelpView.getVisibility() == 0 ? View.GONE : View.VISIBLE);
                    mHelpView.setVisibility(mHelpView.getVisibility() == 0 ? View.GONE : View.VISIBLE);
                    mStatisticsView.setVisibility(View.GONE);
                }
            }
        };
        // Both icon click slots get the same listener, which tells them apart by view id.
        mComTitleView.init("凑钱买房", false, R.drawable.ic_statistics_1, R.drawable.ic_more_1, titleClickListener, titleClickListener);
        mDimView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Tapping the dimmed backdrop closes whichever panel is open.
                resetHeaderView();
            }
        });
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                // A list row may not be a PlanDetail, so only plan rows open the detail screen,
                // passing the plan's Id under "id".
                Object item = arg0.getItemAtPosition(position);
                if (item instanceof PlanDetail) {
                    Intent i = new Intent(getActivity(), PlanDetailActivityNew_.class);
                    i.putExtra("id", ((PlanDetail) item).Id);
                    getActivity().startActivity(i);
                }
            }
        });
        View.OnClickListener mOnClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each help entry opens the in-app browser on a page under AppContext's base URL,
                // with its own type query and title ("beginner's guide" or "safety guarantee").
                if (v.getId() == R.id.help_list_item_0) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=24");
                    intent.putExtra("title", "新手指南");
                    getActivity().startActivity(intent);
                } else if (v.getId() == R.id.help_list_item_1) {
                    Intent intent = new Intent(getActivity(), BrowserActivity.class);
                    intent.putExtra("url", AppContext.getBaseUrl() + "/mobile/info/InfoDetail?type=28");
                    intent.putExtra("title", "安全保障");
                    getActivity().startActivity(intent);
                }
                // This runs for every click on this listener, so the help panel and backdrop close
                // after a page is launched.
                resetHeaderView();
            }
        };
        mHelpView.findViewById(R.id.help_list_item_0).setOnClickListener(mOnClickListener);
        mHelpView.findViewById(R.id.help_list_item_1).setOnClickListener(mOnClickListener);
    }

    /**
     * Hides the backdrop and both panels together, returning to the state where no panel is open.
     */
    private void resetHeaderView() {
        mDimView.setVisibility(View.GONE);
        mStatisticsView.setVisibility(View.GONE);
        mHelpView.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        // Panels are closed on every resume, so coming back from a detail or browser screen shows
        // the bare list.
        super.onResume();
        resetHeaderView();
        // mPlanAdapter must already exist here, so IntialComponent has to have run before the
        // first onResume.
        mPlanAdapter.reset();
        new ReaderTast() {

            @Override
            public ReaderBase doReader(String... params) throws SocketTimeoutException, IOException, Exception {
                // The returned reader performs the statistics fetch; doSuccess receives it back
                // and casts it to read the result.
                return new ChippedStatisticsReader();
            }

            @Override
            public void doSuccess(ReaderBase reader) {
                // Each label is a caption, a line break, the amount and a yuan suffix. For
                // example, a TotalRevenue of 1200 gives "帮客户累计挣取\n1200元".
                ChippedStatistics bean = ((ChippedStatisticsReader) reader).getChippedStatistics();
                ((TextView) mStatisticsView.findViewById(R.id.mHeaderItem1)).setText("累计凑钱金额\n" + bean.TotalChippedMoney + "元");
                ((TextView) mStatisticsView.findViewById(R.id.mHeaderItem2)).setText("帮客户累计挣取\n" + bean.TotalRevenue + "元");
                ((TextView) mStatisticsView.findViewById(R.id.mHeaderItem3)).setText("风险准备金\n" + bean.RiskAmount + "元");
                ((TextView) mStatisticsView.findViewById(R.id.mHeaderItem4)).setText("昨日交易额\n" + bean.YesterdayAmount + "元");
            }
        }.execute();
    }

    /**
     * Static, so it holds no reference to the fragment. Its PlanDetail rows come from the readers
     * built in getReader and unpacked in getReaderData.
     */
    public static class PlanAdapter extends AsyncLoadAdapter<PlanDetail> {

        public PlanAdapter(Context mContext) {
            super(mContext);
        }

        @Override
        public View createView(int position, View convertView, android.view.ViewGroup parent) {
            PlanDetail plan = getItem(position);
            // A recycled view is reused only if it is already a PlanItemView; anything else,
            // including null, is replaced with a new one.
            if (!(convertView instanceof PlanItemView)) {
                convertView = new PlanItemView(mContext);
            }
            ((PlanItemView) convertView).setPlanDetail(plan);
            return convertView;
        }

        @Override
        protected ReaderBase getReader(int position, int pageNum, int pageSize) {
            // pageNum is not passed on; the request is built from position and pageSize only.
            return new PlanReader(position, pageSize);
        }

        @Override
        protected List<PlanDetail> getReaderData(ReaderBase reader) {
            return ((PlanReader) reader).getPlanList();
        }
    }

    /**
     * Created in IntialComponent, shown by the list, and reset on each onResume.
     */
    private PlanAdapter mPlanAdapter;

}

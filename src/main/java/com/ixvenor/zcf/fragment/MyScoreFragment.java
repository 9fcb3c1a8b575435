/*
 * Pages through the account's score entries using lastId as a cursor: each request asks the reader
 * for pagerSize entries from lastId, initPager moves lastId to the id of the last loaded entry,
 * and restart sets it back to "0".
 */
package com.ixvenor.zcf.fragment;

import android.view.View;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.ixvenor.zcf.adapter.MyScoreListAdapter;
import com.ixvenor.zcf.bean.AccountDetail;
import com.ixvenor.zcf.reader.GetMyScoreListReader;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MyScoreFragment extends LoadingMoreListFragment<AccountDetail> {
    /**
     * Cursor for the next request; "0" is the value used on a restart.
     */
    String lastId = "0";

    @Override
    public MyBaseAdapter<AccountDetail> getAdapter() {
        return new MyScoreListAdapter(getActivity());
    }

    @Override
    protected void afterView(View v) throws Exception {
        super.afterView(v);
        list.setDivider(null);
        // The first page is loaded as soon as the view is set up.
        readData();
    }

    @Override
    public void restart(boolean needDialog) {
        lastId = "0";
        super.restart(needDialog);
    }

    @Override
    public void initPager() {
        super.initPager();
        try {
            // If count is 0 the index is -1, so get throws; the exception is caught and lastId
            // keeps its previous value.
            lastId = data.get(count - 1).getId() + "";
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public ReaderBase getReader() {
        return new GetMyScoreListReader(lastId + "", pagerSize + "");
    }

    @Override
    public List<AccountDetail> getDateList(ReaderBase reader) {
        GetMyScoreListReader re = (GetMyScoreListReader) reader;
        return re.getScoreList();
    }

}

/*
 * Lists account detail rows through MyQMFAccountsDetailAdapter on top of the paging base fragment;
 * getReader and getDateList both return null.
 */
package com.ixvenor.zcf.fragment;

import com.jalronor.base.MyBaseAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.ixvenor.zcf.adapter.MyQMFAccountsDetailAdapter;
import com.ixvenor.zcf.bean.QMFAccountDetail;

import java.util.List;

import org.androidannotations.annotations.EFragment;

@EFragment
public class MyQMFAccountsDetailFragment extends LoadingMoreListFragmentBase<QMFAccountDetail> {


    @Override
    public MyBaseAdapter<QMFAccountDetail> getAdapter() {
        // The adapter is stored in the inherited field as well as returned.
        adapter = new MyQMFAccountsDetailAdapter(getActivity());
        return adapter;
    }

    @Override
    public ReaderBase getReader() {
        return null;
    }

    @Override
    public List<QMFAccountDetail> getDateList(ReaderBase reader) {
        return null;
    }
}

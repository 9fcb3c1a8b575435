/*
 * Shows the fragment_zhong layout and nothing more; it is inflated with no parent, so the
 * container does not apply the root's XML layout parameters.
 */
package com.ixvenor.zcf.module.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ixvenor.zcf.R;

public class FragmentZhong extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_zhong, null);
    }
}

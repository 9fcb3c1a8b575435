/*
 * Fragment that only inflates the transfer_fragment layout without a parent and returns it, with
 * no data loading or listeners.
 */
package com.ixvenor.zcf.module.trade;

import android.view.LayoutInflater;
import android.view.View;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;

/**
 * @DESC  : 转让
 */

public class TransferFragment extends CustomTitleFragment {
	
	@Override
	public View onCreateView(LayoutInflater inflater) {
		View view = inflater.inflate(R.layout.transfer_fragment, null);
		return view;
	}
}

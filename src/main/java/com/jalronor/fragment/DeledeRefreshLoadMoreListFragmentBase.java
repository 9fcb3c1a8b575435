package com.jalronor.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.ixvenor.zcf.R;
import com.jalronor.adapter.DeleteBaseAdapter;

/**
 * A paged list whose rows can be ticked and deleted: updataDeleteView shows or hides the ticks
 * of its DeleteBaseAdapter and the bar whose 删除 calls delete(), a tap goes to the adapter, a long
 * press to the listener set here.
 */
public abstract class DeledeRefreshLoadMoreListFragmentBase<B> extends RefreshLoadMoreListFragmentBase<B> {
	private View.OnLongClickListener onLongClickListener;

	public static Fragment getInitFragment(DeledeRefreshLoadMoreListFragmentBase<?> fragment, View.OnLongClickListener listener) {
		fragment.setOnLongClickListener(listener);
		return fragment;
	}

	public abstract void delete();

	public abstract void setChecked(B b, boolean checked);

	public void setOnLongClickListener(View.OnLongClickListener listener) {
		this.onLongClickListener = listener;
	}

	public boolean isShowDelete() {
		return adapter instanceof DeleteBaseAdapter && ((DeleteBaseAdapter<B>) adapter).isShowDelete;
	}

	/**
	 * Hiding the ticks clears them.
	 */
	public void updataDeleteView(boolean show) {
		if (adapter instanceof DeleteBaseAdapter) {
			((DeleteBaseAdapter<B>) adapter).isShowDelete = show;
			getView().findViewById(R.id.delete_bar).setVisibility(show ? View.VISIBLE : View.GONE);
			if (!show) {
				for (B b : data) {
					setChecked(b, false);
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void afterView(View v) throws Exception {
		super.afterView(v);
		v.findViewById(R.id.delete_bar).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				delete();
			}
		});
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (adapter instanceof DeleteBaseAdapter) {
					((DeleteBaseAdapter<B>) adapter).onItemClick(position);
				}
			}
		});
		list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return onLongClickListener != null && onLongClickListener.onLongClick(view);
			}
		});
	}
}

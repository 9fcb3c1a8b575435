/*
 * Connects the base paging adapter to ReaderTast. Subclasses supply the reader that fetches a page
 * and the code that pulls its list out. loadData runs that fetch and hands the list back through
 * dispatchLoadSuccess.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.jalronor.adapter.BaseAsyncLoadAdapter;
import com.jalronor.reader.base.ReaderBase;
import com.ixvenor.zcf.reader.ReaderTast;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.List;

public abstract class AsyncLoadAdapter<T> extends BaseAsyncLoadAdapter<T> {
	
	public AsyncLoadAdapter(Context mContext) {
		super(mContext);
	}
	
	/**
	 * Holds the latest request. A new loadData calls cancel(true) on it before replacing it.
	 */
	private ReaderTast task = null;

	@Override
	protected void loadData(final int position, final int pageNum, final int pageSize) {
		if (task != null) {
			task.cancel(true);
		}
		task = new ReaderTast() {
			
			@Override
			public void doStart() {
				super.doStart();
			}
			
			@Override
			public ReaderBase doReader(String... param) throws SocketTimeoutException, IOException, Exception {
				return getReader(position, pageNum, pageSize);
			}
			
			@Override
			public void doSuccess(ReaderBase result) {
				// pageNum only reaches getReader. Success reports position and pageSize along with
				// the extracted list.
				dispatchLoadSuccess(position, pageSize, getReaderData(result));
			}
		};
		task.execute();
	}
	
	protected abstract ReaderBase getReader(int position, int pageNum, int pageSize);
	
	protected abstract List<T> getReaderData(ReaderBase reader);
	
	@Override
	protected abstract View createView(int position, View convertView, final ViewGroup parent);

}

/*
 * Shows a plan's trades as a paged list, fetched by TradeDetailReader in pages of 20 for the
 * planId extra. LoadData runs once from onCreate and again on every load-more event. offset counts
 * the full pages received and moves on only after a full page. Each response also refreshes the
 * supporter-count and amount labels. An EmptyView shows while the list has no rows.
 */
package com.ixvenor.zcf.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.TradeDetailAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.TradeDetail;
import com.ixvenor.zcf.reader.TradeDetailReader;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.EmptyView;
import com.ixvenor.zcf.views.LoadMoreListView;

import java.util.ArrayList;
import java.util.List;

//交易详情
public class TradeDetailActivity extends OldActivityBase {

	private List<TradeDetail> list = new ArrayList<TradeDetail>();
	private ComTitleView comTitleView;
	private LoadMoreListView lv_trade_detail;
	private TextView tv_trade_count, tv_mfje;
	private TradeDetailAdapter adapter;
	/**
	 * This is a page index, not a row index. A request starts at offset * 20, so after two full
	 * pages the next one starts at row 40.
	 */
	private int offset = 0;
	protected Integer count = 0;
	private String planId;
	EmptyView empty;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_trade_detail);
		planId = getIntent().getStringExtra("planId");
		// initView must run first because the listener and title code use its views. initListener
		// creates the adapter before LoadData, whose callback notifies it.
		initView();
		initListener();
		initTitle();
		LoadData(planId);
	}

	/**
	 * 填充交易详情列表
	 */
	private void LoadData(String planId) {
		ConnectionTast conn = new ConnectionTast(this);
		conn.excute(new TradeDetailReader(planId, offset * 20, 20), new ReaderCallBack() {
			
			@Override
			public void doSuccess(ReaderBase reader) {
				TradeDetailReader tdr = (TradeDetailReader) reader;
				List<TradeDetail> result = tdr.getTradeList();
				tv_trade_count.setText("支持人数：  "+tdr.getPlanTop().getPayUserCount() +" 人");
				tv_mfje.setText("交易金额：   ¥ "+tdr.getPlanTop().getSupportAmount());
				if(result!=null&&result.size()>0){
					list.addAll(result);
					adapter.notifyDataSetChanged();
					// A short page ends paging, while a full page of 20 keeps it open and advances
					// offset. When the total is a multiple of 20, the next request returns nothing
					// and the else branch ends paging.
					if(result.size()<20){
						lv_trade_detail.setHasMore(false);
					}else{
						lv_trade_detail.setHasMore(true);
						offset++;
					}
				}else{
					lv_trade_detail.setHasMore(false);
				}
				if(Judge.ListNotNull(list)){
					empty.setVisibility(View.GONE);
				}else{
					empty.setVisibility(View.VISIBLE);
				}
				
			}
			@Override
			public void doComplete(ReaderBase reader) {
				super.doComplete(reader);
				// Tells the list that its load-more request has finished.
				lv_trade_detail.onLoadMoreComplete();
			}
		});
	}

	private void initTitle() {
		comTitleView.setComTitle("交易详情");
		comTitleView.setRightVisable(View.INVISIBLE);
	}

	private void initView() {
		comTitleView = (ComTitleView) findViewById(R.id.main_title);
		empty  = (EmptyView)findViewById(R.id.empty);
		lv_trade_detail = (LoadMoreListView) findViewById(R.id.lv_trade_detail);
		tv_trade_count = (TextView) findViewById(R.id.tv_trade_count);
		tv_mfje = (TextView) findViewById(R.id.tv_mfje);
	}

	private void initListener() {
		comTitleView.setOnLeftListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		lv_trade_detail.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
			
			@Override
			public void onLoadMore() {
				LoadData(planId);
			}
		});
		adapter = new TradeDetailAdapter(this, list);
		lv_trade_detail.setAdapter(adapter);
	}

}

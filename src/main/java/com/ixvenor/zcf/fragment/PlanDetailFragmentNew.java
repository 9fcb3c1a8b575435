/*
 * Shows one crowdfunding plan, whose id comes from the intent extra "id". getInfo fetches the plan
 * through PlanDetailReader and fills the message list, the image banner and the header views.
 * data_detail holds the last loaded plan and is shared with the click handlers. The countdown
 * calls getInfo again when it runs out, so the header follows status changes. The buy button sends
 * the user to login or to the support screen, and a successful payment or login result closes the
 * host activity.
 */
package com.ixvenor.zcf.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.HtmlTool;
import com.jalronor.utils.Judge;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.AnnouncementListActivity_;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.activity.DiscussActivity_;
import com.ixvenor.zcf.module.home.LoginActivity;
import com.ixvenor.zcf.activity.SupportPlanActivityNew;
import com.ixvenor.zcf.activity.TradeDetailActivity;
import com.ixvenor.zcf.adapter.PlanDataAdapter;
import com.ixvenor.zcf.annotations.AnnotaionFragmentBase;
import com.ixvenor.zcf.bean.Ads;
import com.ixvenor.zcf.bean.PlanMsgTop;
import com.ixvenor.zcf.reader.PlanDetailReader;
import com.ixvenor.zcf.views.AdsView;
import com.ixvenor.zcf.views.AllShowListView;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.views.CountdownView;
import com.ixvenor.zcf.module.plan.ext.RoundProgressBar;

import java.util.List;

import org.apache.calcite.linq4j.Linq4j;
import org.apache.calcite.linq4j.function.Function1;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;
import com.ixvenor.zcf.utils.QuestCode;

@EFragment
public class PlanDetailFragmentNew extends AnnotaionFragmentBase {

	@ViewById
	public AllShowListView lv;
	
	@ViewById
	public TextView shouyilv;
	@ViewById
	public TextView jyqp;
	@ViewById
	public TextView tlqp;
	@ViewById
	public TextView ggqp;
	@ViewById
	public TextView canyuren;/*参与人*/
	@ViewById
	public CountdownView lefttime;
	@ViewById
	public TextView ok;
	@ViewById
	public TextView dfje;
	@ViewById
	public TextView leftcount;
	@ViewById
	public RoundProgressBar roundProgressBar;
	@ViewById
	public TextView bfb;
	
	@ViewById
	public LinearLayout linearLayout1;
	
	private ComTitleView comTitleView;
	
	/**
	 * Percentage from the last loaded plan. It drives both the round progress bar and the bfb
	 * label.
	 */
	public int prog;
	
	/**
	 * Optional listener. When set, it receives the plan title on every successful load.
	 */
	OnGetResultEndListener onGetResultEndListener;
	
	/**
	 * Plan id read from the intent, or 0 when the extra is absent. It is sent to the reader as a
	 * string and forwarded as "planId" to the other screens.
	 */
	public int id;

	/**
	 * Stays null until the first successful load. Each click handler that needs plan data checks
	 * it first.
	 */
	private PlanMsgTop data_detail;
	
	/**
	 * The button label is captured from the layout before any load. The progressing state restores
	 * it after the finished or upcoming states have replaced it.
	 */
	private CharSequence okText;
	
	@Override
	protected void afterView(View v) throws Exception {
		id = getIntent().getIntExtra("id", 0);
		okText = ok.getText();
		// When the countdown ends, the plan is fetched again so the new status is shown, for
		// example an upcoming plan that has just opened.
		lefttime.setCountdownListener(new CountdownView.CountdownListener() {

			public void onFinished() {
				getInfo();
			}
		});
		getInfo();
	}
	/**
	 * Each call starts a new request. Only the success callback is handled, so on failure the
	 * views keep their previous content.
	 */
	public void getInfo() {
		ConnectionTast ct = new ConnectionTast(getActivity());
		ct.excute(new PlanDetailReader("" + id),
				new ReaderCallBack() {

					@Override
					public void doSuccess(ReaderBase reader) {
						PlanDetailReader pd = (PlanDetailReader) reader;
						PlanDataAdapter planDataAdapter = new PlanDataAdapter(getActivity(), pd.getMsgList());
						// The list adapter is replaced on every load, even when no header data
						// comes back.
						lv.setAdapter(planDataAdapter);
						data_detail = pd.getMsgTop();
						if(data_detail!= null){
							if(Judge.ListNotNull(data_detail.adList)){
								// Old banners are cleared first, so repeated loads after a
								// countdown do not stack banners.
								linearLayout1.removeAllViews();
								// Each image URL string becomes one Ads with the same fixed title,
								// in list order.
								List<Ads> images = Linq4j.asEnumerable(data_detail.adList).select(new Function1<String, Ads>() {

									@Override
									public Ads apply(String d) {
										Ads a =new Ads();
										a.setImageUrl(d);
										a.setTitle("受委托销售房产图片");
										return a;
									}
								}).toList();
								
								AdsView adView = new AdsView(getActivity(),images);
								// Index 0 places the banner above the other children of the
								// layout.
								linearLayout1.addView(adView.getAdsView(), 0);
								linearLayout1.setVisibility(View.VISIBLE);
							}else{
								linearLayout1.setVisibility(View.GONE);
							}
							setPlanDetailView(data_detail);
						}
					}
				});
	}
	/**
	 * With data loaded, three checks run in order: finished, about to begin, then no shares left
	 * (remaining count 0 or below). Each shows a toast and stops. If data has not loaded yet, the
	 * checks are skipped and only the login check applies.
	 */
	@Click
	public void okClicked(){
		if(data_detail != null){
			if("finished".equals( data_detail.getStatus())){
				toast("凑钱买房计划已结束");
				return;
			}else if("abouttobegin".equals(data_detail.getStatus())){
				toast("凑钱买房计划即将开始，敬请期待喔！");
				return;
			}else if(data_detail.getRemainCount() <=0){
				toast("剩余份数不足，请稍后再试！");
				return;
			}
		}
		if(!AppPreference.I().isLogin()){
			toast(this.getString(R.string.zcf_please_login));
			Intent intent = new Intent(getActivity(), LoginActivity.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(getActivity(), SupportPlanActivityNew.class);
			intent.putExtra("MyPlanDetail",data_detail);
			// This request code is matched in onActivityResult to close the screen after payment.
			startActivityForResult(intent, QuestCode.PlanDetail_To_Pay);
		}
	}

	@Click
	public void imageView1Clicked(){
		if(data_detail != null){
			Intent intent = new Intent(getActivity(), BrowserActivity.class);
			intent.putExtra("url", data_detail.getDetailUrl());
			intent.putExtra("title", "项目详情");
			startActivity(intent);
		}	
	}
	@Click
	public void imageView3Clicked(){
		if(data_detail != null){
			Intent intent3 = new Intent(getActivity(), TradeDetailActivity.class);
			intent3.putExtra("planId", id + "");
			intent3.putExtra("title", data_detail.getTitle());
			// The remaining share count is passed under the key "supportAmount".
			intent3.putExtra("supportAmount", data_detail.getRemainCount()+"");
			startActivity(intent3);
		}
	}
	@Click
	public void imageView4Clicked(){
		Intent intent2 = new Intent(getActivity(), DiscussActivity_.class);
		intent2.putExtra("planId", id + "");
		startActivity(intent2);
	}
	@Click
	public void imageView2Clicked(){
		Intent intent5 = new Intent(getActivity(), AnnouncementListActivity_.class);
		intent5.putExtra("planId", id + "");
		startActivity(intent5);
	}
	@Override
	protected int getViewId() {
		return R.layout.fragment_plan_detail_new;
	}
	
	/**
	 * Counts above 999 show as "999+", so 1500 displays "999+". A count of 0 hides its badge with
	 * INVISIBLE, which keeps the layout space. The yield is cast to int, so 7.9 shows as "7%".
	 */
	private void setPlanDetailView(PlanMsgTop result) {
		prog = result.getPercentage();
		if (onGetResultEndListener != null) {
			onGetResultEndListener.onResultEnd(result.getTitle());
		}
		shouyilv.setText( "预期年化收益率" +(int)result.getAnnualYield() + "%");
		jyqp.setText(result.orderCount > 999 ? "999+" : result.orderCount +"");
		tlqp.setText(result.commentCount > 999 ? "999+" : result.commentCount +"");
		ggqp.setText(result.planNoticeCount > 999 ? "999+" : result.planNoticeCount +"");
		jyqp.setVisibility( result.orderCount > 0 ?   View.VISIBLE : View.INVISIBLE);
		tlqp.setVisibility( result.commentCount > 0 ? View.VISIBLE : View.INVISIBLE);
		ggqp.setVisibility( result.planNoticeCount > 0 ?  View.VISIBLE : View.INVISIBLE);
		
		HtmlTool h = new HtmlTool();
		h.AddColor("#4a4a4a", "已有");
		h.AddColor("#E80647", result.attendeesCount +"");
		h.AddColor("#4a4a4a", "人参与凑钱");
		canyuren.setText(h.ToSpannedText());
		
		
		// A finished plan shows its end time when there is one, or the ended message when there is
		// not. The button turns grey and reads sold out.
		if(result.getStatus().equals("finished")){
			if(result.getEndAt()!=null&&!"".equals(result.getEndAt())){
				lefttime.setText("满标时间："+result.getEndAt());
			}else{
				lefttime.setText("凑钱买房计划已结束");
			}
			lefttime.setTextColor(Color.parseColor("#E70044"));
			ok.setText("抢光了");
			ok.setTextColor(Color.parseColor("#929292"));
			ok.setBackgroundResource(R.drawable.round_kuang_gray);
		}else if(result.getStatus().equals("progressing")){
			lefttime.setTextLable("剩余时间：");
			lefttime.setTextColor(Color.parseColor("#E70044"));
			// The server gives seconds and the countdown takes milliseconds, so 3600 becomes
			// 3,600,000.
			lefttime.setCountdownTime(result.getTimeRemaining()*1000L);
			ok.setText(okText);
			ok.setTextColor(Color.WHITE);
			ok.setBackgroundResource(R.drawable.bg_plan);
		}else if("abouttobegin".equals(result.getStatus())){
			lefttime.setTextLable("剩余时间：");
			lefttime.setTextColor(Color.parseColor("#E70044"));
			// An upcoming plan counts down to its start time, and the countdown end then triggers
			// the refetch. Any other status leaves the countdown and the button as they were.
			lefttime.setCountdownTime(result.distanceStartTime*1000L);
			ok.setTextColor(Color.WHITE);
			ok.setText("即将开始");
			ok.setTextColor(Color.parseColor("#5E9C4E"));
			ok.setBackgroundResource(R.drawable.round_kuang_green);
		}
		dfje.setText("单份金额："+result.getUnitPrice()+"元");
		leftcount.setText("剩余份数："+result.getRemainCount()+"份");
		roundProgressBar.setProgress(prog);
		bfb.setText(prog+"%");
		// The label colour changes only at exactly 100 percent.
		if(prog==100){
			bfb.setTextColor(Color.parseColor("#E80647"));
		}
	}
	
	public void setOnGetResultEndListener(
			OnGetResultEndListener onGetResultEndListener) {
		this.onGetResultEndListener = onGetResultEndListener;
	}
	public interface OnGetResultEndListener{
		void onResultEnd(String title);
	}
	
	
	/**
	 * Both request and result pairs close the host activity. The super call still runs in every
	 * case.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(QuestCode.PlanDetail_To_Pay == requestCode && QuestCode.Pay_Success == resultCode){
			getActivity().finish();
		}
		if(QuestCode.Pay_To_Login == requestCode && QuestCode.Login_Success == resultCode){
			getActivity().finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}

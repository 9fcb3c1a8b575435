/*
 * Feeds an expandable list with one plan. Group 0's header shows the plan image, status and
 * progress, and its children are key/value rows from planDetailList. The position-1 branches
 * render a discussion header and comments from planDiscussList. A CountDownTimer started from the
 * plan's remaining seconds ticks every second. It writes formatted text into timeText and into
 * countDownText, the child TextView currently bound to the "倒计时" row. discussText and discussStr
 * hold the discussion header's text, which the OnAdapterItemClick callback replaces. stop()
 * cancels the timer, and updata() swaps the data and restarts it.
 */
package com.ixvenor.zcf.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.bean.PlanDetailGroup;
import com.ixvenor.zcf.bean.PlanDiscuss;
import com.ixvenor.zcf.bean.SimpleStringBean;
import com.jalronor.utils.Judge;

public class PlanDetailAdapter extends BaseExpandableListAdapter {
	/**
	 * getGroupCount returns this constant.
	 */
	private final int groupCount = 1;
	PlanDetailGroup data;
	CountDownTime time;
	OnAdapterItemClick onAdapterItemClick;
	
	/**
	 * The countdown's starting length in ms. It is set only in startTime and is not lowered as the
	 * timer ticks.
	 */
	public long leftTime;
	/**
	 * Latest countdown text. It stays empty until the first tick, so a countdown row bound before
	 * then shows blank.
	 */
	String timeText = "";
	
	/**
	 * With null data or a null planDetail, this returns before storing data or starting a timer.
	 * data then stays null, and getChildrenCount returns 0. context is assigned first, so it is
	 * set either way.
	 */
	public PlanDetailAdapter(Context context, PlanDetailGroup data) {
		this.context = context;
		if (data == null || data.planDetail == null)
			return;
		this.data = data;
		startTime();
	}
	public void stop(){
		if(time!=null)
			time.cancel();
	}
	/**
	 * Cancelling first keeps a single timer writing timeText. A plan with 90 seconds left runs
	 * 90,000 ms in 1,000 ms steps.
	 */
	public void startTime() {
		if(time!=null)
			time.cancel();
		leftTime = data.planDetail.getRemainingTime() * 1000L;
		time = new CountDownTime(leftTime, 1000);
		time.start();
	}
	/**
	 * Null input is ignored and the old data and timer keep running. Otherwise the views are
	 * invalidated and the countdown restarts from the new remaining time.
	 */
	public void updata(PlanDetailGroup data) {
		if (data == null || data.planDetail == null)
			return;
		this.data = data;
			notifyDataSetInvalidated();
		startTime();
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Children are read straight from data in getChildView, so getChild and getChildId are not
		// used for binding.
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	Context context;

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View view = null;
		if (groupPosition == 0) {
			PlanDetailItem view_item;
			if (convertView != null) {
				// The tag key separates the two child layouts. A recycled view of the other kind
				// fails this check, and a fresh one is inflated.
				if (convertView.getTag(R.id.plan_detail_child_1) != null) {
					view = convertView;
					view_item = (PlanDetailItem) convertView.getTag(R.id.plan_detail_child_1);
				} else {
					view_item = new PlanDetailItem();
					view = LayoutInflater.from(context).inflate(R.layout.plan_detail_list_item, null);
					view_item.msg = (TextView) view.findViewById(R.id.msg);
					view_item.title = (TextView) view.findViewById(R.id.title);
					view.setTag(R.id.plan_detail_child_1, view_item);
				}
			} else {
				view_item = new PlanDetailItem();
				view = LayoutInflater.from(context).inflate(R.layout.plan_detail_list_item, null);
				view_item.msg = (TextView) view.findViewById(R.id.msg);
				view_item.title = (TextView) view.findViewById(R.id.title);
				view.setTag(R.id.plan_detail_child_1, view_item);
			}
			// With no detail list, the bare inflated row is returned unfilled.
			if (data == null || !Judge.ListNotNull(data.planDetailList))
				return view;
			SimpleStringBean datum = null;
			datum = data.planDetailList.get(childPosition);
			if (datum == null)
				return view;
			// The row whose value is the marker becomes the countdown target. Its msg shows
			// timeText instead of the marker.
			if (Judge.StringNotNull(datum.value) && "倒计时".equals(datum.value)) {
				countDownText = view_item.msg;
				view_item.msg.setText(timeText);
			} else {
				// A recycled view that was the countdown target and is now bound to another row is
				// released, so ticks stop overwriting its text.
				if(countDownText!=null&&countDownText == view_item.msg)
					countDownText = null;
				view_item.msg.setText(datum.value);
			}
			view_item.title.setText(datum.key);
		}else if(groupPosition==1){
			PlanDiscussItem view_item ;
			if (convertView != null) {
				if (convertView.getTag(R.id.plan_detail_child_2) != null) {
					view = convertView;
					view_item = (PlanDiscussItem) convertView.getTag(R.id.plan_detail_child_2);
				} else {
					view_item = new PlanDiscussItem();
					view = LayoutInflater.from(context).inflate(R.layout.plan_discuss_item,
							null);
					view_item.admin_msg =(TextView) view.findViewById(R.id.admin_msg);
					view_item.admin_time = (TextView) view.findViewById(R.id.admin_time);
					view_item.admin_name =(TextView) view.findViewById(R.id.admin_name);
					view_item.admin_view = view.findViewById(R.id.admin_view);
					view_item.user_msg = (TextView) view.findViewById(R.id.user_msg);
					view_item.user_name = (TextView) view.findViewById(R.id.user_name);
					view_item.user_time = (TextView) view.findViewById(R.id.user_time);
					view_item.user_img = (ImageView) view.findViewById(R.id.user_img);
					view.setTag(R.id.plan_detail_child_2, view_item);
				}
			} else {
				view_item = new PlanDiscussItem();
				view = LayoutInflater.from(context).inflate(R.layout.plan_discuss_item,
						null);
				view_item.admin_msg =(TextView) view.findViewById(R.id.admin_msg);
				view_item.admin_time = (TextView) view.findViewById(R.id.admin_time);
				view_item.admin_name =(TextView) view.findViewById(R.id.admin_name);
				view_item.admin_view = view.findViewById(R.id.admin_view);
				view_item.user_msg = (TextView) view.findViewById(R.id.user_msg);
				view_item.user_name = (TextView) view.findViewById(R.id.user_name);
				view_item.user_time = (TextView) view.findViewById(R.id.user_time);
				view_item.user_img = (ImageView) view.findViewById(R.id.user_img);
				view.setTag(R.id.plan_detail_child_2, view_item);
			}
			if (data == null ||! Judge.ListNotNull(data.planDiscussList))
				return view;
			PlanDiscuss item = null;
			item = data.planDiscussList.get(childPosition);
			if (item == null)
				return view;
			// Concatenating with "" turns a null field into the text "null" rather than throwing.
			view_item.user_name.setText(item.Member + "");
			view_item.user_msg.setText(item.Content + "");
			view_item.user_time.setText(item.CommentAt + "");
			// The reply block shows only when Judge.StringNotNull accepts ReplyContent. Otherwise
			// it is hidden, so a recycled row does not show a stale reply.
			if(Judge.StringNotNull(item.ReplyContent)){
				view_item.admin_view.setVisibility(View.VISIBLE);
				view_item.admin_msg.setText(item.ReplyContent);
				view_item.admin_name.setText(item.Admin);
				view_item.admin_time.setText(item.ReplyAt);
			}else{
				view_item.admin_view.setVisibility(View.GONE);
			}
		}
		return view;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		if (data == null)
			return 0;
		// Group 0 counts detail rows, group 1 counts comments, and any other group counts 0. A
		// null list counts as 0.
		return groupPosition == 0 ? (data.planDetailList == null ? 0 : data.planDetailList.size())
				: groupPosition == 1 ? (data.planDiscussList == null ? 0 : data.planDiscussList.size()) : 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return groupPosition == 0 ? data.planDetail : null;
	}

	@Override
	public int getGroupCount() {
		return groupCount;
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View view = null;
		if (groupPosition == 0) {
			PlanDetailHead view_head;
			if (convertView != null) {
				// Same tag-key check as the children, using the header layouts' keys.
				if (convertView.getTag(R.id.plan_detail_head_1) != null) {
					view = convertView;
					view_head = (PlanDetailHead) convertView.getTag(R.id.plan_detail_head_1);
				} else {
					view = LayoutInflater.from(context).inflate(R.layout.plan_detail_groupview,
							null);
					view_head = new PlanDetailHead();
					view_head.img = (ImageView) view.findViewById(R.id.img);
					view_head.title = (TextView) view.findViewById(R.id.title);
					view_head.type = (Button) view.findViewById(R.id.type);
					view_head.tv_pb = (TextView) view.findViewById(R.id.tv_pb);
					view_head.pb = (ProgressBar) view.findViewById(R.id.pb);
					view.setTag(R.id.plan_detail_head_1, view_head);
				}
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.plan_detail_groupview,
						null);
				view_head = new PlanDetailHead();
				view_head.img = (ImageView) view.findViewById(R.id.img);
				view_head.title = (TextView) view.findViewById(R.id.title);
				view_head.type = (Button) view.findViewById(R.id.type);
				view_head.tv_pb = (TextView) view.findViewById(R.id.tv_pb);
				view_head.pb = (ProgressBar) view.findViewById(R.id.pb);
				view.setTag(R.id.plan_detail_head_1, view_head);
			}
			// Binding the plan header clears discussText, so later discuss clicks only update a
			// header bound after this.
			discussText =null;
			if (data == null || data.planDetail == null)
				return view;
			ImageLoader.getInstance().displayImage(data.planDetail.getImageUrl(),view_head.img,AppContext.defaultOptions());
			// Progressing shows a yellow, visible button. Any other status shows grey with 14sp
			// black text.
			if("progressing".equals(data.planDetail.getStatus())){
				view_head.type.setBackgroundResource(R.color.zcf_yellow);
				view_head.type.setText("投标中");
				view_head.type.setVisibility(View.VISIBLE);
			}else{
				view_head.type.setBackgroundResource(R.color.zcf_bg_grey);
				view_head.type.setText("已结束");
				view_head.type.setTextSize(14);
				view_head.type.setTextColor(context.getResources().getColor(R.color.zcf_black));
			}
			view_head.pb.setProgress(data.planDetail.getPercentage());
			view_head.tv_pb.setText(data.planDetail.getPercentage()+"%");
			view_head.title.setText(data.planDetail.getName());
		}
		else if(groupPosition==1){
			PlanDiscussHead view_head;
			if (convertView != null) {
				if (convertView.getTag(R.id.plan_detail_head_2) != null) {
					view = convertView;
					view_head = (PlanDiscussHead) convertView.getTag(R.id.plan_detail_head_2);
				} else {
					view = LayoutInflater.from(context).inflate(R.layout.plan_discuss_groupview,
							null);
					view_head = new PlanDiscussHead();
					view_head.msg = (TextView) view.findViewById(R.id.msg);
					view_head.count = (TextView) view.findViewById(R.id.count);
					view_head.arrow = (ImageView) view.findViewById(R.id.arrow);
					view_head.discuss = view.findViewById(R.id.discuss);
					view.setTag(R.id.plan_detail_head_2, view_head);
				}
			} else {
				view = LayoutInflater.from(context).inflate(R.layout.plan_discuss_groupview,
						null);
				view_head = new PlanDiscussHead();
				view_head.msg = (TextView) view.findViewById(R.id.msg);
				view_head.count = (TextView) view.findViewById(R.id.count);
				view_head.arrow = (ImageView) view.findViewById(R.id.arrow);
				view_head.discuss = view.findViewById(R.id.discuss);
				view.setTag(R.id.plan_detail_head_2, view_head);
			}
			// The most recently bound discussion header becomes the target for discussStr updates.
			discussText = view_head.msg;
			if (data == null || data.planDetail == null)
				return view;
			discussText.setText(discussStr);
			view_head.count.setText(data.planDetail.discussCount+"条回复");
			// Each tap flips the arrow's selected state and reports the new state through onOpen.
			view_head.arrow.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					if(onAdapterItemClick!=null)
						onAdapterItemClick.onOpen(v.isSelected());
				}
			});
			// The current discussStr goes to onDiscuss, and the string it returns becomes the new
			// discussStr shown in the header.
			view_head.discuss.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(onAdapterItemClick!=null){
						discussStr = onAdapterItemClick.onDiscuss(discussStr);
						if(discussText!=null){
							discussText.setText(discussStr);
						}
					}
				}
			});
		}
		return view;
	}

	public class PlanDetailHead {
		public ImageView img;
		public TextView title;
		public Button type;
		public ProgressBar pb;
		public TextView tv_pb;
	}

	public class PlanDetailItem {
		public TextView msg;
		public TextView title;
	}
	public class PlanDiscussHead {
		public TextView msg;
		public TextView count;
		public ImageView arrow;
		public View discuss;
	}

	public class PlanDiscussItem {
		public TextView admin_msg;
		public TextView admin_name;
		public TextView admin_time;
		public View admin_view;
		public TextView user_time;
		public TextView user_name;
		public TextView user_msg;
		public ImageView user_img;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
	/**
	 * Kept across rebinds, so the header shows the last value returned by onDiscuss.
	 */
	String discussStr ="";
	private TextView discussText;
	public void setOnAdapterItemClick(OnAdapterItemClick onAdapterItemClick){
		this.onAdapterItemClick = onAdapterItemClick;
	}
	/**
	 * onDiscuss receives the current discussion text and returns its replacement. onOpen receives
	 * the arrow's new selected state.
	 */
	public interface OnAdapterItemClick{
		String onDiscuss(String Discuss); 
		void onOpen(boolean open);
	}
	private TextView countDownText;
	class CountDownTime extends CountDownTimer {
		public CountDownTime(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		@Override
		public void onTick(long millisUntilFinished) {
			// For 90,061,000 ms, one day (86,400,000) leaves 3,661,000 ms, which is 1 hour, 1
			// minute and 1 second. The result is "1天01时01分01秒".
			long Day = millisUntilFinished / (24 * 60 * 60 * 1000);
			long Hoour = (millisUntilFinished % (24 * 60 * 60 * 1000))/ (60 * 60 * 1000);
			long Min = (millisUntilFinished % (60 * 60 * 1000)) / (60 * 1000);
			long Second = (millisUntilFinished % (60 * 1000)) / 1000;
			timeText = String.format("%d天%02d时%02d分%02d秒",Day, Hoour, Min, Second);
			if(countDownText!=null){
				countDownText.setText(timeText);
			}
		}
		@Override
		public void onFinish() {
			// timeText is set before writing it, so a countdown row bound after the timer ends
			// still shows the end text.
			timeText = "已经截止";
			if(countDownText!=null){
				countDownText.setText(timeText);
			}
		}
	}
}

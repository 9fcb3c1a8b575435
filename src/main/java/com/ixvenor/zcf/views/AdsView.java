/*
 * Builds an auto-rotating banner of ad images from a list of Ads. getAdsView inflates the layout,
 * creates one ImageView per ad loaded through the shared ImageLoader, and wires a ViewPager with a
 * looping adapter, a touch listener and a page listener. A Timer fires every three seconds on its
 * own thread and posts the next page number to a Handler, while touches pause it through
 * isContinue. The counter in what keeps timer steps and manual swipes in step, and the title and
 * n/total texts follow the selected page.
 */
package com.ixvenor.zcf.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.utils.Judge;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.bean.Ads;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class AdsView{
	private View view;
	private ArrayList<ImageView> advPics;
	private ViewPager pager;
	private List<Ads> list;
	private  boolean isContinue = true;
	private TextView title,place;
	Timer timer;
	/**
	 * Page position the timer advances; it grows without wrapping, and positions are reduced
	 * modulo the ad count wherever an ad is looked up.
	 */
	private AtomicInteger what = new AtomicInteger(0);
	/**
	 * Created on the thread that builds this object, so messages sent from the Timer thread switch
	 * pages on that thread's looper; msg.what carries the page position.
	 */
	private final Handler viewHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			pager.setCurrentItem(msg.what);
		}
	};
	
	private Context context;
	private ImageLoader imageLoader;
	
	public AdsView(Context context,List<Ads> adlist){
		this.context=context;
		this.list=adlist;
		imageLoader=ImageLoader.getInstance();
	}

	public View getAdsView() {
		view=LayoutInflater.from(context).inflate(R.layout.act_lunbo, null);
		pager = (ViewPager) view.findViewById(R.id.adv_pager);
		title = (TextView) view.findViewById(R.id.title);
		place = (TextView) view.findViewById(R.id.place);
		advPics = new ArrayList<ImageView>();
		for (int i = 0; i < list.size(); i++) {
			ImageView iv_adv = new ImageView(context);
			iv_adv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv_adv.setImageResource(R.drawable.ad_default);
			imageLoader.displayImage(list.get(i).getImageUrl(), iv_adv);
			advPics.add(iv_adv);
		}
		if (Judge.ListNotNull(list)) {
			title.setText(list.get(0).getTitle());
			place.setText("1/" + list.size());
		}
		pager.setAdapter(new AdvPicAdapter(advPics));
		pager.setCurrentItem(0);
		// Pauses rotation while a finger is down or moving and resumes it on release or any other
		// action; returning false leaves the event to the pager so swiping still works.
		pager.setOnTouchListener(new View.OnTouchListener() {
			@SuppressLint("ClickableViewAccessibility") 
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					isContinue = false;
					break;
				case MotionEvent.ACTION_MOVE:
					isContinue = false;
					break;
				case MotionEvent.ACTION_UP:
					isContinue = true;
					break;
				default:
					isContinue = true;
					break;
				}
				return false;
			}
		});
		// Rotation starts only with two or more ads, matching the adapter's looping page count.
		if (list.size() > 1) {
			startTime();
		}
		pager.setOnPageChangeListener(new GuidePageChangeListener());
		return view;
	}
	
	private class AdvPicAdapter extends PagerAdapter {

		private List<ImageView> views;

		public AdvPicAdapter(List<ImageView> views) {
			this.views = views;
		}

		@Override
		public int getCount() {
			// With more than one ad the pager reports Integer.MAX_VALUE pages so it can keep
			// moving forward; position 7 with 3 ads shows ad 1.
			return list.size() > 1 ? Integer.MAX_VALUE : list.size();
		}

		@SuppressWarnings("deprecation")
		@Override
		public void destroyItem(View container, int position, Object object) {
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			final int index = position % views.size();
			ImageView advView = views.get(index);
			advView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Ads ads=list.get(index);
					if(ads!=null&&Judge.StringNotNull(list.get(index).getUrl())){
						Intent intent=new Intent();
						intent.setClass(context, BrowserActivity.class);
						intent.putExtra("title",list.get(index).getTitle());
						intent.putExtra("url",list.get(index).getUrl());
						context.startActivity(intent);
					}
				}
			});
			// The same ImageView objects serve every position, so a view still attached somewhere
			// is detached before being added again.
			if (advView.getParent() != null) {
				container.removeView(advView);
			}
			((ViewPager) container)
					.addView(views.get(position % views.size()));
			return advView;
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	public void startTime() {
		// Cancels any earlier timer so repeated calls don't stack schedules; the first tick comes
		// three seconds after scheduling.
		stoptime();
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (isContinue && what != null) {
					what.incrementAndGet();
					viewHandler.sendEmptyMessage(what.get());
				}
			}
		}, 3000, 3000);
	}

	public void stoptime() {
		if (timer != null) {
			timer.cancel();
		}
	}

	private final class GuidePageChangeListener extends ViewPager.SimpleOnPageChangeListener{

		@Override
		public void onPageSelected(int pos) {
			// Syncs the timer's counter with a swipe so the next automatic step continues from the
			// page the user left on.
			what.getAndSet(pos);
			viewHandler.sendEmptyMessage(pos);
			int index = pos % list.size();
			title.setText(list.get(index).getTitle());
			place.setText((index + 1) + "/" + list.size());
		}
	}

}

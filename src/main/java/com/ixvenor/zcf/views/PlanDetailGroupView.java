/*
 * A bound view group that shows a plan's image, a status badge, and a progress bar with its
 * percentage label; updata fills these views from a PlanDetail once they are bound.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.annotations.ViewGroupBase;
import com.ixvenor.zcf.bean.PlanDetail;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.plan_detail_groupview)
public class PlanDetailGroupView extends ViewGroupBase
{
	public PlanDetailGroupView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public PlanDetailGroupView(Context context)
	{
		super(context);
	}

	@ViewById
	ImageView img;

	@ViewById
	Button type;

	@ViewById
	TextView title, tv_pb;
	@ViewById
	ProgressBar pb;

	@Override
	protected void init()
	{

	}

	/**
	 * Does nothing for a null detail or before the child views are bound, while img is still null.
	 * A status of progressing gets the highlighted badge; any other status gets the grey ended
	 * style.
	 */
	public void updata(PlanDetail planDetail)
	{
		if (planDetail != null && img != null)
		{
			ImageLoader.getInstance().displayImage(planDetail.getImageUrl(), img, AppContext.defaultOptions());
			if ("progressing".equals(planDetail.getStatus()))
			{
				type.setBackgroundResource(R.color.zcf_yellow);
				type.setText("投标中");
				type.setVisibility(View.VISIBLE);
			} else
			{
				type.setBackgroundResource(R.color.zcf_bg_grey);
				type.setText("已结束");
				type.setTextSize(14);
				type.setTextColor(getResources().getColor(R.color.zcf_black));
			}
			// The percentage drives both the bar and its label, so 45 sets the bar to 45 and the
			// text to 45%.
			pb.setProgress(planDetail.getPercentage());
			tv_pb.setText(planDetail.getPercentage() + "%");
		}
	}
}

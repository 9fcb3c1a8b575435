/*
 * A concrete subclass that inflates plan_detail_groupview into itself the first time
 * onFinishInflate runs, then looks up the child views, assigns them to the inherited fields and
 * calls init. Registration with its own notifier happens in the constructor, so the inflate step
 * can later call back into onViewChanged.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixvenor.zcf.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PlanDetailGroupView_ extends PlanDetailGroupView implements HasViews, OnViewChangedListener {

	/**
	 * Guards against inflating the layout twice when onFinishInflate is reached more than once.
	 */
	private boolean alreadyInflated_ = false;
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

	public PlanDetailGroupView_(Context context) {
		super(context);
		init_();
	}

	public PlanDetailGroupView_(Context context, AttributeSet attrs) {
		super(context, attrs);
		init_();
	}

	public static PlanDetailGroupView build(Context context) {
		PlanDetailGroupView_ instance = new PlanDetailGroupView_(context);
		// A view created in code gets no onFinishInflate call from an inflater, so build calls it
		// to inflate and bind the children.
		instance.onFinishInflate();
		return instance;
	}

	public static PlanDetailGroupView build(Context context, AttributeSet attrs) {
		PlanDetailGroupView_ instance = new PlanDetailGroupView_(context, attrs);
		instance.onFinishInflate();
		return instance;
	}

	@Override
	public void onViewChanged(HasViews hasViews) {
		title = (TextView) hasViews.findViewById(R.id.title);
		img = (ImageView) hasViews.findViewById(R.id.img);
		type = (Button) hasViews.findViewById(R.id.type);
		pb = (ProgressBar) hasViews.findViewById(R.id.pb);
		tv_pb = (TextView) hasViews.findViewById(R.id.tv_pb);
		// init runs only after every field above is assigned, so an override can use the child
		// views.
		init();
	}

	@Override
	public void onFinishInflate() {
		if (!alreadyInflated_) {
			alreadyInflated_ = true;
			inflate(getContext(), R.layout.plan_detail_groupview, this);
			onViewChangedNotifier_.notifyViewChanged(this);
		}
		super.onFinishInflate();
	}

	private void init_() {
		// Temporarily makes this view's notifier the current one so the listener registers on it,
		// then restores the previous notifier so that other registrations are unaffected.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
	}

}

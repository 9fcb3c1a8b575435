/*
 * Shows a looping image carousel with a row of indicator dots overlaid at the bottom right.
 * start(JsonArray) rebuilds the carousel with one image page and one dot per item. Each image
 * keeps its JSON object as a tag, so onClick can open BrowserActivity with that item's Title and
 * Url. onPageChanged lights the dot at the current page index, which works only because pages and
 * dots are added in the same order. onMeasure fixes the height at 30% of the width.
 */
package com.ixvenor.zcf.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.utils.ImageLoader;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.view.LoopViewPager;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;

/**
 * 轮播图的封装
 *
 */
public class BannerView  extends  FrameLayout implements  View.OnClickListener, LoopViewPager.OnPageChangeListener {

    public enum AdKey{
        Id, Title, ImageUrl, Url, VisitType
    }
    /**
     * Display density used to turn dp sizes into pixels; with density 2, the 10dp padding becomes
     * 20px. It stays 1 until initialise runs.
     */
    private float  DP = 1;
    private LoopViewPager mCircledPager;
    private LinearLayout mDotView;

    public BannerView(Context context) {
        super(context);
        initialise();
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    /**
     * Both constructors call this. The pager is added before the dot row so that FrameLayout draws
     * the dots over the images.
     */
    public void initialise(){
        DP = SystemDisplay.getInstance(getContext()).density;

        mCircledPager = new LoopViewPager(getContext());
        mCircledPager.setOnPageChangeListener(this);
        super.addView(mCircledPager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));

        mDotView = new LinearLayout(getContext());
        mDotView.setPadding((int)(DP*10),(int)(DP*10),(int)(DP*10),(int)(DP*10));
        super.addView(mDotView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }


    /**
     * A null or empty list leaves the banner with no pages and no dots, and the pager is not
     * started again.
     */
    public void start(JsonArray adlist ){

        mCircledPager.stop();

        mDotView.removeAllViews();
        mCircledPager.removeAllViews();

        if ( adlist != null && !adlist.isEmpty()){
            for ( int i = 0; i < adlist.size(); i ++){

                // A non-object entry becomes an empty JsonObject, so the lookups below fall back
                // to their "" defaults instead of failing.
                JsonObject item = adlist.optJsonObject(i, new JsonObject());

                ImageView ivImg = new ImageView(getContext());
                ivImg.setScaleType(ImageView.ScaleType.FIT_XY);
                ImageLoader.displayImage(item.optString(AdKey.ImageUrl, ""), ivImg, R.drawable.ad_default);
                ivImg.setTag(item);
                ivImg.setOnClickListener(this);
                mCircledPager.addPage(ivImg);

                // Dot i is added right after page i, so the dot index matches the page index that
                // onPageChanged receives.
                ImageView ivDot = new ImageView(getContext());
                ivDot.setPadding((int)(DP * 2), 0,
                        (int)(DP * 2), 0);
                ivDot.setImageResource(R.mipmap.dot_normal);
                mDotView.addView(ivDot, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            mCircledPager.start();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // When the width is known (EXACTLY or AT_MOST), the height is forced to exactly 30% of it,
        // truncated; a width of 1080 gives a height of 324. With an UNSPECIFIED width, the
        // parent's height spec passes through unchanged.
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            int width = MeasureSpec.getSize(widthMeasureSpec);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(width*0.3), MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onClick(View v) {
        // Only pages built in start carry a JsonObject tag; a missing Title or Url is passed on as
        // "".
        if ( v.getTag() instanceof  JsonObject){
            JsonObject item = (JsonObject)v.getTag();
            BrowserActivity.startSelf(getContext(), item.optString(AdKey.Title, ""),  item.optString(AdKey.Url, ""));
        }
    }

    @Override
    public void onPageChanged(View targetPage, int currPage, int totalPage) {
        // If currPage is outside the dot range, every dot stays normal. The cast holds because
        // start adds only ImageViews to mDotView.
        for ( int i = 0; i < mDotView.getChildCount(); i ++){
            ImageView iv =(ImageView) mDotView.getChildAt(i);
            iv.setImageResource( i == currPage ? R.mipmap.dot_focused : R.mipmap.dot_normal);

        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    protected void onDAttachedToWindow() {
        super.onDetachedFromWindow();
        mCircledPager.stop();
    }

}

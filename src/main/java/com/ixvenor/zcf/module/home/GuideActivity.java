/*
 * Pages through up to four guide images from the assets folder. The start button shows only on the
 * last page, and tapping it moves to HomeFundActivity. GuideAdapter builds every page view up
 * front in its constructor. The page-change listener keeps the dot indicators and the button's
 * visibility in step with the current page.
 */
package com.ixvenor.zcf.module.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.sharesdk.utils.SystemDisplay;

import com.ant.liao.GifView;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends CustomTitleActivity {
    private static final String TAG = GuideActivity.class.getSimpleName();

    private ViewPager mViewPager;
    private LinearLayout mDotList;
    private GuideAdapter adapter;

    @Override
    protected int getLayoutResId() {
        return R.layout.home_activity_guide;
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);
        // The title bar is hidden so the images fill the screen.
        title.setVisibility(View.GONE);
        mViewPager = (ViewPager) findViewById(R.id.view_pager);
        mDotList = (LinearLayout) findViewById(R.id.dot_list);
        // 初始化引导页面
        adapter = new GuideAdapter(
                this,
                new String[]{
                        "pic/whatsnew_00.jpg",
                        "pic/whatsnew_01.jpg",
                        "pic/whatsnew_02.jpg",
                        "pic/whatsnew_03.jpg",
                }
        );
        mViewPager.setAdapter(adapter);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        // onPageSelected is not called for the first page shown, so until the first swipe the dots
        // and button keep the state the layout gives them.
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int arg0) {

            }

            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int pageNum) {
                Log.e(TAG, "onPageSelected, pageNum=" + pageNum);
                // Dots match pages by child index; only the dot at pageNum is selected, and any
                // dots beyond the page count are never selected.
                for (int i = 0; i < mDotList.getChildCount(); i++) {
                    mDotList.getChildAt(i).setSelected(i == pageNum);
                }
                // The last page comes from adapter.getCount, so a picture that failed to load
                // changes which page shows the button; with all four loaded it is page 3.
                mViewBinder.getView(R.id.btnGoto).setVisibility(pageNum == adapter.getCount() - 1 ? View.VISIBLE : View.GONE);
            }
        });
        mViewBinder.getView(R.id.btnGoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mIntent = new Intent(GuideActivity.this, HomeFundActivity.class);
                startActivity(mIntent);
                // finish drops the guide from the back stack, so pressing back on the next screen
                // does not return here.
                finish();
            }
        });
    }

    /**
     * Holds one prebuilt view for each picture that loaded. instantiateItem adds the stored view
     * to the container and destroyItem removes it, so views are reused rather than rebuilt.
     * isViewFromObject compares by identity because the view itself serves as the page key.
     */
    public static class GuideAdapter extends PagerAdapter {
        private List<View> mViewList = new ArrayList<>();

        public GuideAdapter(Context mContext, String[] picNames) {
            SystemDisplay sd = SystemDisplay.getInstance(mContext);
            for (String picName : picNames) {
                // An exception while opening or decoding a picture is printed and that picture is
                // skipped, so it gets no page and getCount is smaller.
                try {
                    InputStream in = mContext.getAssets().open(picName);
                    // Names ending in ".gif" become GifViews sized to the screen through
                    // SystemDisplay and drawn with COVER. Every other name is decoded once into a
                    // bitmap and stretched with FIT_XY.
                    if (picName.endsWith(".gif")) {
                        GifView mGifView = new GifView(mContext);
                        mGifView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mGifView.setShowDimension(sd.widthPixels, sd.heightPixels);
                        mGifView.setGifImageType(GifView.GifImageType.COVER);
                        mGifView.setGifImage(in);
                        mViewList.add(mGifView);
                    } else {
                        ImageView mImageView = new ImageView(mContext);
                        mImageView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        mImageView.setImageBitmap(BitmapFactory.decodeStream(in));
                        mViewList.add(mImageView);
                    }
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public Object instantiateItem(ViewGroup container, int position) {
            View retView = mViewList.get(position);
            container.addView(retView);
            return retView;
        }

        public int getCount() {
            return mViewList.size();
        }

        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}

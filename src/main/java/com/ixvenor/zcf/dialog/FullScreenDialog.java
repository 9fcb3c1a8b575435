/*
 * A dialog with a light, title-less theme, laid out as a vertical column: a hidden title bar above
 * a scroll view that takes the remaining height. The constructor builds this frame. The
 * setContentView overrides place caller content inside the scroll view instead of replacing the
 * frame. setTitle shows the bar only for non-empty text, the bar's left button routes to onClick,
 * and dismiss hides the soft keyboard first.
 */
package com.ixvenor.zcf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.views.ComTitleView;

public class FullScreenDialog extends Dialog implements View.OnClickListener {
  private static final String TAG = FullScreenDialog.class.getSimpleName();
  /**
   * Field initialisers run after the Dialog constructor, so getContext() already returns the
   * context here.
   */
  private LinearLayout mRootView = new LinearLayout(getContext());
  private ComTitleView mTitleView;
  private ScrollView mContentView;

  public FullScreenDialog(Context context) {
    super(context,android.R.style.Theme_Light_NoTitleBar);
    mRootView.setOrientation(LinearLayout.VERTICAL);
    // super.setContentView is used so that the root frame itself is not redirected into the scroll
    // view by the overrides below.
    super.setContentView(mRootView, new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
    mTitleView = new ComTitleView(getContext());
    mTitleView.setId(android.R.id.title);
    mTitleView.setOnLeftImage(R.drawable.btn_back);
    mTitleView.setOnLeftListener(this);
    mTitleView.setVisibility(View.GONE);
    mRootView.addView(mTitleView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.WRAP_CONTENT));
    mContentView = new ScrollView(getContext());
    mContentView.setId(android.R.id.content);
    mContentView.setVerticalScrollBarEnabled(false);
    mContentView.setHorizontalScrollBarEnabled(false);
    // Weight 1 lets the scroll view fill whatever height is left below the title bar.
    mRootView.addView(mContentView, new LinearLayout.LayoutParams(
            LinearLayout.LayoutParams.MATCH_PARENT,
            LinearLayout.LayoutParams.MATCH_PARENT,
            1));
  }

  @Override
  public void setTitle(CharSequence title) {
    if(TextUtils.isEmpty(title)){
      mTitleView.setVisibility(View.GONE);
    } else {
      mTitleView.setComTitle(title.toString());
      mTitleView.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public void setContentView(int layoutResID) {
    // Inflates into the scroll view without clearing it. A ScrollView accepts a single direct
    // child, so this call suits a dialog that has no content yet.
    LayoutInflater.from(getContext()).inflate(layoutResID,mContentView);
  }

  @Override
  public void setContentView(View view) {
    // Replaces any earlier content, so the scroll view keeps its one child.
    mContentView.removeAllViews();
    mContentView.addView(view);
  }

  @Override
  public void setContentView(View view, ViewGroup.LayoutParams params) {
    mContentView.removeAllViews();
    mContentView.addView(view, params);
  }

  @Override
  public void dismiss() {
    // 在dismiss前隐藏软键盘
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
    super.dismiss();
  }

  @Override
  public void onClick(View v) {
    // Only a view with the id btn_back dismisses the dialog; other ids are ignored.
    switch (v.getId()){
      case R.id.btn_back:
        dismiss();
        break;
      default:
        break;
    }
  }
}

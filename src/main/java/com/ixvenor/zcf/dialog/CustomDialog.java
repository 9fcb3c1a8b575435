/*
 * Restyles the shared CustomDialogBase dialog with a white body, a red title bar with centred
 * white text and a close icon, and red rounded buttons. onStyleInitialize first lets the base set
 * up its panels, then recolours and pads them. dismiss also hides the soft keyboard.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.jalronor.dialog.CustomDialogBase;
import cn.sharesdk.utils.SystemDisplay;
import com.ixvenor.zcf.R;

public class CustomDialog extends CustomDialogBase {
  private static final String TAG = CustomDialog.class.getSimpleName();
  private static int COLOR_RED = 0xFFE70044;
  private static int COLOR_WHITE = 0xFFFFFFFF;

  public CustomDialog(Context context) {
    super(context);
  }

  /**
   * Clears every compound drawable from the title, which removes a close icon set through the
   * base's setCloseImage(int).
   */
  protected void setCloseImage() {
    TextView title = getTitleView();
    title.setCompoundDrawables(null,null,null,null);
  }

  @Override
  protected void onStyleInitialize() {
    super.onStyleInitialize();
    SystemDisplay sd = SystemDisplay.getInstance(getContext());
    mRootView.setBackgroundColor(COLOR_WHITE);
    mTitlePanel.setBackgroundColor(COLOR_RED);
    // Sizes are in dp scaled by screen density, so 10 dp at density 2.0 gives 20 px of padding on
    // each side.
    mTitlePanel.setPadding(
            (int) (sd.density * 10),
            (int) (sd.density * 10),
            (int) (sd.density * 10),
            (int) (sd.density * 10)
    );
    TextView mTitleView = getTitleView();
    mTitleView.setTextAppearance(getContext(),android.R.style.TextAppearance_Medium);
    mTitleView.setTextColor(0xFFFFFFFF);
    mTitleView.setGravity(Gravity.CENTER);
    super.setCloseImage(R.drawable.ic_dialog_close);

    // Every child of the bottom panel is cast to TextView, so the panel must hold only TextView
    // buttons. Each button gets its own drawable with a 5 dp corner radius.
    for(int i = 0; i < mBottomPanel.getChildCount(); i++) {
      TextView btn = (TextView) mBottomPanel.getChildAt(i);
      GradientDrawable d = new GradientDrawable();
      d.setCornerRadius((int)(5 * sd.density));
      d.setColor(COLOR_RED);
      btn.setBackgroundDrawable(d);
      btn.setPadding(
              (int) (sd.density * 10),
              (int) (sd.density * 10),
              (int) (sd.density * 10),
              (int) (sd.density * 10)
      );
      btn.setTextAppearance(getContext(),android.R.style.TextAppearance_Medium_Inverse);
    }
  }

  @Override
  public void dismiss() {
    // 在dismiss前隐藏软键盘
    InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    // The keyboard is hidden before super.dismiss(), while the root view is still attached and its
    // window token is still valid.
    imm.hideSoftInputFromWindow(mRootView.getWindowToken(), 0);
    super.dismiss();
  }
}

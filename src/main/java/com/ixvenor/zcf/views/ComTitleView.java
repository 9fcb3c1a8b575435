/*
 * A title bar inflated from R.layout.com_title. The constructor first configures it from XML
 * attributes; the setters and the init overloads can then change it at runtime. Every init
 * overload first resets the bar: it sets the title, installs a back arrow that calls
 * onBackPressed, hides rightBtn and clears layout3. It then appends text or image buttons to
 * layout3. The back-button listeners cast the Context to Activity, so those paths need the bar to
 * be created with an Activity.
 */
package com.ixvenor.zcf.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.utils.SystemDisplay;

import com.ixvenor.zcf.R;

import java.util.HashMap;

/**
 * 标题栏
 * 
 */
public class ComTitleView extends LinearLayout {
	private String comLeftTitle;
	private String comRightTitle;
	private String comTitle;
	private boolean comLeftVisable;
	private boolean comRightVisable;
	private int leftDrawableId;
	private int rightDrawableId;
	private boolean comLeftAction;
	private Button rightBtn;
	private ImageView leftBtn;
	private TextView comTitleTv;
	private Context context;
	View rightClickView;
	public LinearLayout layout2;
	public LinearLayout layout;
	public LinearLayout layout3;
	/**
	 * Field initializers run after the super constructor, so getContext() is already set here. The
	 * density is used for the 10dp horizontal padding of the generated buttons.
	 */
	private SystemDisplay sd =SystemDisplay.getInstance(getContext());
	/**
	 * Maps each generated ImageButton by the drawable id that also serves as its view id; a
	 * repeated id replaces the earlier entry.
	 */
	@SuppressLint("UseSparseArrays")
	public HashMap<Integer,ImageButton> map=new HashMap<Integer, ImageButton>();

	public ComTitleView(Context context) {

		this(context,null);
	}

	public ComTitleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor the constructor returns before inflating, so the child view fields
		// stay null.
		if (isInEditMode()) {
			return;
		}
		this.context = context;

		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ComTitleView);
		comRightVisable = a.getBoolean(R.styleable.ComTitleView_comRightVisable, false);
		comLeftVisable = a.getBoolean(R.styleable.ComTitleView_comLeftVisable, false);
		comLeftAction = a.getBoolean(R.styleable.ComTitleView_comLeftAction, false);
		// -1 marks a missing drawable attribute; the checks further down apply a drawable only
		// when one was given.
		rightDrawableId = a.getResourceId(R.styleable.ComTitleView_rightDrawableId, -1);
		leftDrawableId = a.getResourceId(R.styleable.ComTitleView_leftDrawableId, -1);
		comTitle = a.getString(R.styleable.ComTitleView_comTitle);
		comRightTitle = a.getString(R.styleable.ComTitleView_comRightTitle);
		comLeftTitle = "";
		a.recycle();
		// Inflating with this as the root attaches the layout's children, which is what lets the
		// findViewById calls below find them.
		inflate(context, R.layout.com_title, this);
		rightClickView = findViewById(R.id.rightclick);
		leftBtn = (ImageView)findViewById(R.id.btn_back);
		rightBtn = (Button)findViewById(R.id.btn_right);
		comTitleTv = (TextView)findViewById(R.id.tv_zrzb_title);
		layout=(LinearLayout)findViewById(R.id.layout);
		layout2=(LinearLayout)findViewById(R.id.layout2);
		layout3=(LinearLayout)findViewById(R.id.layout3);
		leftBtn.setVisibility(comLeftVisable ? View.VISIBLE:View.GONE);
		rightClickView.setVisibility(comRightVisable ? View.VISIBLE:View.GONE);

		if (!TextUtils.isEmpty(comTitle)) {
			comTitleTv.setText(comTitle);
		}
		// A right title or a right drawable makes rightBtn visible by itself; rightClickView still
		// follows comRightVisable.
		if (!TextUtils.isEmpty(comRightTitle)) {
			rightBtn.setText(comRightTitle);
			rightBtn.setVisibility(View.VISIBLE);
		}

		if (-1 != leftDrawableId) {
			leftBtn.setImageResource(leftDrawableId);
		}
		if (-1 != rightDrawableId) {
			rightBtn.setBackgroundResource(rightDrawableId);
			rightBtn.setVisibility(View.VISIBLE);
		}
		// With comLeftAction set, the back button finishes the host Activity. A non-Activity
		// Context would throw ClassCastException on the first tap.
		if (comLeftAction) {
			leftBtn.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Activity activity = (Activity)context;
					activity.finish();
				}
			});
		}
	}

	/**
	 * Replaces any listener installed by comLeftAction or by init.
	 */
	public void setOnLeftListener(OnClickListener listener){
		leftBtn.setOnClickListener(listener);

	}

	/**
	 * The listener goes on the rightclick container, not on rightBtn itself.
	 */
	public void setOnRightListener(OnClickListener listener){
		rightClickView.setOnClickListener(listener);
	}

	public void setComTitle(int stringId){
		String title = context.getString(stringId);
		setComTitle(title);
	}

	public void setComTitle(String title){
		comTitleTv.setText(title);
	}

	/**
	 * Sets the button's background, not an image source, and leaves its visibility unchanged.
	 */
	public void setOnRightImage(int resid){

		rightBtn.setBackgroundResource(resid);
	}
	public void setRightVisable(int visable){
		rightClickView.setVisibility(visable);
	}
	public void setRightText(int stringId){
		String right = context.getString(stringId);
		setRightText(right);
	}
	public void setRightText(String right){
		rightBtn.setText(right);
	}
	public void setRightTypeface(Typeface typeface,int style){
			rightBtn.setTypeface(typeface, style);

	}
	/**
	 * Also forces the back button visible, even if the XML or init hid it.
	 */
	public void setOnLeftImage(int resid){
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setImageResource(resid);
	}
	public void setLeftVisable(int visable){
		leftBtn.setVisibility(visable);
	}
	public View getRightView(){
		return rightBtn;
	}

	public TextView getTitleTextView(){
		return comTitleTv;
	}

	/**
	 * The view's current padding is read before the background is set, because setting a
	 * background that has its own padding can overwrite the view's padding. The drawable's padding
	 * is then added on top: a view padding of left 8 plus a drawable padding of left 4 gives left
	 * 12.
	 */
	@SuppressWarnings("deprecation")
	public void updateBackgroundResourceWithRetainedPadding(View toUpdate, int resourceID) {
        Drawable backgroundDrawable = getResources().getDrawable(resourceID);

        Rect drawablePadding = new Rect();
        backgroundDrawable.getPadding(drawablePadding);

        int top = toUpdate.getPaddingTop() + drawablePadding.top;
        int left = toUpdate.getPaddingLeft() + drawablePadding.left;
        int right = toUpdate.getPaddingRight() + drawablePadding.right;
        int bottom = toUpdate.getPaddingBottom() + drawablePadding.bottom;

        toUpdate.setBackgroundDrawable(backgroundDrawable);
        toUpdate.setPadding(left, top, right, bottom);
	}

	/**
	 * These convenience overloads only wrap their arguments into arrays for the array-based init
	 * methods.
	 */
	public void init(String title,boolean isBack,int id1,int id2,OnClickListener ls1,OnClickListener ls2){
		init(title,isBack,new int[]{id1,id2},new OnClickListener[]{ls1,ls2});
	}
	public void init(String title,boolean isBack,String txt1,String txt2,OnClickListener ls1,OnClickListener ls2){
		init(title, isBack, new String[]{txt1,txt2}, new OnClickListener[]{ls1,ls2});
	}
	public void init(String title,boolean isBack,String txt1,OnClickListener ls1){
		init(title, isBack, new String[]{txt1}, new OnClickListener[]{ls1});
	}
	public void init(String title,boolean isBack,int id1,OnClickListener ls1){
		init(title,isBack,new int[]{id1},new OnClickListener[]{ls1});
	}

	/**
	 * Nothing is added unless txt is at least as long as ls. The loop runs over ls, so extra texts
	 * are ignored, and null texts are skipped. For example, txt {"A", null} with two listeners
	 * adds one view.
	 */
	public void init(String title,boolean isBack,String[] txt,OnClickListener[] ls){
		init(title, isBack);
		if(txt!=null&&ls!=null&&txt.length>=ls.length){
			for(int i=0;i<ls.length;i++){
				if(txt[i]!=null){
					layout3.addView(createTextView(txt[i], ls[i]));
				}

			}
		}

	}

	/**
	 * The same length rule applies as for the text version. Each id becomes one button, registered
	 * in map by createImageButton.
	 */
	public void init(String title,boolean isBack,int[] ids,OnClickListener[] ls){
		init(title, isBack);
		if(ids!=null&&ls!=null&&ids.length>=ls.length){
			for(int i=0;i<ls.length;i++){
				ImageButton b=createImageButton(ids[i], ls[i]);
				layout3.addView(b);
			}
		}
	}

	@Deprecated
	public void init(boolean isBack,String title) {
		init(title,isBack);
	}

	/**
	 * Clearing layout3 keeps repeated init calls from piling up buttons. The onBackPressed
	 * listener replaces the finish listener that comLeftAction may have set.
	 */
	public void init(String title,boolean isBack) {
		setComTitle(title);
		leftBtn.setImageResource(R.mipmap.btn_back);
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Activity activity = (Activity)context;
				activity.onBackPressed();
			}
		});
		leftBtn.setVisibility(isBack ? View.VISIBLE:View.GONE);
		this.rightBtn.setVisibility(View.GONE);
		layout3.removeAllViews();
	}

	/**
	 * Builds a full-height text button with 15sp text (setTextSize without a unit uses sp) and
	 * 10dp of horizontal padding scaled by sd.density.
	 */
	public View createTextView(String txt,OnClickListener listener){
		TextView t=new TextView(getContext());
		t.setBackgroundResource(R.drawable.navbutton_status);
		LayoutParams lParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		t.setLayoutParams(lParams);
		t.setOnClickListener(listener);
		t.setText(txt);
		t.setTextColor(0xffd8edeb);
		t.setTextSize(15);
		t.setGravity(Gravity.CENTER);
		
		t.setPadding((int)(sd.density*10),0,(int)(sd.density*10), 0);
		return t;
	}

	/**
	 * The resource id is used as both the view id and the image, so getView(id) or map.get(id) can
	 * later find the button from that same id.
	 */
	public ImageButton createImageButton(int id,OnClickListener listener){
		ImageButton leftButton=new ImageButton(getContext());
		leftButton.setId(id);
		leftButton.setImageResource(id);
		leftButton.setBackgroundResource(R.drawable.navbutton_status);
		LayoutParams lParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		leftButton.setPadding((int)(sd.density*10),0,(int)(sd.density*10), 0);
		leftButton.setLayoutParams(lParams);
		leftButton.setOnClickListener(listener);
		map.put(id, leftButton);
		return leftButton;
	}
 	public final  View getView(int id){
 		return	super.findViewById(id);
	}
}

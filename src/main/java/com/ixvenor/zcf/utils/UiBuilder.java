/*
 * Builds and configures Android dialogs that let a user pick a value and write the choice back
 * into a target view. initDialogLayout and initDialogStyle_RightAlign set window gravity, size and
 * dimming, and the picker methods build their dialogs on top of the right-aligned style. Each
 * picker keeps its state on the target view: the dialog is cached in the view's plain tag (bank
 * and area pickers), and the selections are stored under the R.id.tag_item_1 and R.id.tag_item_2
 * keyed tags. Reopening a picker reads those tags back to restore the checked rows, so anything
 * else writing those tags changes what is shown as selected.
 */
package com.ixvenor.zcf.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.bean.OptionItem;
import cn.sharesdk.bean.OptionItem.FieldKey;
import cn.sharesdk.json.JsonArray;
import cn.sharesdk.utils.Metadata;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UiBuilder {

	/**
	 * @param gravity --> Gravity.XXXX
	 */
	public static void initDialogLayout(Dialog mDialog, boolean isFullScreem, boolean isWindowDim, int gravity){
		Window mWindow = mDialog.getWindow();
		mWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		WindowManager.LayoutParams p = mWindow.getAttributes();
		// A gravity of 0 (no gravity given) falls back to centering the window.
		p.gravity = (gravity == 0 ? Gravity.CENTER : gravity);
		if(isWindowDim){
			// dimAmount only has an effect while FLAG_DIM_BEHIND is set, so the two are switched
			// together in both branches.
			p.dimAmount = 0.6f;
			mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}else{
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			p.dimAmount = 0;
		}
		// Width and height move together: full screen means MATCH_PARENT in both directions,
		// otherwise the window wraps its content.
		p.width = (isFullScreem ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
		p.height = (isFullScreem ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
		mWindow.setAttributes(p);
	}

	/**
	 * 显示一个右侧对齐方式的Dialog. 
	 */
	public static void initDialogStyle_RightAlign(Dialog mDialog, int layoutResid, boolean isWindowDim){
		Window mWindow = mDialog.getWindow();
		// requestFeature must run before setContentView below, or the window throws because its
		// decor has already been created.
		mWindow.requestFeature(Window.FEATURE_NO_TITLE);
		mWindow.setBackgroundDrawableResource(R.drawable.bg_dialog_right_align);
		mWindow.setWindowAnimations(R.style.WindowAnim_slideRight);
		mDialog.setContentView(layoutResid);
		WindowManager.LayoutParams p = mWindow.getAttributes();
		SystemDisplay sd = SystemDisplay.getInstance(mDialog.getContext());
		p.dimAmount = 0.6f;
		// Leaves a 30dp strip on the left; e.g. widthPixels 1080 at density 3 gives 1080 - 90 =
		// 990 pixels wide.
		p.width = (int)(sd.widthPixels - 30*sd.density);
		p.height = LayoutParams.MATCH_PARENT;
		p.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
		mWindow.setAttributes(p);
		// dimAmount is set to 0.6 unconditionally above, so this flag alone decides whether the
		// backdrop darkens.
		if(isWindowDim){
			mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND, WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}else{
			mWindow.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		mDialog.setCancelable(true);
	}
	
	/**
	 * Sets the left compound drawable of targetView to the icon of the bank whose label equals the
	 * view's current text; the icon resource id is stored as the item's VALUE. If no label
	 * matches, the view is left unchanged. The other three compound drawables are kept.
	 */
	public static void initBankWidget(final TextView targetView){
		List<OptionItem> bankList = cn.sharesdk.utils.Utils.getBankListWithIcon();
		for (OptionItem item : bankList) {
			if(targetView.getText().equals(item.toString())){
				Drawable[] dr = targetView.getCompoundDrawables();
				dr[0] = targetView.getResources().getDrawable(item.optInt(OptionItem.FieldKey.VALUE, 0));
				targetView.setCompoundDrawablesWithIntrinsicBounds( dr[0], dr[1], dr[2], dr[3]);
				break;
			}
		}		
	}

	/**
	 * Shows a bottom-anchored bank picker for targetView. The dialog is built on the first call
	 * and cached in the view's plain tag, so later calls reuse it and only refresh which row is
	 * checked. Picking a row writes the bank label and icon into targetView and closes the dialog.
	 */
	public static void showBankWidget(final TextView targetView) {
		final Context mContext = targetView.getContext();
		// Any non-Dialog tag (including null) triggers a fresh build; the new dialog then replaces
		// that tag.
		if (!(targetView.getTag() instanceof Dialog)) {
			final android.app.Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Panel);
			// Neither back nor an outside touch closes it; only a row pick or the confirm button
			// dismisses it.
			mDialog.setCancelable(false);
			mDialog.setCanceledOnTouchOutside(false);
			final Window mWindow = mDialog.getWindow();
			mWindow.setFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND,WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mWindow.setWindowAnimations(android.R.style.Animation_InputMethod);
			mDialog.setContentView(R.layout.dialog_bank_seletor);
			WindowManager.LayoutParams p = mWindow.getAttributes();
			p.width = LayoutParams.MATCH_PARENT;
			p.height = LayoutParams.WRAP_CONTENT;
			p.dimAmount = .6f;
			p.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
			mWindow.setAttributes(p);

			final ListView listView = (ListView) mDialog.findViewById(R.id.mListView);
			listView.setAdapter(new ArrayAdapter<OptionItem>(mContext, R.layout.proj_list_item_checked_1, cn.sharesdk.utils.Utils.getBankListWithIcon()){
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses the default text row and adds the bank's icon on its left, taken from
					// the item's VALUE resource id.
					TextView tv = (TextView) super.getView(position, convertView, parent);
					OptionItem item = super.getItem(position);
					Drawable[] dr = tv.getCompoundDrawables();
					dr[0] = targetView.getResources().getDrawable(item.optInt(OptionItem.FieldKey.VALUE, 0));
					tv.setCompoundDrawablesWithIntrinsicBounds( dr[0], dr[1], dr[2], dr[3]);
					return tv;
				}
			});
			listView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					OptionItem item = (OptionItem) parent.getItemAtPosition(position);
					if(item != null){
						targetView.setText(item.toString());
						Drawable[] dr = targetView.getCompoundDrawables();
						dr[0] = targetView.getResources().getDrawable(item.optInt(OptionItem.FieldKey.VALUE, 0));
						targetView.setCompoundDrawablesWithIntrinsicBounds( dr[0], dr[1], dr[2], dr[3]);
					}
					mDialog.dismiss();
				}
			});
			mDialog.findViewById(R.id.btnConfirm).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {mDialog.dismiss();}
			});
			// Caching here is what makes every later call skip the whole build block.
			targetView.setTag(mDialog);
		}
		Dialog mDialog = (Dialog) targetView.getTag();
		ListView listView = (ListView) mDialog.findViewById(R.id.mListView);
		// Checks the first row whose label equals the current text; with no match, whatever check
		// state the list already holds stays.
		for(int i=0; i<listView.getCount(); i++){
			OptionItem item = (OptionItem) listView.getItemAtPosition(i);
			if(targetView.getText().equals(item.toString())){
				listView.setItemChecked(i, true);
				break;
			}
		}		
		mDialog.show();
	}
	
	/**
	 * Shows a two-level area picker for targetView, building it once and caching it in the view's
	 * plain tag. The first list holds top-level entries under "武汉市" and the second list holds the
	 * children of the chosen entry. The choice is stored as text and in tag_item_1 and tag_item_2,
	 * which are read back on each show to restore the checked rows.
	 */
	public static void showAreaDialog(final TextView targetView, final boolean showExtendValue, final boolean isWindowDim){
		final Context mContext = targetView.getContext();
		if(!(targetView.getTag() instanceof Dialog)){
			// Slides the second panel in from its own right edge; the animation below is the
			// mirror image used to slide it out.
			final TranslateAnimation mShowAnimation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			mShowAnimation.setDuration(300);
			final TranslateAnimation mHiddenAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
			mHiddenAnimation.setDuration(300);
			
			final Dialog d = new Dialog(mContext, android.R.style.Theme_Panel);
			initDialogStyle_RightAlign(d, R.layout.buy_dialog_house_res_filter_area, isWindowDim);
			
			final ListView mListView1 = (ListView) d.findViewById(R.id.mListView1);
			final ListView mListView2 = (ListView) d.findViewById(R.id.mListView2);
			final View mPannel2 = d.findViewById(R.id.mPannel2);
			
			// With showExtendValue the extra "全部(武汉市)" entry is added to the first level; picking
			// it clears the whole selection.
			mListView1.setAdapter(new ArrayAdapter<String>(mContext,  R.layout.proj_list_item_checked_1, Metadata.getExtendChildren(showExtendValue?"全部(武汉市)" : null, "RootData1", "武汉市")));
			mListView1.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					String item = (String)parent.getItemAtPosition(position);
					if(item.equals("全部(武汉市)")){
						mPannel2.startAnimation(mHiddenAnimation);
						mPannel2.setVisibility(View.GONE);
						
						// Clearing both keyed tags makes the next show fall into the branch that
						// hides the second panel.
						targetView.setText("");
						targetView.setHint("全部");
						targetView.setTag(R.id.tag_item_1, null);
						targetView.setTag(R.id.tag_item_2, null);
						
						d.dismiss();
					}else{
						mListView2.setAdapter(
								new ArrayAdapter<String>(mContext,  
								R.layout.proj_list_item_checked_1, 
								Metadata.getExtendChildren(showExtendValue?"武汉市"+item : null, "RootData1", "武汉市", item)));
						mPannel2.startAnimation(mShowAnimation);
						mPannel2.setVisibility(View.VISIBLE);
					}
				}
			});
			mListView2.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Reads the checked positions of both lists rather than the clicked position,
					// so the first-level choice comes from its list's check state.
					String item1 = (String)mListView1.getItemAtPosition(mListView1.getCheckedItemPosition());
					String item2 = (String) mListView2.getItemAtPosition(mListView2.getCheckedItemPosition());
					// A null or "武汉市"-prefixed second-level value stores only the first level;
					// e.g. first "X" and second "武汉市X" give text "X" and a null tag_item_2, while
					// second "Y" gives "X-Y".
					if((item2==null || item2.startsWith("武汉市")))
					{
						targetView.setText(item1);
						targetView.setTag(R.id.tag_item_1, item1);
						targetView.setTag(R.id.tag_item_2, null);
					}
					else
					{
						targetView.setText(item1 + "-" + item2);
						targetView.setTag(R.id.tag_item_1, item1);
						targetView.setTag(R.id.tag_item_2, item2);
					}
					d.dismiss();
				}
			});
			d.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener(){
				@Override
				public void onClick(View v) {
					d.dismiss();
				}
			});

			targetView.setTag(d);
		}
		Dialog finalDialog = (Dialog) targetView.getTag();
		ListView mListView1 = (ListView) finalDialog.findViewById(R.id.mListView1);
		String checked1 = (String)targetView.getTag(R.id.tag_item_1);
		
		// Row 0 is checked first so it stays the visible choice when the stored value matches no
		// row.
		mListView1.setItemChecked(0, true);
		for(int i=0; i<mListView1.getCount(); i++){
			if(checked1 != null && checked1.equals(mListView1.getItemAtPosition(i)))
			{
				mListView1.setItemChecked(i, true);
				break;
			}
		}
		
		ListView mListView2 = (ListView) finalDialog.findViewById(R.id.mListView2);
		// A stored first-level value rebuilds the second list for it and restores its check;
		// without one the panel is hidden and its adapter dropped.
		if(!TextUtils.isEmpty(checked1))
		{
			finalDialog.findViewById(R.id.mPannel2).setVisibility(View.VISIBLE);
			mListView2.setAdapter(new ArrayAdapter<String>(mContext,  R.layout.proj_list_item_checked_1, Metadata.getExtendChildren(showExtendValue?"武汉市"+checked1 : null, "RootData1", "武汉市", checked1)));
			mListView2.setItemChecked(0, true);
			String checked2 = (String)targetView.getTag(R.id.tag_item_2);
			for(int i=0; i<mListView2.getCount(); i++)
			{
				if(checked2 != null && checked2.equals(mListView2.getItemAtPosition(i)))
				{
					mListView2.setItemChecked(i, true);
					break;
				}
			}
		}
		else
		{
			finalDialog.findViewById(R.id.mPannel2).setVisibility(View.GONE);
			mListView2.setAdapter(null);
		}
		
		finalDialog.show();
	}
	/**
	 * Builds the same two-level area picker as showAreaDialog but does not cache it in a tag;
	 * instead it binds a click listener to targetView that restores the checked rows from
	 * tag_item_1 and tag_item_2 and shows the dialog. Each call creates a new dialog and replaces
	 * the view's click listener.
	 */
	public static void initAreaDialog(final TextView targetView, final boolean showExtendValue, final boolean isWindowDim){
		final Context mContext = targetView.getContext();
		final TranslateAnimation mShowAnimation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f, 
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mShowAnimation.setDuration(300);
		final TranslateAnimation mHiddenAnimation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 1.0f, 
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAnimation.setDuration(300);
		
		final Dialog mDialog = new Dialog(mContext, android.R.style.Theme_Panel);
		initDialogStyle_RightAlign(mDialog, R.layout.buy_dialog_house_res_filter_area, isWindowDim);
		
		final ListView mListView1 = (ListView) mDialog.findViewById(R.id.mListView1);
		final ListView mListView2 = (ListView) mDialog.findViewById(R.id.mListView2);
		final View mPannel2 = mDialog.findViewById(R.id.mPannel2);
		
		mListView1.setAdapter(new ArrayAdapter<String>(mContext,  R.layout.proj_list_item_checked_1, Metadata.getExtendChildren(showExtendValue?"全部(武汉市)" : null, "RootData1", "武汉市")));
		mListView1.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				String item = (String)parent.getItemAtPosition(position);
				if(item.equals("全部(武汉市)")){
					mPannel2.startAnimation(mHiddenAnimation);
					mPannel2.setVisibility(View.GONE);
					
					targetView.setText("");
					targetView.setHint("全部");
					targetView.setTag(R.id.tag_item_1, null);
					targetView.setTag(R.id.tag_item_2, null);
					
					mDialog.dismiss();
				}else{
					mListView2.setAdapter(
							new ArrayAdapter<String>(mContext,  
							R.layout.proj_list_item_checked_1, 
							Metadata.getExtendChildren(showExtendValue?"武汉市"+item : null, "RootData1", "武汉市", item)));
					mPannel2.startAnimation(mShowAnimation);
					mPannel2.setVisibility(View.VISIBLE);
				}
			}
		});
		mListView2.setOnItemClickListener(new OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String item1 = (String)mListView1.getItemAtPosition(mListView1.getCheckedItemPosition());
				String item2 = (String) mListView2.getItemAtPosition(mListView2.getCheckedItemPosition());
				if((item2==null || item2.startsWith("武汉市")))
				{
					targetView.setText(item1);
					targetView.setTag(R.id.tag_item_1, item1);
					targetView.setTag(R.id.tag_item_2, null);
				}
				else
				{
					targetView.setText(item1 + "-" + item2);
					targetView.setTag(R.id.tag_item_1, item1);
					targetView.setTag(R.id.tag_item_2, item2);
				}
				mDialog.dismiss();
			}
		});
		mDialog.findViewById(R.id.btnCancel).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				mDialog.dismiss();
			}
		});


		targetView.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				String checked1 = (String)targetView.getTag(R.id.tag_item_1);
				
				// Row 0 acts as the fallback check when tag_item_1 is null or matches no row.
				mListView1.setItemChecked(0, true);
				for(int i=0; i<mListView1.getCount(); i++){
					if(checked1 != null && checked1.equals(mListView1.getItemAtPosition(i)))
					{
						mListView1.setItemChecked(i, true);
						break;
					}
				}
				
				// The second list is rebuilt on every open from the stored first-level value,
				// since the dialog itself keeps whatever list the last session left.
				if(!TextUtils.isEmpty(checked1))
				{
					mDialog.findViewById(R.id.mPannel2).setVisibility(View.VISIBLE);
					mListView2.setAdapter(new ArrayAdapter<String>(mContext,  R.layout.proj_list_item_checked_1, Metadata.getExtendChildren(showExtendValue?"武汉市"+checked1 : null, "RootData1", "武汉市", checked1)));
					mListView2.setItemChecked(0, true);
					String checked2 = (String)targetView.getTag(R.id.tag_item_2);
					for(int i=0; i<mListView2.getCount(); i++)
					{
						if(checked2 != null && checked2.equals(mListView2.getItemAtPosition(i)))
						{
							mListView2.setItemChecked(i, true);
							break;
						}
					}
				}
				else
				{
					mDialog.findViewById(R.id.mPannel2).setVisibility(View.GONE);
					mListView2.setAdapter(null);
				}

				mDialog.show();
			}
		});
	}

	/**
	 * 
	 * @param isMultiple 是否多选
	 * @param jsonStr ListView子项-->(["文本", id])
	 */
	public static Dialog initChoiceDialog(View targetView, boolean isWindowDim, boolean isMultiple, String title, String jsonStr){
		// Delegates with defaultIndex -1, so nothing is preselected.
		return initChoiceDialog(targetView, isWindowDim, isMultiple, title, jsonStr, -1);
	}
	/**
	 * 
	 * @param isMultiple 是否多选
	 * @param jsonStr ListView子项-->(["文本", id])
	 * @param defaultIndex -1 则不选择任何项
	 */
	public static Dialog initChoiceDialog(View targetView, boolean isWindowDim, boolean isMultiple, String title, String jsonStr, int defaultIndex){
		// Parses a JSON array of [label, value] pairs into options; an element that is not an
		// array becomes an empty option.
		JsonArray mJsonArray = new JsonArray(jsonStr);
		ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
		for (int i = 0; i < mJsonArray.size(); i++) {
			JsonArray v = mJsonArray.optJsonArray(i, new JsonArray());
			OptionItem item = new OptionItem(v.optString(0, ""), v.optString(1, null));
			// A missing value falls back to the label; e.g. [["Yes","1"],["No"]] yields values "1"
			// and "No".
			if(item.isNull(FieldKey.VALUE.name())){
				//默认Value将为一个字串,表示项目文本.
				item.put(FieldKey.VALUE, item.optString(FieldKey.LABLE, ""));
			}
			mData.add(item);
		}
		return initChoiceDialog(targetView, isWindowDim, isMultiple, title, mData, defaultIndex);
	}
	/**
	 * 
	 * @param isMultiple 是否多选
	 * @param defaultIndex -1 则不选择任何项
	 */
	public static Dialog initChoiceDialog(final View targetView, boolean isWindowDim, boolean isMultiple, String title, List<OptionItem> mData, int defaultIndex){
		final OptionItem defaultCheckedItems;
		// An index outside 0 to size-1 (including -1) uses an empty option, so the view starts
		// with no value.
		if(defaultIndex >= 0 && defaultIndex < mData.size()){
			defaultCheckedItems = mData.get(defaultIndex);
		}else{
			defaultCheckedItems = new OptionItem("", null);
		}
		//设置初始化
		setText(targetView, defaultCheckedItems.optString(FieldKey.LABLE, null));
		targetView.setTag(R.id.tag_item_1, defaultCheckedItems.optString(FieldKey.VALUE, null));
		
		//初始化Dialog
		final Dialog mDialog = new Dialog(targetView.getContext(), android.R.style.Theme_Panel);
		UiBuilder.initDialogStyle_RightAlign(mDialog, R.layout.buy_dialog_house_res_filter_child_1, isWindowDim);
		
		((TextView)mDialog.findViewById(R.id.txtTitle)).setText(title);
		// Only multi-choice shows the confirm button; in single-choice a row tap triggers it
		// programmatically instead.
		mDialog.findViewById(R.id.btnConfirm).setVisibility(isMultiple ? View.VISIBLE : View.GONE);
		mDialog.findViewById(R.id.txtValueBegin).setVisibility(View.GONE);
		mDialog.findViewById(R.id.txtValueEnd).setVisibility(View.GONE);
		final ListView mListView = ((ListView) mDialog.findViewById(R.id.mListView));
		mListView.setChoiceMode(isMultiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
		mListView.setAdapter(new ArrayAdapter<OptionItem>(targetView.getContext(), R.layout.proj_list_item_checked_1, mData));
		if(!isMultiple){
			mListView.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
					mDialog.findViewById(R.id.btnConfirm).performClick();
				}
			});
		}
		
		OnClickListener l = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.getId() == R.id.btnCancel){
					mDialog.cancel();
				}else if (v.getId() == R.id.btnConfirm){
					// The checked-position array can hold false entries for rows that were
					// unchecked, hence the valueAt test.
					SparseBooleanArray l = mListView.getCheckedItemPositions();
					JsonArray mCheckedItems = new JsonArray();
					for (int i = 0; i < l.size(); i++) {
						if(l.valueAt(i)){
							OptionItem item = (OptionItem) mListView.getItemAtPosition(l.keyAt(i));
							// Options with an empty label are skipped, so the empty default option
							// never reaches the result.
							if(TextUtils.isEmpty(item)){
								//空项
								continue;
							}
							//数据去重
							mCheckedItems.remove(item);
							mCheckedItems.add(item);
						}
					}
					// Double quotes are stripped from the joined output; e.g. values "1" and "3"
					// are stored as 1,3 in tag_item_1.
					String mLables = mCheckedItems.optFiledValues(FieldKey.LABLE).join(",").replace("\"", "");
					String mValues = mCheckedItems.optFiledValues(FieldKey.VALUE).join(",").replace("\"", "");
					UiBuilder.setText(targetView, mLables);
					targetView.setTag(R.id.tag_item_1, mValues);
					mDialog.dismiss();
				}
			}
		};
		mDialog.findViewById(R.id.btnCancel).setOnClickListener(l);
		mDialog.findViewById(R.id.btnConfirm).setOnClickListener(l);
		mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		
		targetView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialog.show();
				
				// Choices are cleared first so rows checked in a cancelled session do not carry
				// over.
				mListView.clearChoices();
				String mCheckedItems = (String)targetView.getTag(R.id.tag_item_1);
				if(mCheckedItems == null){
					mCheckedItems = "";
				}
				// Splitting on commas means a stored value that itself contains a comma is matched
				// as separate parts.
				List<String> mValueList = Arrays.asList(TextUtils.split(mCheckedItems, ","));
				for(int i =0; i<mListView.getCount(); i++){
					OptionItem item = (OptionItem) mListView.getItemAtPosition(i);
					if(item != null && mValueList.contains(item.optString(FieldKey.VALUE, ""))){
						mListView.setItemChecked(i, true);
					}
				}

				mDialog.show();
			}
		});
		return mDialog;
	}
	
	/**
	 * Views that are neither type are left untouched.
	 */
	private static void setText(View targetView, CharSequence text) {
		if(targetView instanceof TextView){
			((TextView) targetView).setText(text);
		}else if(targetView instanceof IconTextView){
			((IconTextView) targetView).setText(text);
		}
	}
}

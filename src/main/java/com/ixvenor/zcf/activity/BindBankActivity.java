/*
 * Collects bank-card details for the signed-in account and submits them to bind the card. onCreate
 * fills a fixed list of bank names and reads the isPay extra before initView. It then pre-fills
 * the form from any card already on record through GetBankCardManager. The bank name can be picked
 * from a pop-up list, and the chosen entry is copied into the bank-name field with its dash
 * padding. A save click checks the fields in a fixed order and only calls bindBank when all pass.
 * bindBank posts the form through BankCardManager and, on success, returns
 * QuestCode.BindBank_Success and stores the real name.
 */
package com.ixvenor.zcf.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.adapter.BankAdapter;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.BankCard;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.BankCardManager;
import com.ixvenor.zcf.manager.GetBankCardManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import com.ixvenor.zcf.utils.QuestCode;

public class BindBankActivity extends OldActivityBase implements View.OnClickListener,
	AdapterView.OnItemClickListener {
	private EditText et_name;// 真实姓名
	private EditText et_card;// 身份证号
	private EditText et_bank_name;// 银行名称
	private EditText et_bank_location;// 开户区域
	private EditText et_full_name;// 开户行全名
	private EditText et_bank_num;// 银行卡号码
	private EditText et_bank_num2;// 银行卡号码再次输入
	private ImageButton ib_select_bank;// 选择银行
	private PopupWindow pw;// pw
	private ListView lv;
	/**
	 * Display names for the bank pop-up; each is padded with dashes, which are stripped again when
	 * the form is read, so a name must not depend on dashes of its own.
	 */
	private List<String> bankList = new ArrayList<String>();
	private BankAdapter adapter;

	private String Username;// 登陆账号[必填]
	private String OwnerName;// 账户名称[真实姓名]
	private String OwnerIdentityNO;// 户主身份证[必填]
	private String Number;// 银行卡号码[必填]
	private String BankName;// 银行名称[必填]
	private String CreateArea;// 开户区域[必填]
	private String CreateBankFullName;// 开户行全称[必填]
	/**
	 * Read from the isPay intent extra, defaulting to false, before initView runs; when true,
	 * initView locks the name and ID fields.
	 */
	boolean isPay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bindbank);
		Username=AppPreference.I().getAccount();
		
		bankList.add("------中国银行------");
		bankList.add("------中国建设银行------");
		bankList.add("------中国工商银行------");
		bankList.add("------中国农业银行------");
		bankList.add("------招商银行------");
		bankList.add("------交通银行------");
		bankList.add("------浦发银行------");
		bankList.add("------兴业银行------");
		bankList.add("------广发银行------");
		bankList.add("------中信银行------");
		bankList.add("------平安银行------");
		bankList.add("---中国邮政储蓄银行---");
		bankList.add("-----中国光大银行-----");
		bankList.add("-----中国民生银行-----");
		bankList.add("------华夏银行------");
		bankList.add("-----武汉农村商业银行-----");
		bankList.add("------汉口银行------");
		isPay=getIntent().getBooleanExtra("isPay", false);
		initView();
		
		loadData();
	}

	private void loadData() {
		GetBankCardManager manager = new GetBankCardManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<BankCard>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(BindBankActivity.this);
			}

			@Override
			public void OnError(String error) {
				UIHelper.dismissDialog();
				if (!TextUtils.isEmpty(error)) {
					UIHelper.dismissDialog();
					UIHelper.showToast(BindBankActivity.this,
						ZrzbUtils.paserError(error));
				}
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
			}

			@Override
			public void OnEnd(BankCard result) {
				UIHelper.dismissDialog();
				if(result!=null){
					et_name.setText(result.getOwnerName());
					et_name.setSelection(result.getOwnerName().length());
					et_card.setText(result.getOwnerIdentityNO());
					if(!TextUtils.isEmpty(result.getBankName())){
						// The stored bank name is wrapped in dashes so it looks like an entry from
						// the pop-up list; the save step removes them again.
						et_bank_name.setText("-----"+result.getBankName()+"-----");
					}
					et_bank_location.setText(result.getCreateArea());
					et_full_name.setText(result.getCreateBankFullName());
					et_bank_num.setText(result.getNumber());
					// Both card-number fields get the same value so that an unchanged form passes
					// the matching check on save.
					et_bank_num2.setText(result.getNumber());
				}
					
			}

			@Override
			public void OnRequestEnd() {

			}
		});
		manager.getBankCard(Username);
	}

	private void initView() {
		et_name = (EditText) this.findViewById(R.id.et_name);
		et_card = (EditText) this.findViewById(R.id.et_card);
		et_bank_name = (EditText) this.findViewById(R.id.et_bank_name);
		et_bank_location = (EditText) this.findViewById(R.id.et_bank_location);
		et_full_name = (EditText) this.findViewById(R.id.et_full_name);
		et_bank_num = (EditText) this.findViewById(R.id.et_bank_num);
		et_bank_num2 = (EditText) this.findViewById(R.id.et_bank_num2);
		ib_select_bank = (ImageButton) this.findViewById(R.id.ib_select_bank);
		// In the pay flow the identity fields are shown read-only without their background, and
		// focus moves to the bank-area field as the first one to edit.
		if (isPay) {
			et_name.setEnabled(false);
			et_card.setEnabled(false);
			et_name.setBackground(null);
			et_card.setBackground(null);
			et_bank_location.requestFocus();
		}
		ib_select_bank.setOnClickListener(this);
	}

	// 选择银行 / 校验并提交
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_select_bank:
			showSelectBankPoupWindow();
			break;
		case R.id.btn_save:
			OwnerName = et_name.getText().toString().trim();
			OwnerIdentityNO = et_card.getText().toString().trim();
			// Unlike the other fields this one is not trimmed; every dash is removed instead, so
			// "------X------" becomes "X", and a field holding only dashes counts as empty.
			BankName = et_bank_name.getText().toString().replace("-", "");
			CreateArea = et_bank_location.getText().toString().trim();
			CreateBankFullName = et_full_name.getText().toString().trim();
			String num1 = et_bank_num.getText().toString().trim();
			String num2 = et_bank_num2.getText().toString().trim();
			// Checks run in a fixed order and only the first failure is shown; both card numbers
			// must be non-empty and identical before Number is set and the request is sent.
			if (TextUtils.isEmpty(OwnerName)) {
				UIHelper.showToast(getApplicationContext(), "真实姓名不能为空");
			} else if (TextUtils.isEmpty(OwnerIdentityNO)) {
				UIHelper.showToast(getApplicationContext(), "身份证号不能为空");
			} else if (!ZrzbUtils.isIdentityNOValid(OwnerIdentityNO)) {
				Toast.makeText(getBaseContext(), R.string.zrf_idno_wrong,
						Toast.LENGTH_SHORT).show();
			} else if (TextUtils.isEmpty(CreateArea)) {
				UIHelper.showToast(getApplicationContext(), "开户行所在地区不能为空");
			} else if (TextUtils.isEmpty(CreateBankFullName)) {
				UIHelper.showToast(getApplicationContext(), "开户行全称不能为空");
			} else if (TextUtils.isEmpty(BankName)) {
				UIHelper.showToast(getApplicationContext(), "银行名称不能为空");
			} else if (TextUtils.isEmpty(num1)) {
				UIHelper.showToast(getApplicationContext(), "银行卡号码不能为空");
			} else if (TextUtils.isEmpty(num2)) {
				UIHelper.showToast(getApplicationContext(), "确认银行卡号码不能为空");
			} else if (!num1.equals(num2)) {
				UIHelper.showToast(getApplicationContext(), "两个银行卡号码不一致");
			} else {
				Number = num1;
				bindBank();
			}
			break;
		}
	}

	private void bindBank() {
		BankCardManager manager = new BankCardManager();
		manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {
			@Override
			public void OnStart() {
				UIHelper.showDialog(BindBankActivity.this);
			}

			@Override
			public void OnError(String error) {
				UIHelper.dismissDialog();
				if (!TextUtils.isEmpty(error)) {
					// Maps the error code "401" to a bind-specific message; paserError receives
					// this map together with the raw error text.
					Map<String, String> map=new HashMap<String,String>();
					map.put("401", "用户不存在,绑定失败");
					UIHelper.showToast(BindBankActivity.this,
						ZrzbUtils.paserError(error,map));
				}
			}

			@Override
			public void OnSucceed() {
				UIHelper.dismissDialog();
				UIHelper.showToast(getApplicationContext(), "绑定账号成功");
				// The result code tells the launching screen that binding succeeded, and the real
				// name is stored under a preference key before the activity closes.
				setResult(QuestCode.BindBank_Success);
				AppPreference.I().putString("com.ixvenor.zcf.real_name", OwnerName);
				BindBankActivity.this.finish();
			}

			@Override
			public void OnEnd(Object result) {

			}

			@Override
			public void OnRequestEnd() {

			}
		});
		// The field values come from the last save click that passed every check; Number is only
		// assigned once all checks pass.
		manager.bankCard(Username, Number, OwnerName, OwnerIdentityNO,
				BankName, CreateArea, CreateBankFullName);
	}

	@SuppressWarnings("deprecation")
	private void showSelectBankPoupWindow() {
		initListView();
		// The pop-up is as wide as the bank-name field and 600 pixels tall.
		pw = new PopupWindow(lv, et_bank_name.getWidth(), 600);
		pw.setOutsideTouchable(true);// 触摸外部可隐藏pw
		// An outside-touch dismissal works together with a background drawable, so an empty
		// BitmapDrawable is set alongside setOutsideTouchable.
		pw.setBackgroundDrawable(new BitmapDrawable());
		int[] location = new int[2];
		et_bank_name.getLocationOnScreen(location);
		pw.setFocusable(true);
		// Shown below the field and shifted up 15 pixels, so it overlaps the field's bottom edge.
		pw.showAsDropDown(et_bank_name, 0, -15);
	}

	private void initListView() {
		lv = new ListView(this);
		lv.setDivider(null);
		lv.setDividerHeight(0);
		lv.setVerticalScrollBarEnabled(false);// 去掉ListView的滚动条
		lv.setBackgroundResource(R.drawable.et_count_bg);

		adapter = new BankAdapter(this, bankList);
		lv.setAdapter(adapter);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes bankList directly, which holds because the adapter was built on
		// that same list.
		pw.dismiss();
		et_bank_name.setText(bankList.get(position));
	}
}

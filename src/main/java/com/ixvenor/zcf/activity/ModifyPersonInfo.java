/*
 * Edits the signed-in user's personal details and sends them to the server. onCreate binds the
 * form, then fills it from a UserInfo passed in the intent through initData or, if none was
 * passed, fetches it by the stored account name through loadUserInfo. Both paths record the pay
 * account in zfb. The confirm button validates the input, builds a new UserInfo and sends it
 * through ModifyUserInfoManager. On success the real name and gender code are saved to
 * AppPreference, and the new UserInfo goes back to the caller as the "result" extra before the
 * screen closes.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.UserInfo;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.GetUserInfoManager;
import com.ixvenor.zcf.manager.ModifyUserInfoManager;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.ComTitleView;
import com.ixvenor.zcf.utils.QuestCode;

public class ModifyPersonInfo extends OldActivityBase {

    private Button btn_modify_ok;
    private EditText ed_realname;
    private EditText ed_indentityno;
    private EditText ed_address;
    private EditText ed_mail;
    private EditText ed_bank;
    private RadioButton rb_m;
    private RadioButton rb_w;
    private RadioButton rb_bm;
    private TextView tv_account;
    private ComTitleView comTitleView;
    private RadioGroup rg;
    /**
     * Holds the UserInfo from the intent extra, the one fetched by loadUserInfo, or the one built
     * on the last confirm click; in onCreate its null check chooses between loadUserInfo and
     * initData.
     */
    private UserInfo info;
    /**
     * The pay account from getPayAccount, set by initData or loadUserInfo; updateUserInfo sends it
     * back unchanged.
     */
    private String zfb = "";
    UserInfo infos = null;
    /**
     * Gender code sent with the update: 1 for rb_m, 2 for rb_w, 4 for rb_bm, and 0 before any
     * choice. Being a field, a code chosen on one click carries into the next.
     */
    int gender = 0;
    /**
     * Account name read from AppPreference; it is shown in tv_account and is the key for both the
     * fetch and the update.
     */
    private String userName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_personinfo);
        userName = AppPreference.I().getAccount();
        comTitleView = (ComTitleView) findViewById(R.id.main_title);

        tv_account = (TextView) findViewById(R.id.tv_account);
        // The extra is optional; null here makes onCreate fetch the data instead.
        info = (UserInfo) getIntent().getSerializableExtra("UserInfo");

        ed_realname = (EditText) findViewById(R.id.ed_realname);
        ed_mail = (EditText) findViewById(R.id.ed_mail);
        ed_indentityno = (EditText) findViewById(R.id.ed_indentityno);
        ed_address = (EditText) findViewById(R.id.ed_address);
        ed_bank = (EditText) findViewById(R.id.ed_bank);
        rb_m = (RadioButton) findViewById(R.id.rb_m);
        rb_w = (RadioButton) findViewById(R.id.rb_w);
        rb_bm = (RadioButton) findViewById(R.id.rb_bm);
        rg = (RadioGroup) findViewById(R.id.rg);

        btn_modify_ok = (Button) findViewById(R.id.btn_modify_ok);

        // When the passed info reports isIsPay, the name and ID number fields are made read-only
        // and lose their background, and focus moves to the address field.
        if (info != null && info.isIsPay()) {
            ed_realname.setEnabled(false);
            ed_indentityno.setEnabled(false);
            ed_realname.setBackground(null);
            ed_indentityno.setBackground(null);
            ed_address.requestFocus();
        }

        tv_account.setText(userName);
        btn_modify_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Checks run in order and stop at the first failure, each with its own toast:
                // empty real name, empty ID number, ID number failing isIdentityNOValid, then mail
                // failing isMailNOValid. The address is not checked and may be empty.
                String realName = ed_realname.getText().toString().trim();
                if (TextUtils.isEmpty(realName)) {
                    UIHelper.showToast(getBaseContext(), R.string.zrf_realname_empty);
                    return;
                }
                String mail = ed_mail.getText().toString().trim();
                String identityNo = ed_indentityno.getText().toString().trim();
                if (TextUtils.isEmpty(identityNo)) {
                    UIHelper.showToast(getBaseContext(), R.string.zrf_idno_empty);
                    return;
                }

                if (!ZrzbUtils.isIdentityNOValid(identityNo)) {
                    Toast.makeText(getBaseContext(), R.string.zrf_idno_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!ZrzbUtils.isMailNOValid(mail)) {
                    Toast.makeText(getBaseContext(), R.string.zrf_mail_wrong, Toast.LENGTH_SHORT).show();
                    return;
                }


                String address = ed_address.getText().toString().trim();

                // A code is chosen only when exactly one button is checked; with none or several
                // checked, gender keeps its earlier value, which is 0 before any choice.
                if (rb_m.isChecked() && !rb_w.isChecked() && !rb_bm.isChecked()) {
                    gender = 1;// 男
                } else if (!rb_m.isChecked() && rb_w.isChecked() && !rb_bm.isChecked()) {

                    gender = 2;//女
                } else if (!rb_m.isChecked() && !rb_w.isChecked() && rb_bm.isChecked()) {

                    gender = 4;//保密
                }

                // A fresh object replaces info, so only the five fields set here reach the caller
                // through the result extra; the pay account is not copied into it.
                info = new UserInfo();
                info.setEmail(mail);
                info.setAddress(address);
                info.setGender(gender);
                info.setRealName(realName);
                info.setIdentityNo(identityNo);

                ModifyUserInfoManager m = new ModifyUserInfoManager();
                m.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {
                    @Override
                    public void OnStart() {
                        UIHelper.showDialog(ModifyPersonInfo.this);
                    }

                    @Override
                    public void OnError(String error) {

                        // Only a non-empty error message dismisses the dialog, shows the parsed
                        // text and closes the screen, with no result set.
                        if (!TextUtils.isEmpty(error)) {
                            UIHelper.dismissDialog();
                            UIHelper.showToast(ModifyPersonInfo.this, ZrzbUtils.paserError(error));
                            ModifyPersonInfo.this.finish();
                        }
                    }

                    @Override
                    public void OnEnd(Object o) {

                    }

                    @Override
                    public void OnSucceed() {

                        UIHelper.dismissDialog();

                        UIHelper.showToast(getApplicationContext(), "更新用户信息成功");
                        // The name and gender code are stored as strings, so gender 2 is saved as
                        // "2".
                        AppPreference.I().putString("com.ixvenor.zcf.real_name", realName);
                        AppPreference.I().putString("com.ixvenor.zcf.gender", gender + "");

                        Intent d = new Intent();
                        d.putExtra("result", info);
                        // The caller recognises success by QuestCode.ModifyPersonInfo_Success and
                        // reads the new UserInfo from the "result" extra.
                        setResult(QuestCode.ModifyPersonInfo_Success, d);
                        ModifyPersonInfo.this.finish();
                    }

                    @Override
                    public void OnRequestEnd() {

                    }
                });
                // zfb goes back as it was loaded, and the text in ed_bank is not sent.
                m.updateUserInfo(userName, realName, identityNo, address, zfb, mail, gender);

            }
        });
        // With no intent extra the data is fetched by account name; otherwise the passed object
        // fills the form at once.
        if (info == null) {

            loadUserInfo();

        } else {

            initData();
        }

        comTitleView.setOnLeftListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Fills the form from the passed-in info. Empty fields keep the layout's defaults. Unlike
     * loadUserInfo, this also fills ed_bank.
     */
    private void initData() {
        if (!TextUtils.isEmpty(info.getRealName())) {
            ed_realname.setText(info.getRealName());

        }
        if (!TextUtils.isEmpty(info.getEmail())) {

            ed_mail.setText(info.getEmail());
        }
        zfb = info.getPayAccount();
        if (!TextUtils.isEmpty(info.getRewardAccount())) {

            ed_bank.setText(info.getRewardAccount());
        }
        if (!TextUtils.isEmpty(info.getIdentityNo())) {
            ed_indentityno.setText(info.getIdentityNo());

        }
        if (!TextUtils.isEmpty(info.getAddress())) {

            ed_address.setText(info.getAddress());
        }
        // Gender 0 leaves no button checked, 1 and 2 check rb_m and rb_w, and any other code, for
        // example 4 or 3, checks rb_bm. Each branch sets all three buttons, so only one stays
        // checked.
        if (info.getGender() == 0) {
            rg.clearCheck();
        } else if (info.getGender() == 1) {
            rb_m.setChecked(true);
            rb_w.setChecked(false);
            rb_bm.setChecked(false);
        } else if(info.getGender() == 2){
            rb_m.setChecked(false);
            rb_w.setChecked(true);
            rb_bm.setChecked(false);
        } else{
            rb_m.setChecked(false);
            rb_w.setChecked(false);
            rb_bm.setChecked(true);
        }
    }

    private void loadUserInfo() {
        GetUserInfoManager manager = new GetUserInfoManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<UserInfo>() {
            @Override
            public void OnStart() {
                UIHelper.showDialog(ModifyPersonInfo.this);
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error)) {
                    UIHelper.dismissDialog();
                    UIHelper.showToast(ModifyPersonInfo.this, ZrzbUtils.paserError(error));
                }
            }

            @Override
            public void OnSucceed() {

            }

            @Override
            public void OnEnd(UserInfo userInfo) {
                // The dialog is closed here rather than in OnSucceed. info is replaced even when
                // the result is null, and then the form stays as laid out.
                UIHelper.dismissDialog();
                info = userInfo;
                if (info != null) {

                    if (!TextUtils.isEmpty(info.getRealName())) {
                        ed_realname.setText(info.getRealName());

                    }
                    if (!TextUtils.isEmpty(info.getEmail())) {

                        ed_mail.setText(info.getEmail());
                    }
                    zfb = info.getPayAccount();

                    if (!TextUtils.isEmpty(info.getIdentityNo())) {
                        ed_indentityno.setText(info.getIdentityNo());

                    }
                    if (!TextUtils.isEmpty(info.getAddress())) {

                        ed_address.setText(info.getAddress());
                    }

                    // Same mapping as initData, but the branches set only some buttons; the else
                    // branch checks rb_bm without unchecking the other two.
                    if (info.getGender() == 0) {
                        rg.clearCheck();
                    } else if (info.getGender() == 1) {
                        rb_m.setChecked(true);
                        rb_w.setChecked(false);
                    } else if (info.getGender() == 2) {
                        rb_m.setChecked(false);
                        rb_w.setChecked(true);
                    } else {
                        rb_bm.setChecked(true);
                    }
                }
            }

            @Override
            public void OnRequestEnd() {

            }
        });


        manager.getUserInfo(userName);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the screen directly and consumes the key, so no result is set and any edits
        // are dropped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}

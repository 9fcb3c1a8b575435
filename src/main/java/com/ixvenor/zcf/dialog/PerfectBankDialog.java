/*
 * Full-screen dialog that collects a bank card for the account holder and submits it to the
 * server. The constructor inflates the layout, fills the bank choices and wires the listeners;
 * show(String, String) then records the holder's name and ID number and puts them in the read-only
 * labels. Tapping the bank field opens a reused SelectTypeDialog whose choice is written back into
 * the bank label. Tapping ok runs perfectBank(), which sends all fields through a
 * PerfectBankReader on a ConnectionTast and, on success, notifies the registered
 * OnPerfectBankEndLinstener and dismisses. SuserName and SidCard are only assigned in show(String,
 * String) or directly by a caller, so they stay null otherwise.
 */
package com.ixvenor.zcf.dialog;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.jalronor.utils.HtmlTool;
import com.jalronor.utils.Judge;
import com.jalronor.utils.Utils;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.bean.SelectItemBean;
import com.ixvenor.zcf.bean.SelectValueBean;
import com.ixvenor.zcf.reader.PerfectBankReader;
import com.ixvenor.zcf.reader.ReaderTast;
import com.ixvenor.zcf.utils.UIHelper;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.HashMap;

public class PerfectBankDialog extends FullScreenDialog
{
    private EditText bankNum;
    private EditText bankFullName;// 开户地址 
    private TextView bankName;//开户银行
    private TextView tips;//重要信息提示
    private TextView help;
    private TextView userName;
    private TextView idCard;
    private TextView ok;
    /**
     * Holder's name and ID number, sent as OwnerName and OwnerIdentityNO; they are shown in
     * labels, not edited on this form.
     */
    public String SuserName;//本人姓名 
    public String SidCard;//身份证号

    /**
     * Choice model for the bank picker: its title is the prompt and its values are built once in
     * IntialComponent and kept for the dialog's lifetime.
     */
    private SelectItemBean bankList;
    /**
     * Created on the first tap of the bank field and reused afterwards, so its choose listener is
     * attached only once.
     */
    private SelectTypeDialog dialog;

    private ImageView close;

    public PerfectBankDialog(Context context)
    {
        super(context);
        super.setTitle("绑定银行卡");
        super.setContentView(R.layout.dialog_perfect_bank);

        IntialComponent();
        IntialListener();

    }

    /**
     * The int argument is not used; this delegates to the single-argument constructor.
     */
    public PerfectBankDialog(Context context, int mydialog)
    {
        this(context);
    }

    /**
     * Must run after setContentView, because every findViewById here depends on
     * R.layout.dialog_perfect_bank being inflated.
     */
    protected void IntialComponent()
    {
        bankNum = (EditText) findViewById(R.id.bank_num);
        bankFullName = (EditText) findViewById(R.id.bank_adress);
        bankName = (TextView) findViewById(R.id.bank_name);
        tips = (TextView) findViewById(R.id.tips);
        help = (TextView) findViewById(R.id.help);
        userName = (TextView) findViewById(R.id.user_name);
        idCard = (TextView) findViewById(R.id.idcard);
        ok = (TextView) findViewById(R.id.ok);

        bankList = new SelectItemBean("请选择银行");

        // Builds the warning as two colored spans: the prompt in red, the explanation in gray.
        HtmlTool html = new HtmlTool();
        html.AddColor("#ea5554", "重要提示:");
        html.AddColor("#626262", "收款银行卡的开户人姓名必须与您填写的真实姓名一致，否则您参与凑钱计划的本金及收益无法成功兑付");
        tips.setText(html.ToSpannedText());
        for (String n : Utils.getbankList())
        {
            // Entries rejected by Judge.StringNotNull are skipped, so they never become rows in
            // the picker.
            if (Judge.StringNotNull(n))
                bankList.values.add(new SelectValueBean(n));
        }

    }

    /**
     * Use this overload rather than the plain show(), so the request later carries the holder's
     * name and ID.
     */
    public void show(String userName, String idCard)
    {
        super.show();
        this.SuserName = userName;
        this.SidCard = idCard;
        HtmlTool.setText(this.idCard, idCard, "");
        HtmlTool.setText(this.userName, userName, "");
    }

    protected void IntialListener()
    {
        help.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (getContext() != null)
                {
                    Intent in = new Intent(getContext(), BrowserActivity.class);
                    in.putExtra("title", "修改银行卡");
                    // The help page address is built from AppContext.getBaseUrl() plus a fixed
                    // path, and BrowserActivity reads the title and url extras.
                    in.putExtra("url", AppContext.getBaseUrl() + "/Mobile/BankCard.html");
                    getContext().startActivity(in);
                }

            }
        });
        bankName.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                if (getContext() != null)
                {
                    // Lazy creation keeps one picker per bank dialog, so its listener is never
                    // attached twice.
                    if (dialog == null)
                    {
                        dialog = new SelectTypeDialog(getContext(), R.style.MyDialog);
                        dialog.setOnChooseEndListener(new SelectTypeDialog.OnChooseEndListener()
                        {

                            @Override
                            public void ChooseEnd(int index)
                            {
                                // The label comes from bankList.getSelectValue(), not from the
                                // index argument, so it relies on the picker recording the choice
                                // on the same bankList instance.
                                if (bankName != null && bankList != null)
                                    bankName.setText(bankList.getSelectValue());
                            }
                        });
                    }
                    // Guards against a second show call when the field is tapped again while the
                    // picker is open.
                    if (!dialog.isShowing())
                    {
                        dialog.show(bankList);
                    }
                }

            }
        });
        ok.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                perfectBank();

            }
        });
    }

    /**
     * Prefixing "" turns each CharSequence into a String. If Judge.StringNotNull rejects any of
     * the three, a toast asks for the required fields and no request is sent.
     */
    public void perfectBank()
    {
        String name = "" + bankName.getText();
        String num = "" + bankNum.getText();
        String fullName = "" + bankFullName.getText();
        if (!Judge.StringNotNull(name, num, fullName))
        {
            UIHelper.showToast(getContext(), "请填写必填信息");
        }
        else
        {
            // Keys are the server's field names; Username comes from the stored account in
            // AppPreference, not from this form.
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("OwnerIdentityNO", SidCard);
            map.put("Username", AppPreference.I().getAccount());
            map.put("BankName", name);
            map.put("CreateBankFullName", fullName);
            map.put("Number", num);
            map.put("OwnerName", SuserName);
            // doSuccess runs the toast, then the listener, then dismiss, so the listener is called
            // while the dialog is still showing.
            new ConnectionTast(getContext()).excute(new PerfectBankReader(map), new ReaderCallBack(getContext())
            {
                @Override
                public void doSuccess(ReaderBase reader)
                {
                    UIHelper.showToast(getContext(), "修改成功");
                    if (onPerfectBankEndLinstener != null)
                    {
                        onPerfectBankEndLinstener.onSuccess();
                    }
                    PerfectBankDialog.this.dismiss();
                }
            });
        }
    }

    /**
     * ReaderTast variant with the same success steps as perfectBank(); doReader builds the
     * PerfectBankReader from the map given to the constructor.
     */
    class sendMsg extends ReaderTast
    {

        /**
         * The constructor replaces this initial map with the caller's map.
         */
        HashMap<String, String> map = new HashMap<String, String>();

        public sendMsg(HashMap<String, String> map)
        {
            this.map = map;
        }

        @Override
        public ReaderBase doReader(String... params) throws SocketTimeoutException, IOException,
                Exception
        {
            return new PerfectBankReader(map);
        }

        @Override
        public void doSuccess(ReaderBase reader)
        {
            UIHelper.showToast(getContext(), "修改成功");
            if (onPerfectBankEndLinstener != null)
            {
                onPerfectBankEndLinstener.onSuccess();
            }
            PerfectBankDialog.this.dismiss();
        }
    }

    /**
     * Callback for a successful submission; both success paths call it before dismissing.
     */
    public interface OnPerfectBankEndLinstener
    {
        public void onSuccess();
    }

    /**
     * May be null; both success paths check it before calling.
     */
    OnPerfectBankEndLinstener onPerfectBankEndLinstener;

    public void setOnPerfectBankEndLinstener(OnPerfectBankEndLinstener onPerfectBankEndLinstener)
    {
        this.onPerfectBankEndLinstener = onPerfectBankEndLinstener;
    }

}

/*
 * Shows one order's details and lets the user pay for it, cancel it, delete it, open its agreement
 * in a browser, or download the agreement as a PDF. Each time the screen starts, onStart fetches
 * the order with GetOrderInfoReader using the MyPlan passed in the intent, and initShow fills the
 * views from that result according to its status. A broadcast whose "tag" matches the plan id runs
 * the fetch again. The PDF download runs on a background thread that writes to external storage
 * and posts DOWNLOAD, DOWNLOAD_FINISH or DOWNLOAD_ERROR to mHandler, which opens the saved file on
 * the main thread when the download finishes. Both cancelling and a successful payment close the
 * screen, and a successful payment also sets QuestCode.DEL_OR_CANCEL_SUCCESS as the result.
 */
package com.ixvenor.zcf.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.ixvenor.zcf.module.common.BrowserActivity;
import com.ixvenor.zcf.AppContext;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.base.OldActivityBase;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.bean.OrderInfo;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.PlanCancelManager;
import com.ixvenor.zcf.reader.DeletePlanReader;
import com.ixvenor.zcf.reader.GetOrderInfoReader;
import com.ixvenor.zcf.utils.PayUtils;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;
import com.ixvenor.zcf.views.CountdownViewWithoutDay;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import com.ixvenor.zcf.utils.QuestCode;

public class MyOrderDetailActivity extends OldActivityBase {
    private Button del;
    private TextView name;
    private TextView status, bianhao, zonge, count, jine, score, shouyilv, chiyou, huibaojine, chuangjian;
    /**
     * Shown only for unpaid orders that still have time left, and stopped in onDestroy so it does
     * not keep ticking after the screen is gone.
     */
    private CountdownViewWithoutDay tv_left_time;
    /**
     * Taken from the intent extra "plan". Its id keys every request and the broadcast match, so
     * the extra must be present: onStart calls plan.getId() without a null check.
     */
    private MyPlan plan;
    /**
     * Stays null until the first fetch succeeds and is replaced on every reload; initShow reads
     * only this field.
     */
    private OrderInfo info;
    private DataDeadReceiver receiver;
    private TextView plan_status; // 计划状态
    private TextView duifu, hbsy;
    private RelativeLayout sysj;
    private RelativeLayout rl_protocal;
    private LinearLayout yq_duifu;
    private LinearLayout jhzt;
    /**
     * Written by the download thread and read on the main thread by mHandler and showPdf, so both
     * must build the same directory and file name.
     */
    private String mSavePath; // 文件下载路径
    private String fileName = ""; // 文件名
    /**
     * Message codes posted from downloadPdfThread to mHandler, which picks the toast and action by
     * code.
     */
    private static final int DOWNLOAD = 1;
    private static final int DOWNLOAD_FINISH = 2;
    private static final int DOWNLOAD_ERROR = 3;
    PayUtils payUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_orderdetail);
        initView();
        plan = (MyPlan) getIntent().getSerializableExtra("plan");
        payUtils = new PayUtils(this);
        // Only a successful payment sets the result and closes the screen; a failed one leaves the
        // order on screen.
        payUtils.setOnPayEndLinstener(new PayUtils.OnPayEndLinstener() {
            @Override
            public void onPayEnd(String payType, boolean isOK) {
                if (isOK) {
                    setResult(QuestCode.DEL_OR_CANCEL_SUCCESS);
                    MyOrderDetailActivity.this.finish();
                }

            }
        });

        // Registered here and unregistered in onDestroy; the two calls must stay paired over the
        // same lifetime.
        receiver = new DataDeadReceiver();
        registerReceiver(receiver, new IntentFilter("com.ixvenor.zcf.DATA_DEAD_RECEIVER"));
    }

    /**
     * Runs on every start, so returning from payment or the browser reloads the order.
     * DataDeadReceiver also calls it directly to force a reload.
     */
    protected void onStart() {
        super.onStart();
        new ConnectionTast(this).excute(new GetOrderInfoReader(plan.getId()), new ReaderCallBack() {

            @Override
            public void doSuccess(ReaderBase reader) {
                // Replacing info and redrawing here is the only way the view gets new data.
                info = ((GetOrderInfoReader) reader).getOrderInfo();
                initShow();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
        if (tv_left_time != null) {
            tv_left_time.cancel();
        }
    }

    /**
     * Branches on info.status: "unpay", "paid" and "failed" each set the status text and show or
     * hide the delete button, countdown row, agreement row and payout row. Any other status leaves
     * those views as they were and still fills the common fields below. info.status must be
     * non-null, because equals is called on it.
     */
    private void initShow() {
        name.setText(info.planName);
        String orderStatus = info.status;// 订单状态
        if (orderStatus.equals("unpay")) {
            // Whether the countdown is shown depends on the remaining time of the plan from the
            // intent, while the countdown's start value comes from the freshly fetched info.
            if (plan.getRemainingTime() > 0) {
                sysj.setVisibility(View.VISIBLE);
                tv_left_time.setMyPlanTemp(plan);
                // The server time is in seconds and the view takes milliseconds. For example, 90
                // becomes 90000. The 1000L makes the multiplication use long arithmetic.
                tv_left_time.setCountdownTime(info.remainingTime * 1000L);
                status.setText("等待付款");
                del.setVisibility(View.GONE);
            } else {
                status.setText("支付失败");
                del.setVisibility(View.VISIBLE);
                sysj.setVisibility(View.GONE);
            }

            rl_protocal.setVisibility(View.GONE);
            yq_duifu.setVisibility(View.GONE);
        } else if (orderStatus.equals("paid")) {
            del.setVisibility(View.GONE);
            rl_protocal.setVisibility(View.VISIBLE);
            yq_duifu.setVisibility(View.VISIBLE);
            sysj.setVisibility(View.GONE);
            status.setText("支付成功");
            // While the plan is still raising money, there is no payout date yet, so a red "待确定"
            // is shown instead of info.payDate.
            if (info.planStatus.equals("凑钱中")) {
                duifu.setTextColor(Color.parseColor("#E80647"));
                duifu.setText("待确定");
            } else {
                duifu.setText(info.payDate);
            }

        } else if (orderStatus.equals("failed")) {
            status.setText("支付失败");
            del.setVisibility(View.VISIBLE);
            sysj.setVisibility(View.GONE);
            rl_protocal.setVisibility(View.GONE);
            yq_duifu.setVisibility(View.GONE);
        }
        plan_status.setText(info.planStatus);
        chuangjian.setText(info.createAt);

        bianhao.setText(info.orderNum);
        count.setText(info.count + "份");
        zonge.setText(info.allAmount + "元");
        score.setText(info.payIntegral + "分");
        jine.setText(info.amount + "元");
        shouyilv.setText(info.expectedAnnualizedRate);
        chiyou.setText(info.days + "天");
        // The return is the payout minus the principal. For example, payMoney 1050 and allAmount
        // 1000 display "50元".
        hbsy.setText((info.payMoney - info.allAmount) + "元");

        huibaojine.setText(info.payMoney + "元");
    }

    /**
     * Must run after setContentView and before initShow, which writes to every view found here.
     */
    private void initView() {
        del = (Button) findViewById(R.id.del);
        name = (TextView) findViewById(R.id.name);
        status = (TextView) findViewById(R.id.status);
        bianhao = (TextView) findViewById(R.id.bianhao);
        zonge = (TextView) findViewById(R.id.zonge);
        count = (TextView) findViewById(R.id.count);
        jine = (TextView) findViewById(R.id.jine);
        score = (TextView) findViewById(R.id.score);
        shouyilv = (TextView) findViewById(R.id.shouyilv);
        chiyou = (TextView) findViewById(R.id.chiyou);
        huibaojine = (TextView) findViewById(R.id.huibaojine);
        tv_left_time = (CountdownViewWithoutDay) findViewById(R.id.tv_left_time);
        chuangjian = (TextView) findViewById(R.id.chuangjian);
        plan_status = (TextView) findViewById(R.id.plan_status);
        duifu = (TextView) findViewById(R.id.duifu);
        hbsy = (TextView) findViewById(R.id.hbsy);
        sysj = (RelativeLayout) findViewById(R.id.sysj);
        rl_protocal = (RelativeLayout) findViewById(R.id.rl_protocal);
        yq_duifu = (LinearLayout) findViewById(R.id.yq_duifu);
        jhzt = (LinearLayout) findViewById(R.id.jhzt);
    }

    /**
     * Dispatches by the clicked view's id. Each action re-reads plan, so a view with an id not
     * listed here does nothing.
     */
    public void Click(View v) {
        switch (v.getId()) {
            case R.id.download:
                downloadPdf();
                break;
            case R.id.btn_pay_imme:
                // Fetches the order again instead of using info, so payment uses the current
                // status and payment tokens.
                payImme(plan);
                break;
            case R.id.btn_cancel_zc:
                new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.zrzb_cancel_order)
                        .setPositiveButton(R.string.zrzb_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                cancelOrder(plan.getId());
                            }
                        }).setNegativeButton(R.string.zrzb_cancel, null).create().show();
                break;

            // Deletion asks for confirmation first and keys the request on plan.getOrderId(), not
            // plan.getId(). On success it shows a toast and closes the screen without setting a
            // result.
            case R.id.del:
                new AlertDialog.Builder(this).setTitle("删除订单").setMessage("是否要删除该订单？")
                        .setPositiveButton(R.string.zrzb_ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                new ConnectionTast(MyOrderDetailActivity.this).excute(
                                        new DeletePlanReader(plan.getOrderId() + ""), new ReaderCallBack() {

                                            @Override
                                            public void doSuccess(ReaderBase reader) {
                                                UIHelper.showToast(MyOrderDetailActivity.this, "删除订单成功！");
                                                finish();
                                            }
                                        });
                            }
                        }).setNegativeButton(R.string.zrzb_cancel, null).create().show();
                break;
            case R.id.btn_protocal:
                Intent intent = new Intent(this, BrowserActivity.class);
                // The agreement page URL carries the plan id both in the path and as the "plan"
                // parameter, along with the stored account name.
                String url = AppContext.getBaseUrl() + "/Mobile/Info/cfProtocol/" + plan.getId() + "?plan="+plan.getId()
                        + "&username=" + AppPreference.I().getAccount();
                String js = plan.getId();
                intent.putExtra("url", url);
                intent.putExtra("title", "委托协议");
                startActivity(intent);
                break;

        }
    }

    private void downloadPdf() {
        new downloadPdfThread().start();
    }

    /**
     * Rebuilds the path from the external storage root and fileName. This must match what
     * downloadPdfThread wrote, and it is called only after DOWNLOAD_FINISH.
     */
    public void showPdf() {
        // pdf文件从网络上下载以后保存在手机指定目录，再用intent打开该文件
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "小房东协议" + "/" + fileName);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        Uri uri = Uri.fromFile(file);
        intent.setDataAndType(uri, "application/pdf");
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIHelper.showToast(this, "未找到可以打开PDF文件的应用");
        }
    }

    protected void payImme(final MyPlan plan) {
        new ConnectionTast(this).excute(new GetOrderInfoReader(plan.getId()), new ReaderCallBack() {

            @Override
            public void doSuccess(ReaderBase reader) {
                GetOrderInfoReader re = (GetOrderInfoReader) reader;
                OrderInfo info = re.getOrderInfo();
                pay(info);

            }
        });
    }

    /**
     * Pays only while the status is "unpay"; any other status does nothing. The order id is passed
     * both as the general order id and as the last argument, and upayTn fills the remaining token
     * slot.
     */
    protected void pay(OrderInfo result) {
        String status = result.status;// 订单状态
        String orderInfo = result.id;// 订单id
        String yl_orderInfo = result.upayTn;
        String qmf_orderInfo = result.id;
        if ("unpay".equals(status)) {
            if (payUtils != null) {
                payUtils.setId(result.id);
                payUtils.pay(result.amount + "", orderInfo, yl_orderInfo, qmf_orderInfo);
            }

        }
    }

    /**
     * The progress dialog is shown in OnStart and dismissed in both OnError and OnSucceed, so each
     * request path closes it.
     */
    private void cancelOrder(String orderId) {
        PlanCancelManager manager = new PlanCancelManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<Object>() {

            @Override
            public void OnStart() {
                UIHelper.showDialog(MyOrderDetailActivity.this);
            }

            @Override
            public void OnRequestEnd() {

            }

            @Override
            public void OnError(String error) {
                UIHelper.dismissDialog();
                // An empty error only dismisses the dialog, with no toast.
                if (!TextUtils.isEmpty(error)) {
                    UIHelper.showToast(MyOrderDetailActivity.this, ZrzbUtils.paserError(error));
                }
            }

            @Override
            public void OnSucceed() {
                UIHelper.dismissDialog();
                UIHelper.showToast(MyOrderDetailActivity.this, "取消成功");
                MyOrderDetailActivity.this.finish();
            }

            @Override
            public void OnEnd(Object result) {
            }
        });
        // Although the parameter is named orderId, the caller passes plan.getId().
        manager.cancelOrder(AppPreference.I().getAccount(), orderId);
    }

    /**
     * Runs off the main thread because it does network and file I/O. All its UI feedback goes
     * through mHandler messages.
     */
    private class downloadPdfThread extends Thread {

        @Override
        public void run() {
            try {
                // 判断SD卡是否存在
                if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                    // 获得存储卡的路径
                    String sdpath = Environment.getExternalStorageDirectory() + "/";
                    mSavePath = sdpath + "小房东协议";
                    // Slashes in the plan name are replaced so the name cannot point into a
                    // subdirectory. For example, "A/B" becomes "A_B.pdf". String.valueOf turns a
                    // null name into "null.pdf".
                    fileName = String.valueOf(plan.getName()).replace('/', '_').replace('\\', '_') + ".pdf";
                    URL url = new URL(
                            AppContext.getBaseUrl() + "/Mobile/Info/downloadCfProtocol/"+plan.getId());
                    // 创建连接
                    HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                    conn.connect();
                    // 获取文件大小
                    int length = conn.getContentLength();
                    // 创建输入流
                    InputStream is = conn.getInputStream();
                    FileOutputStream fos = null;
                    try {

                    File file = new File(mSavePath);
                    // 判断文件目录是否存在
                    if (!file.exists()) {
                        // mkdir creates only this one level, whose parent is the storage root.
                        file.mkdir();
                    }
                    File apkFile = new File(mSavePath, fileName);
                    // An existing file with the same name is deleted and recreated, so a new
                    // download always replaces the old one.
                    if (apkFile.exists() == false) {
                        apkFile.createNewFile();
                    } else {
                        apkFile.delete();
                        apkFile.createNewFile();
                    }
                    fos = new FileOutputStream(apkFile);
                    int count = 0;
                    // 缓存
                    byte buf[] = new byte[1024];
                    // Posted before the first byte is read, so the "downloading" toast appears at
                    // the start.
                    mHandler.sendEmptyMessage(DOWNLOAD);
                    // 写入到文件中
                    do {
                        // read returns -1 at end of stream, which ends the loop and posts
                        // DOWNLOAD_FINISH.
                        int numread = is.read(buf);
                        count += numread;
                        if (numread <= 0) {
                            // 下载完成
                            mHandler.sendEmptyMessage(DOWNLOAD_FINISH);
                            break;
                        }
                        fos.write(buf, 0, numread);
                    } while (true);
                    } finally {
                        // The nested finally closes the input stream even if closing the file
                        // stream throws.
                        try {
                            if (fos != null) {
                                fos.close();
                            }
                        } finally {
                            is.close();
                        }
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            } catch (IOException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWNLOAD_ERROR);
            }

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards activity results so that PayUtils can read the outcome of the payment screens
        // it launched.
        if (payUtils != null) {

            payUtils.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * Created in a field initializer, so it is bound to the main thread's looper and runs its
     * toasts and showPdf on the UI thread.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWNLOAD:
                    // 正在下载
                    UIHelper.showToast(getApplicationContext(), "正在下载,请耐心等待");
                    break;
                case DOWNLOAD_FINISH:
                    // 下载完成,打开文件
                    UIHelper.showToast(MyOrderDetailActivity.this, "文件下载成功，保存路径为:" + mSavePath + "/" + fileName, 1);
                    showPdf();
                    break;
                case DOWNLOAD_ERROR:
                    UIHelper.showToast(getApplicationContext(), "下载失败");
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Reloads only when the broadcast's "tag" equals this plan's id; broadcasts for other plans or
     * without a tag are ignored.
     */
    class DataDeadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String tag = intent.getStringExtra("tag");
            if (tag != null && tag.equals(plan.getId())) {
                MyOrderDetailActivity.this.onStart();
            }

        }
    };
}

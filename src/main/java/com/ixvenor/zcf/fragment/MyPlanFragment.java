/*
 * Shows the signed-in account's plans for one status in a paging list, fetched 20 at a time
 * through MyPlanManager, with a long-press selection mode for deleting failed plans. onStart
 * fetches from the current offset and onStop clears the rows and resets the offset, so each return
 * to the screen reloads from the first page. When status is "all" or "unpay", onCreate registers a
 * receiver that triggers reFresh while the fragment is visible. The list, offset and isRestart
 * fields are shared by the load callbacks, onLoadMore, reFresh and the delete button.
 */
package com.ixvenor.zcf.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.reader.base.ConnectionTast;
import com.jalronor.reader.base.ReaderBase;
import com.jalronor.reader.base.ReaderCallBack;
import com.ixvenor.zcf.views.LoadMoreListView;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.activity.MyOrderDetailActivity;
import com.ixvenor.zcf.activity.MyPlanActivity;
import com.ixvenor.zcf.adapter.MyPlanAdapter;
import com.ixvenor.zcf.bean.MyPlan;
import com.ixvenor.zcf.manager.AbstractWebLoadManager;
import com.ixvenor.zcf.manager.MyPlanManager;
import com.ixvenor.zcf.reader.DeletePlanReader;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.utils.ZrzbUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 我的订单列表
 */
public class MyPlanFragment extends Fragment implements LoadMoreListView.OnLoadMoreListener, View.OnClickListener {

    private com.ixvenor.zcf.views.LoadMoreListView lmlv;
    private MyPlanAdapter adapter;
    private MyPlanManager manager;
    private LinearLayout nodata;
    private TextView btm_cancel;
    private TextView btm_del;
    private LinearLayout buttom;
    private String status;
    private List<MyPlan> list = new ArrayList<MyPlan>();
    private MyPlanActivity activity;
    private DataDeadReceiver receiver;
    /**
     * Offset of the next page to request; it grows by 20 only after a full page arrives, and goes
     * back to 0 on stop and on refresh.
     */
    private int offset = 0;//页面偏移量，默认为0
    /**
     * Set by reFresh so the next OnEnd replaces the rows instead of appending; cleared in
     * OnRequestEnd, and while set it makes further reFresh calls return early.
     */
    boolean isRestart = false;//是否刷新
    /**
     * True only between onStart and onStop; the receiver refreshes only while it is true.
     */
    boolean isShow = false;//是否显示
    /**
     * While true, tapping an item toggles its check mark instead of opening the detail screen.
     */
    private boolean isLongSelect = false;//长按状态

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_myplan_list, null);
        initView(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Because onStop reset offset to 0 and cleared the list, this first fetch starts again
        // from the first page.
        getData();
        isShow = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cleared here so the fetch in the next onStart does not append its first page onto the
        // old rows.
        list.clear();
        offset = 0;
        isShow = false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * 动态加载数据
     */
    private void getData() {
        // A new manager is created on every start, and onLoadMore and reFresh then use this latest
        // one.
        manager = new MyPlanManager();
        manager.setOnWebLoadListener(new AbstractWebLoadManager.OnWebLoadListener<List<MyPlan>>() {

            @Override
            public void OnStart() {
                UIHelper.dismissDialog();
                UIHelper.showDialog(getActivity());
            }

            @Override
            public void OnError(String error) {
                if (!TextUtils.isEmpty(error))
                    UIHelper.showToast(getActivity(), ZrzbUtils.paserError(error));
            }

            @Override
            public void OnSucceed() {
            }

            @Override
            public void OnEnd(List<MyPlan> result) {
                // Paging is marked complete before the result is checked, so the list can request
                // more again even after an empty or failed page.
                lmlv.onLoadMoreComplete();
                if (result != null && result.size() > 0) {
                    lmlv.setVisibility(View.VISIBLE);
                    nodata.setVisibility(View.GONE);
                    // On a refresh the returned list replaces the field outright; on load-more its
                    // rows are appended to the existing ones.
                    if (isRestart) {
                        list = result;
                    } else {
                        list.addAll(result);
                    }

                    // A full page means more may follow: 20 rows sets hasMore and moves offset
                    // from 0 to 20, while 7 rows stops paging and leaves offset unchanged.
                    if (result.size() < 20) {
                        lmlv.setHasMore(false);
                    } else {
                        lmlv.setHasMore(true);
                        offset += 20;
                    }
                } else {
                    // An empty refresh wipes the rows; an empty load-more keeps the rows already
                    // shown and only stops paging.
                    if (isRestart) {
                        list.clear();
                    }
                    if (list == null || list.size() == 0) {
                        lmlv.setVisibility(View.GONE);
                        nodata.setVisibility(View.VISIBLE);
                    }
                    lmlv.setHasMore(false);
                }
                // The list is handed to the adapter again because a refresh may have replaced the
                // list object.
                adapter.setPlans(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void OnRequestEnd() {
                UIHelper.dismissDialog();
                // Resetting the flag here lets the next reFresh go through.
                isRestart = false;
            }

        });
        // status + "" turns a null status into the text "null" instead of passing null.
        manager.loadMyPlan(AppPreference.I().getAccount(), offset, 20, status + "");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //创建广播接收器监听数据失效
        if ("all".equals(status) || "unpay".equals(status)) {
            receiver = new DataDeadReceiver();
            // This receiver is registered only for the "all" and "unpay" statuses, so for other
            // statuses receiver stays null and onDestroy skips unregistering.
            getActivity().registerReceiver(receiver, new IntentFilter("com.ixvenor.zcf.DATA_DEAD_RECEIVER"));
        }
    }

    class DataDeadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while the fragment is stopped are ignored, since onStart
            // reloads from the first page anyway.
            if (isShow) {
                reFresh();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (receiver != null) {
            getActivity().unregisterReceiver(receiver);
        }
    }

    /**
     * 初始化view
     *
     * @param view
     */
    private void initView(View view) {
        lmlv = (com.ixvenor.zcf.views.LoadMoreListView) view.findViewById(R.id.lmlv);
        nodata = (LinearLayout) view.findViewById(R.id.nodata);
        buttom = (LinearLayout) view.findViewById(R.id.buttom);
        btm_cancel = (TextView) view.findViewById(R.id.btm_cancel);
        btm_del = (TextView) view.findViewById(R.id.btm_del);

        btm_cancel.setOnClickListener(this);
        btm_del.setOnClickListener(this);

        adapter = new MyPlanAdapter(getActivity(), list, this);

        lmlv.setAdapter(adapter);
        lmlv.setOnLoadMoreListener(this);
        //仅all和failed状态可长按管理订单
        if ("all".equals(status) || "failed".equals(status)) {
            lmlv.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    // Further long presses do nothing once selection mode is on; returning true
                    // consumes the event so the item click does not also fire.
                    if (!isLongSelect) {
                        adapter.setIsLongClick(true);
                        showDelBtn();
                        adapter.notifyDataSetChanged();
                        isLongSelect = true;
                        // The counter label starts at zero because no item is checked yet.
                        btm_del.setText("删除(0)");
                    }

                    return true;
                }
            });
        }
        lmlv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (isLongSelect) {
                    //若点击的不是failed状态的订单，则不处理
                    if (!list.get(position).getStatus().equals("failed")) {
                        return;
                    }
                    //填入选中状态
                    list.get(position).checked = !list.get(position).checked;
                    adapter.notifyDataSetChanged();

                    //计数选中订单，并在删除按钮上显示选中数量
                    int chooseNum = 0;
                    for (MyPlan p : list) {
                        if (p.checked) {
                            chooseNum++;
                        }
                    }
                    btm_del.setText("删除(" + chooseNum + ")");
                } else {
                    // Outside selection mode a tap opens the detail screen and passes the plan as
                    // a Serializable extra named "plan".
                    Intent intent = new Intent(getActivity(), MyOrderDetailActivity.class);
                    intent.putExtra("plan", (Serializable) list.get(position));
                    startActivity(intent);
                }
            }
        });
    }

    public void showDelBtn() {
        buttom.setVisibility(View.VISIBLE);
    }

    //加载更多
    public void onLoadMore() {
        // Requests the page at the current offset, which OnEnd advanced after the last full page.
        manager.loadMyPlan(AppPreference.I().getAccount(), offset, 20, status + "");
    }

    //刷新列表
    public void reFresh() {
        // Skipped while a refresh is still pending, or before getData has created a manager.
        if (isRestart || list == null || manager == null) {
            return;
        }
        isRestart = true;
        offset = 0;
        manager.loadMyPlan(AppPreference.I().getAccount(), offset, 20, status + "");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btm_cancel://取消
                // Cancelling hides the button bar, leaves selection mode and clears every check
                // mark, so the next long press starts with nothing selected.
                buttom.setVisibility(View.GONE);
                adapter.setIsLongClick(false);
                adapter.notifyDataSetChanged();
                isLongSelect = false;

                //将操作过的数组初始化
                for (int i = 0; i < list.size(); i++) {
                    list.get(i).checked = false;
                }
                break;
            case R.id.btm_del://删除
                //将所有选中的订单id放入字符串，用“，”隔开
                String p = "";
                for (int i = 0; i < list.size(); i++) {
                    if (list.get(i).checked) {
                        p += list.get(i).getOrderId() + ",";
                    }
                }
                //若集合为空则提示没有任何选中
                if (p.equals("")) {
                    UIHelper.showToast(getActivity(), "您还未勾选任何选项喔！");
                    break;
                }
                //执行删除
                new ConnectionTast(getActivity()).excute(new DeletePlanReader(p.substring(0, p.length() - 1)), new ReaderCallBack() {

                    @Override
                    public void doSuccess(ReaderBase reader) {
                        UIHelper.showToast(getActivity(), "删除订单成功！");
                        btm_del.setText("删除");
                        // After a successful delete the list reloads from offset 0, so deleted
                        // rows disappear.
                        reFresh();
                    }
                });
                break;

            default:
                break;
        }
    }
}

/*
 * Lists the user's plan orders ("我的投资") page by page from /OrderCfPlan/GetDatas, filtered by one
 * of four status tabs, and lets the user select orders whose Status is "failed" and remove them
 * through /OrderCfPlan/RemoveOrder. onResume calls reloadData, which passes the checked tab's tag
 * to the adapter's reload. It then installs a title button that switches the list between plain
 * mode, where a tap opens the order detail, and multiple-choice mode with check-all and delete.
 * The ListView holds the check state, and both the fragment and the adapter read it. The adapter
 * draws a status badge for each row from its Cash field, and a Handler counts down unpaid rows
 * every 500 ms.
 */
package com.ixvenor.zcf.module.plan;

import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.Checkable;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;
import cn.sharesdk.view.CheckableLayout;
import cn.sharesdk.view.IconTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleFragment;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;
import com.ixvenor.zcf.views.ComTitleView;

public class FragmentPlanOrder_List extends CustomTitleFragment implements View.OnClickListener {

    // 订单状态
    private IconTextView[] mStatusGroup=new IconTextView[4];

    /**
     * Holds the check-all box and the delete button; it is shown only while the list is in
     * multiple-choice mode.
     */
    private ViewGroup mActionPannel;
    private CheckBox mActionCheckAll;
    private ViewGroup mStatusPannel;

    /**
     * 订单列表
     */
    private AsyncListView mListView;
    //适配器对象
    private MyOrderListAdapter mAdapter=new MyOrderListAdapter();

    public  View onCreateView(LayoutInflater inflater) {
        return inflater.inflate(R.layout.plan_fragment_order_list, null);
    }

    /**
     * The casts assume the layout order: tab, divider, tab, divider, and so on, with at least
     * seven children and IconTextView at indices 0, 2, 4 and 6.
     */
    protected void IntialComponent(View mContentView, Bundle savedInstanceState) {
        super.IntialComponent(mContentView, savedInstanceState);
        mStatusPannel=(ViewGroup) mContentView.findViewById(R.id.mStatusPannel);
        mActionPannel=(ViewGroup) mContentView.findViewById(R.id.mActionPannel);
        mActionCheckAll= (CheckBox) mContentView.findViewById(R.id.mActionCheckAll);
        // 状态按钮与分隔线交替排列，取偶数位的子视图
        mStatusGroup[0] = (IconTextView)mStatusPannel.getChildAt(0);
        mStatusGroup[1] = (IconTextView)mStatusPannel.getChildAt(2);
        mStatusGroup[2] = (IconTextView)mStatusPannel.getChildAt(4);
        mStatusGroup[3] = (IconTextView)mStatusPannel.getChildAt(6);
        mListView = (AsyncListView) mContentView.findViewById(R.id.mListView);
        mListView.setAdapter(mAdapter);
    }

    /**
     * Every tab, the check-all box and the delete button share this fragment's onClick, which
     * tells them apart by id or type.
     */
    protected void IntialListener(View mContentView, Bundle savedInstanceState) {
        mContentView.findViewById(R.id.mActionDelete).setOnClickListener(this);
        mActionCheckAll.setOnClickListener(this);
        for(int i=0;i<mStatusGroup.length;i++) mStatusGroup[i].setOnClickListener(this);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // In edit mode a tap toggles the row's check. The loop then unchecks any row the
                // adapter refuses (non-failed orders), so only deletable rows stay selected.
                if(mListView.getChoiceMode()== ListView.CHOICE_MODE_MULTIPLE){
                    int shouldChecked=0;
                    for(int i=0;i<mListView.getCount();i++){
                        if(!mListView.isItemCheckable(i))
                            mListView.setItemChecked(i, false);
                        else shouldChecked++;
                    }
                    // Check-all turns on only when every checkable row is checked. For example,
                    // with 5 rows, 2 of them failed and both checked, 2 == 2 gives true; with no
                    // failed rows it stays off.
                    mActionCheckAll.setChecked(shouldChecked>0 && (shouldChecked==mListView.getCheckedItemIds().length));
                }else{
                    // Outside edit mode the row opens the detail screen; a missing Id is passed on
                    // as "".
                    JsonObject detail = (JsonObject) parent.getItemAtPosition(position);
                    Bundle mBundle=new Bundle();
                    mBundle.putString("OrderID", detail.optString(MyOrderListAdapter.Key.Id, ""));
                    startNewFragment(new FragmentPlanOrderCenter_Detail(), mBundle,true);
                }
            }
        });
    }

    // 重新显示数据
    private void reloadData(){
        // Old choices are cleared first, because they refer to rows of the list that is about to
        // be replaced.
        mListView.clearChoices();
        mActionCheckAll.setChecked(false);
        for(int i=0;i<mStatusGroup.length;i++){
            if(mStatusGroup[i].isChecked()){
                mAdapter.reload((String)mStatusGroup[i].getTag());
                return;
            }
        }
        // If no tab is checked yet (first resume), the first tab becomes the default filter.
        mStatusGroup[0].setChecked(true);
        mAdapter.reload((String)mStatusGroup[0].getTag());
    }

    public void onResume(){
        super.onResume();
        reloadData();
        ComTitleView mTitle=super.getMyTitle();
        if(mTitle!=null){
            // isActionMode always returns 1, which is never CHOICE_MODE_NONE, so the edit branch
            // below is the one that runs. Both branches start in plain mode with the action panel
            // hidden.
            if(mAdapter.isActionMode()==AbsListView.CHOICE_MODE_NONE){
                mActionPannel.setVisibility(View.GONE);
                mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
               mTitle.init(true, "我的投资");
            }else{
                mActionPannel.setVisibility(View.GONE);
                mListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
                mTitle.init("我的投资", true, "编辑", new View.OnClickListener() {
                    public void onClick(View v) {
                        // The button's selected state is the edit-mode flag, so "取消" is shown
                        // while editing and "编辑" otherwise.
                        v.setSelected(!v.isSelected());
                        ((TextView) v).setText(v.isSelected() ? "取消" : "编辑");
                        mListView.setChoiceMode(v.isSelected() ? ListView.CHOICE_MODE_MULTIPLE: ListView.CHOICE_MODE_NONE);
                        mActionPannel.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                        // getView reads the choice mode to decide whether to draw the checkmark,
                        // so rows drawn before the switch are stale and are requested again here
                        // with old choices dropped.
                        mListView.clearChoices();
                        mListView.loadMore(0);
                    }
                });
            }
        }
    }

    public void onClick(View view) {
        if (view.getId() == R.id.mActionCheckAll) {
            // Only rows that pass isCheckable are changed, so check-all never selects orders that
            // cannot be deleted.
            boolean check = ((CheckBox) view).isChecked();
            for (int i = 0; i < mListView.getCount(); i++) {
                if (mListView.isItemCheckable(i)) mListView.setItemChecked(i, check);
            }
        } else if(view.getId()==R.id.mActionDelete) {
            // The checked ids are used as adapter positions in deleteOrders.
            deleteOrders(mListView.getCheckedItemIds());
        }else if(view instanceof IconTextView && mListView.getChoiceMode()== ListView.CHOICE_MODE_NONE){
            for(int i=0;i<mStatusGroup.length;i++) mStatusGroup[i].setChecked(mStatusGroup[i]==view);
            reloadData();
        }
    }

    private void deleteOrders(long[] posArr) {
        // Each id is appended with a leading comma and the first comma is dropped afterwards. For
        // example, ids 12 and 15 give ",12,15" and then "12,15". Rows with no item or no Id are
        // skipped.
        StringBuffer delid=new StringBuffer("");
        for (int i=0;i<posArr.length;i++) {
            JsonObject obj= (JsonObject)mAdapter.getItem((int)posArr[i]);
            if(obj!=null) {
                String id=obj.optString(MyOrderListAdapter.Key.Id, null);
                if(id!=null) delid.append("," + id);
            }
        }
        // If nothing usable is selected, no request is sent.
        if(delid.length()<1)UIHelper.showToast(getActivity(),"请选择要删除的数据");
        else {
            delid.deleteCharAt(0);
            JsonRequest request = new JsonRequest(HttpRequest.Method.POST, "/OrderCfPlan/RemoveOrder");
            request.setFormField("Id", delid);
            // The progress dialog is dismissed in onCompleted, not in the success or failure
            // handlers.
            UIHelper.showDialog(getActivity(), "正在删除，请稍后");
            HttpClient.request(request, new JsonResponse() {
                @Override
                public void onCompleted(int statusCode, String text) {
                    super.onCompleted(statusCode, text);
                    UIHelper.dismissDialog();
                }

                @Override
                public void onFailure(int statusCode, String errMsg) {
                    super.onFailure(statusCode, errMsg);
                    UIHelper.showToast(getActivity(), errMsg);
                }

                @Override
                public void onSuccess(JsonObject result) {
                    super.onSuccess(result);
                    UIHelper.showToast(getActivity(), "删除成功！");
                    // After a successful delete the list is fetched again with the current tab,
                    // which also clears the selection.
                    reloadData();
                }
            });
        }
    }

    /**
     * Loads pages through the base class's paging, asking getRequest for each page. It binds each
     * row from its JSON object and decides which rows may be checked.
     */
    private static class MyOrderListAdapter extends AsyncListJsonAdapter{
        protected final SystemDisplay sd = SystemDisplay.getInstance(null);
        /**
         * One request object is reused for every page; getRequest resets it before setting the
         * fields.
         */
        private  JsonRequest request=new JsonRequest(HttpRequest.Method.POST, "/OrderCfPlan/GetDatas");
        /**
         * Always one of unpay, paid, failed or all; reload enforces this.
         */
        private String mStatus="all";
        /**
         * Drives the countdown text of unpaid rows. Message 1 triggers one pass over the visible
         * rows, and a new pass is posted only while some countdown is still running.
         */
        private Handler mCountdownHandler=new Handler(){
            // Reads only the rows currently attached to the list. The deadline in milliseconds is
            // the Long tag on tv4. Rows of other statuses have a null tag and are skipped.
            private synchronized boolean updateTime(){
                boolean result=false;
                if(listView!=null && listView.getParent()!=null){
                    int sCount=0;
                    for(int i=0;i<listView.getChildCount();i++){
                        TextView tv4=(TextView)listView.getChildAt(i).findViewById(R.id.tv4);
                        if(tv4!=null && tv4.getTag() instanceof Long){
                            Long tt=(Long)tv4.getTag();
                            if(tt!=null){
                                long time=(tt-System.currentTimeMillis())/1000;
                                if(time>=0){
                                    // Remaining seconds are split with modulo. For example, time =
                                    // 3725 gives day = 1, hour = 2, minute = 5, shown as
                                    // "01:02:05".
                                    long day=time%(24*60*60)/(60*60);
                                    long hour=time%(60*60)/60;
                                    long minute=time%60/1;
                                    tv4.setText(String.format("%02d:%02d:%02d", day,hour,minute));
                                    sCount++;
                                }
                            }
                        }
                    }
                    // When no row still has time left, no further update is posted and the handler
                    // goes idle until getView posts message 1 again.
                    result=sCount>0;
                }
                return result;
            }

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if(msg.what==1){
                    // getView posts message 1 for every unpaid row it binds. Removing pending
                    // copies here collapses them into one 500 ms loop.
                    removeMessages(1);
                    if(updateTime()) sendEmptyMessageDelayed(1, 500);
                }
            }
        };

        /**
         * Field names of the order JSON, used as keys for the opt* lookups.
         */
        private enum Key{Id,Title,CreateDateTime,Status,RemainingTime,ServerCurrentTime,CompleteAt,Amount,Cash}

        public MyOrderListAdapter(){
            super();
        }

        public void reload(String mstatus){
            // The regex must match the whole string, so anything other than the four exact values,
            // including null, becomes "all". For example, "paid" stays "paid" and "refund" becomes
            // "all".
            mStatus=(mstatus==null|| !mstatus.matches("unpay|paid|failed|all"))?"all":mstatus;
            if(listView!=null)listView.clearChoices();
            super.reload();
        }

        /**
         * Constant 1; onResume compares it with CHOICE_MODE_NONE to decide whether to offer the
         * edit button.
         */
        public int isActionMode(){
            return 1;
        }

        public JsonRequest getRequest(int position, int currentPage, int pageSize) {
            // reset clears the previous page's fields so they do not carry over into the new
            // request.
            this.request.reset();
            this.request.setFormField("PageIndex", currentPage);
            this.request.setFormField("PageSize", pageSize);
            this.request.setFormField("Status", mStatus);
            return request;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewBinder is stored as the view tag, so a recycled row reuses its looked-up
            // children.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.plan_item_myorders_detail, null);
                ViewBinder binder = new ViewBinder(convertView);
                convertView.setTag(binder);
            }
            // Even positions are white and odd positions light grey.
            convertView.setBackgroundColor(position%2==0?0xFFffffff:0xFFf5f5f5);
            ViewBinder binder = (ViewBinder) convertView.getTag();
            JsonObject obj = (JsonObject) super.getItem(position);
            binder.getView(R.id.tv1, TextView.class).setText(obj.optString(MyOrderListAdapter.Key.Title, ""));
            // The amount is a double turned into text, so 1000 shows as "1000.0".
            binder.getView(R.id.tv2, TextView.class).setText(obj.optDouble(MyOrderListAdapter.Key.Amount,0.0)+"");
            binder.getView(R.id.tv3, TextView.class).setText(obj.optString(MyOrderListAdapter.Key.CreateDateTime, ""));

            // 订单状态显示
            String cash = obj.optString(MyOrderListAdapter.Key.Cash, "").trim();
            TextView tv4=binder.getView(R.id.tv4, TextView.class);
            TextView tv5=binder.getView(R.id.tv5, TextView.class);
            // 立即支付
            if(cash.equals("立即支付")){
                tv4.setVisibility(View.VISIBLE);
                // 计算时间
                Long mtime=obj.BaselineTime+ obj.optLong(MyOrderListAdapter.Key.RemainingTime, 0)*1000;
                tv4.setTag(mtime); //倒计时截止时间
                // Starts or restarts the countdown loop; without this, a freshly bound unpaid row
                // would show no time.
                mCountdownHandler.sendEmptyMessage(1);
                int color=0xffe70044;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setColor(color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(0xffffffff);
                tv5.setText(cash);
            }
            // 凑钱成功
            else if(cash.matches("凑钱成功")){
                tv4.setVisibility(View.GONE);
                // Every non-unpaid branch clears the tag, so a recycled row that once showed a
                // countdown is not written to by the handler. Stroke width is one density unit and
                // corners are five.
                tv4.setTag(null);
                int color=0xffdc2f2f;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(color);
                tv5.setText("投资成功");
            }
            // 凑钱失败
            else if(cash.matches("凑钱失败")){
                tv4.setVisibility(View.GONE);
                tv4.setTag(null);
                int color=0xff3d3d3d;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(color);
                tv5.setText("投资失败");
            }
            // 待兑付
            else if(cash.matches("待兑付")){
                tv4.setVisibility(View.GONE);
                tv4.setTag(null);
                int color=0xff84adce;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(color);
                tv5.setText(cash);
            }
            // 暂缓兑付|延期兑付
            else if(cash.matches("暂缓兑付|延期兑付")){
                tv4.setVisibility(View.GONE);
                tv4.setTag(null);
                int color=0xffe46b00;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(color);
                tv5.setText(cash);
            }
            // 已兑付
            else if(cash.equals("已兑付")){
                tv4.setVisibility(View.GONE);
                tv4.setTag(null);
                int color=0xff81ad75;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(color);
                tv5.setText(cash);
            }
            // 其他状态
            else {
                tv4.setVisibility(View.GONE);
                tv4.setTag(null);
                int color=0xff3d3d3d;
                GradientDrawable bd = new GradientDrawable();
                bd.setStroke((int) sd.density, color);
                bd.setCornerRadius((int)(sd.density*5));
                tv5.setBackgroundDrawable(bd);
                tv5.setTextColor(color);
                tv5.setText(cash);
            }
            // The row's id is set to its position, and its check mark is synced from the ListView,
            // which owns the check state across recycling.
            convertView.setId(position);
            if(convertView instanceof Checkable) ((Checkable) convertView).setChecked(listView.isItemChecked(position));
            String status=obj.optString(Key.Status,"").trim();
            // The checkmark drawable is set only in edit mode, and it is made visible only for
            // failed orders, so only deletable rows show a checkmark.
            boolean canEdit=listView.getChoiceMode()==ListView.CHOICE_MODE_MULTIPLE;
            boolean canDelete=status.equals("failed");
            ((CheckableLayout)convertView).setCompoundDrawables(canEdit?R.drawable.widget_checkmark_ic_default:0, 0, R.mipmap.arrow_right,0);
            ((CheckableLayout)convertView).setCompoundDrawablesVisible(canDelete?View.VISIBLE:View.INVISIBLE,0,0,0);
            return convertView;
        }

        /**
         * Lets only rows whose Status is "failed" be checked, and only if the base class also
         * allows it. A position with no item returns false.
         */
        @Override
        public boolean isCheckable(int position) {
            JsonObject obj=(JsonObject)getItem(position);
            boolean canDelete=obj!=null && obj.optString(Key.Status,"").trim().equals("failed");
            return canDelete && super.isCheckable(position);
        }
    }
}

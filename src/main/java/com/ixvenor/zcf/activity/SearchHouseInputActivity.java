/*
 * Shows a house-search input screen where the user types a keyword or picks one from a hot-keyword
 * list or a history list. Each search opens the result screen with that keyword. Every time the
 * screen resumes, it requests the hot keywords from the server and rebuilds the history list. The
 * history is a `HistoryCache` list that is loaded once when the components are set up. The list is
 * saved to shared preferences as a JSON array string, newest entry first, with at most 10 entries.
 * Every click goes through the single `onClick`, which dispatches on the view id.
 */
package com.ixvenor.zcf.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalronor.base.ActivityBase;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.view.FlowLayout;
import com.ixvenor.zcf.AppPreference;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.reader.JsonRequest;
import com.ixvenor.zcf.reader.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchHouseInputActivity extends ActivityBase implements View.OnClickListener {

    /**
     * Screen metrics; its `density` turns dp sizes into pixels for the views built in code.
     */
    private SystemDisplay sd;
    /**
     * One color state list shared by every hot tag and every history row, so their text colors
     * react to state the same way.
     */
    private ColorStateList textColor;
    private EditText txtKeyword;
    private HistoryCache mHistoryCache = new HistoryCache();

    private FlowLayout mKeywordsHot;
    private LinearLayout mKeywordsHistory;

    @Override
    public int getViewId() {
        return R.layout.activity_search_house_input;
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) throws Exception {
        findViewById(R.id.btnCancel).setOnClickListener(this);
        findViewById(R.id.btnSearch).setOnClickListener(this);
        findViewById(R.id.btnClearHistory).setOnClickListener(this);

        txtKeyword = (EditText) findViewById(R.id.txtKeyword);
    }

    @Override
    public void IntialComponent(Bundle savedInstanceState) throws Exception {
        // Must run before the first `onResume`, because `initHistoryView` reads the list filled
        // here.
        mHistoryCache.reload();

        textColor = getResources().getColorStateList(R.color.libs_item_checked_1);

        sd = SystemDisplay.getInstance(this);
        mKeywordsHot = (FlowLayout) findViewById(R.id.mKeywordsHot);
        mKeywordsHistory = (LinearLayout) findViewById(R.id.mKeywordsHistory);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are rebuilt on every resume, so history changes made elsewhere are picked up
        // when returning to this screen.
        initHotKeyword();
        initHistoryView();
    }

    private void initHotKeyword() {
        // Asynchronous GET; the hot tags appear only when `onCompleted` runs.
        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Basic/Category/热门搜索");
        HttpClient.request(request, new JsonResponse() {

            @Override
            public void onCompleted(int responseCode, String responseText) {
                try {
                    // On a non-200 code the error is shown as a toast and the tags already on
                    // screen are kept.
                    if (responseCode != 200) {
                        UIHelper.showToast(SearchHouseInputActivity.this, getErrorMsg(responseCode, responseText));
                    } else {
                        // Takes the `Items` array of the first element of `Datas`. If `Datas` is
                        // missing or empty, a null is dereferenced, and the catch below handles
                        // that.
                        JSONArray mItems = new JSONObject(responseText).optJSONArray("Datas").optJSONObject(0).optJSONArray("Items");
                        initHotKeywordView(mItems);
                    }
                } catch (Exception e) {
                    // Any parse failure clears the tag area by rendering an empty array.
                    initHotKeywordView(new JSONArray());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds one rounded, outlined tag per item. An item that is not a string gives its string
     * form, and a missing value gives "".
     */
    private void initHotKeywordView(JSONArray mItems) {
        mKeywordsHot.removeAllViews();
        for (int i = 0; i < mItems.length(); i++) {
            TextView tagView = new TextView(this);
            // Every hot tag shares the id `tag_item_1`, so `onClick` treats hot tags and history
            // rows alike and reads the keyword from the view's text.
            tagView.setId(R.id.tag_item_1);
            // Padding is 5dp horizontally and 2dp vertically; for example, at density 2 that is
            // 10px and 4px.
            tagView.setPadding((int) (5 * sd.density), (int) (2 * sd.density), (int) (5 * sd.density), (int) (2 * sd.density));
            tagView.setText(mItems.optString(i, ""));

            GradientDrawable mBg = new GradientDrawable();
            mBg.setCornerRadius(5 * sd.density);
            // The stroke width of 2 is in raw pixels and is not scaled by density, unlike the
            // corner radius.
            mBg.setStroke(2, 0xFF999999);
            // Color 0 gives a transparent fill, so only the outline shows.
            mBg.setColor(0);
            tagView.setBackgroundDrawable(mBg);

            tagView.setTextColor(textColor);
            tagView.setOnClickListener(this);
            mKeywordsHot.addView(tagView, -2, -2, (int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density));
        }
    }

    /**
     * An in-memory list of past keywords, newest at index 0. Each change is written back to shared
     * preferences under `KEY`.
     */
    public static class HistoryCache extends ArrayList<String> {
        private static final String KEY = "HouseKeywordHistory";

        /**
         * 重新载入历史搜索
         */
        public void reload() {
            try {
                // If nothing is stored, the default "[]" gives an empty list. Entries are appended
                // to whatever the list already holds.
                JSONArray history = new JSONArray(AppPreference.I().getPreferences().getString(KEY, "[]"));
                for (int i = 0; i < history.length(); i++) {
                    super.add(history.optString(i, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 清空搜索记录
         */
        public void clear() {
            try {
                // The in-memory list is emptied first, then the stored value is reset to "[]".
                super.clear();
                AppPreference.I().getPreferences().edit().putString(KEY, "[]").commit();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 添加一个关键字
         * 
         * @return <b>true</b> 如果添加成功
         */
        public boolean addKeyword(String keyword) {
            try {
                // A null or empty keyword is ignored and the method returns false.
                if (!TextUtils.isEmpty(keyword)) {
                    // Duplicates are not removed. Searching "a" twice leaves two "a" entries at
                    // the front.
                    super.add(0, keyword);
                    // Trims from the end, dropping the oldest entries. For example, an 11th entry
                    // removes the entry at index 10.
                    while (super.size() > 10) {
                        super.remove(super.size() - 1);
                    }
                    // The whole list is serialized again and saved synchronously with `commit`.
                    JSONArray history = new JSONArray(this);
                    AppPreference.I().getPreferences().edit().putString(KEY, history.toString()).commit();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * 删除一个关键字
         * 
         * @return <b>true</b> 如果删除成功
         */
        public boolean deleteKeyword(String keyword) {
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    // Removes only the first equal entry. The method returns true even when the
                    // keyword was not in the list.
                    super.remove(keyword);
                    JSONArray history = new JSONArray(this);
                    AppPreference.I().getPreferences().edit().putString(KEY, history.toString()).commit();
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    private void initHistoryView() {
        mKeywordsHistory.removeAllViews();
        for (int i = 0; i < mHistoryCache.size(); i++) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, -2);
            // The 1px bottom margin leaves a thin gap between the white rows, which acts as a
            // divider.
            params.bottomMargin = 1;
            mKeywordsHistory.addView(createView(mHistoryCache.get(i)), params);
        }
    }

    private View createView(String text) {
        LinearLayout mView = new LinearLayout(this);
        mView.setBackgroundColor(0xFFFFFFFF);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

        TextView tv = new TextView(this);
        // Clicking the text runs a search with it, through the shared `tag_item_1` branch of
        // `onClick`.
        tv.setId(R.id.tag_item_1);
        tv.setPadding((int) (15 * sd.density), (int) (10 * sd.density), (int) (15 * sd.density), (int) (10 * sd.density));
        Drawable mBg = getResources().getDrawable(R.drawable.ic_clock_1);
        // Bounds must be set here because `setCompoundDrawables` uses the drawable's existing
        // bounds.
        mBg.setBounds(0, 0, mBg.getIntrinsicWidth(), mBg.getIntrinsicHeight());
        tv.setCompoundDrawablePadding((int) (5 * sd.density));
        tv.setCompoundDrawables(mBg, null, null, null);
        tv.setTextColor(textColor);
        tv.setText(text);
        tv.setOnClickListener(this);
        // A width of 0 with weight 1 makes the text take all the width the delete icon does not
        // use.
        mView.addView(tv, new LinearLayout.LayoutParams(0, -2, 1));

        ImageView iv = new ImageView(this);
        iv.setId(R.id.tag_item_2);
        // The keyword is stored in the tag, so the delete branch of `onClick` knows which entry to
        // remove.
        iv.setTag(text);
        iv.setPadding((int) (15 * sd.density), (int) (10 * sd.density), (int) (15 * sd.density), (int) (10 * sd.density));
        iv.setImageResource(R.drawable.ic_delete);
        iv.setOnClickListener(this);
        mView.addView(iv, new LinearLayout.LayoutParams(-2, -2));
        return mView;
    }

    @Override
    public SharedPreferences getSharedPreferences() {
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnSearch) {
            // Leading and trailing spaces are trimmed, so input made only of spaces counts as
            // empty.
            String keyword = txtKeyword.getText().toString().trim();
            if (TextUtils.isEmpty(keyword)) {
                UIHelper.showToast(this, "请输入关键字");
            } else {
                txtKeyword.setText("");
                // Only typed searches are added to the history. Tapping a hot tag or a history row
                // searches without changing the history.
                mHistoryCache.addKeyword(keyword);
                startSearchActivity(keyword);
            }
        } else if (v.getId() == R.id.btnCancel) {
            finish();
        } else if (v.getId() == R.id.btnClearHistory) {
            mHistoryCache.clear();
            initHistoryView();
        } else if (v.getId() == R.id.tag_item_1) {
            startSearchActivity(((TextView) v).getText().toString());
        } else if (v.getId() == R.id.tag_item_2) {
            // Removes the entry, then rebuilds the whole list, because rows are not removed
            // individually.
            mHistoryCache.deleteKeyword((String) v.getTag());
            initHistoryView();
        }
    }

    public void startSearchActivity(String keyword) {
        Intent mIntent = new Intent(this, SearchHouseResultActivity.class);
        mIntent.putExtra("mKeyword", keyword);
        startActivity(mIntent);
        // The input screen closes itself, so going back from the results skips it.
        finish();
    }
}

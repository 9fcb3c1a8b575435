/*
 * Provides a search-keyword panel for house listings: a wrap of server-supplied hot keywords above
 * a list of the user's recent keywords, plus a drop-down for choosing a house type. show registers
 * the listener, starts an asynchronous fetch of hot keywords and rebuilds the history rows from
 * HistoryCache, which mirrors the history as a JSON array in AppData. Every hot tag and history
 * label carries the id tag_item_1, so onClick reports them through OnKeywordListener and then
 * dismisses the panel. Delete icons carry tag_item_2 and hold their keyword in the view tag.
 * addKeyword only changes storage, so new entries appear on the next show.
 */
package com.ixvenor.zcf.module.house;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.sharesdk.bean.OptionItem;
import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpClient;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.view.FlowLayout;

import com.ixvenor.zcf.AppData;
import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.core.http.JsonResponse;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.ArrayList;
import java.util.Map;

public class KeywordPanelView extends FrameLayout implements View.OnClickListener {
    /**
     * Maps house-type codes to their labels; showHouseTypeWidget turns each entry into an option
     * whose key becomes the integer saved on the target view.
     */
    public static JsonObject HouseType_V_N = new JsonObject("{'1':'新　房', '2':'二手房','32':'商　铺','16':'写字楼'}");

    private LinearLayout mKeywordsHistory;
    private FlowLayout mKeywordsHot;
    private OnKeywordListener mOnKeywordListener;
    /**
     * Screen density for converting dp sizes to pixels; at density 2.0 the 5dp tag padding becomes
     * 10 pixels.
     */
    private SystemDisplay sd = SystemDisplay.getInstance(null);

    /**
     * Keyword history, newest first, capped at ten entries by addKeyword.
     */
    private HistoryCache mHistoryCache = new HistoryCache();

    public KeywordPanelView(Context context) {
        super(context);
        initialise();
    }

    public KeywordPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialise();
    }

    public KeywordPanelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialise();
    }

    /**
     * Shared by all three constructors: inflates the layout into this frame, loads the stored
     * history once, and routes the clear-history button to onClick.
     */
    private void initialise() {
        LayoutInflater.from(getContext()).inflate(R.layout.buy_pop_keywork_input, this);

        mHistoryCache.reload();
        mKeywordsHot = (FlowLayout) findViewById(R.id.mKeywordsHot);
        mKeywordsHistory = (LinearLayout) findViewById(R.id.mKeywordsHistory);
        findViewById(R.id.btnClearHistory).setOnClickListener(this);
    }

    /**
     * The hot-keyword request completes later, so the history rows and visibility are set before
     * the hot tags arrive; calling show again replaces the listener and rebuilds both sections.
     */
    public void show(OnKeywordListener l) {
        this.mOnKeywordListener = l;
        initHotKeyword();
        initHistoryView();
        setVisibility(View.VISIBLE);
    }

    /**
     * Closes the soft keyboard for this view's window, then removes the panel from layout with
     * GONE.
     */
    public void dismiss() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        super.setVisibility(View.GONE);
    }

    private void initHotKeyword() {
        JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Basic/Category/热门搜索");
        HttpClient.request(request, new JsonResponse() {
            public void onCompleted(int statusCode, String res) {
                try {
                    // On a non-200 status only a toast is shown, and the hot tags from the
                    // previous show stay in place.
                    if (statusCode != 200) {
                        UIHelper.showToast(KeywordPanelView.this.getContext(), getErrorMsg(statusCode, res));
                    } else {
                        // The keywords are read from Items of the first element of Datas; each
                        // missing level falls back to an empty container, so an absent path yields
                        // no tags.
                        JsonObject root = getJsonObject(res);
                        JsonArray ja = root.optJsonArray("Datas", new JsonArray());
                        JsonObject jo = ja.optJsonObject(0, new JsonObject());
                        JsonArray Items = jo.optJsonArray("Items", new JsonArray());
                        initHotKeywordView(Items);
                    }
                } catch (Exception e) {
                    // Any failure while parsing clears the hot tags by rebuilding from an empty
                    // array.
                    initHotKeywordView(new JsonArray());
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Rebuilds the hot-keyword wrap from scratch, one outlined rounded tag per string;
     * removeAllViews runs first so repeated shows do not stack duplicates.
     */
    private void initHotKeywordView(JsonArray Items) {
        mKeywordsHot.removeAllViews();
        ColorStateList textColor = getResources().getColorStateList(R.color.libs_item_checked_1);
        for (int i = 0; i < Items.size(); i++) {
            TextView tv = new TextView(getContext());
            // Shares the history labels' id so onClick handles both as a keyword choice.
            tv.setId(R.id.tag_item_1);
            tv.setPadding((int) (5 * sd.density), (int) (2 * sd.density), (int) (5 * sd.density), (int) (2 * sd.density));
            tv.setText(Items.optString(i, ""));
            GradientDrawable dw = new GradientDrawable();
            dw.setCornerRadius(5 * sd.density);
            dw.setStroke(2, 0xff999999);
            // A transparent fill with a gray 2-pixel stroke leaves only the outline drawn.
            dw.setColor(0x00000000);
            tv.setBackgroundDrawable(dw);
            tv.setTextColor(textColor);
            tv.setOnClickListener(this);
            mKeywordsHot.addView(tv, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, (int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density), (int) (5 * sd.density));
        }
    }

    /**
     * Recreates one row per cached keyword in list order, newest at the top; it is called after
     * every change to the cache so the rows match it.
     */
    private void initHistoryView() {
        mKeywordsHistory.removeAllViews();
        ColorStateList textColor = getResources().getColorStateList(R.color.libs_item_checked_1);
        for (int i = 0; i < mHistoryCache.size(); i++) {
            LinearLayout.LayoutParams mLp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // One-pixel gap between consecutive rows.
            mLp.bottomMargin = 1;
            View item = createView(mHistoryCache.get(i), textColor);
            mKeywordsHistory.addView(item, mLp);
        }
    }

    /**
     * Builds a history row: a clock-prefixed label that takes all spare width through weight 1,
     * and a delete icon at the end whose tag holds the keyword, so onClick can remove it without
     * looking up the row.
     */
    private View createView(String tv1, ColorStateList textColor) {
        LinearLayout mView = new LinearLayout(getContext());
        mView.setBackgroundColor(0xffffffff);
        mView.setOrientation(LinearLayout.HORIZONTAL);
        mView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        //创建tv
        TextView tv = new TextView(getContext());
        tv.setId(R.id.tag_item_1);
        tv.setPadding((int) (15 * sd.density), (int) (10 * sd.density), (int) (15 * sd.density), (int) (10 * sd.density));
        Drawable dw_clock = getResources().getDrawable(R.mipmap.ic_clock_1);
        dw_clock.setBounds(0, 0, dw_clock.getIntrinsicWidth(), dw_clock.getIntrinsicHeight());//必须加这句代码，否则图片不显示
        tv.setCompoundDrawablePadding((int) (5 * sd.density));
        tv.setCompoundDrawables(dw_clock, null, null, null);
        tv.setTextColor(textColor);
        tv.setText(tv1);
        tv.setOnClickListener(this);
        mView.addView(tv, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        //创建iv
        ImageView iv = new ImageView(getContext());
        iv.setId(R.id.tag_item_2);
        iv.setTag(tv1);
        iv.setPadding((int) (15 * sd.density), (int) (10 * sd.density), (int) (15 * sd.density), (int) (10 * sd.density));
        iv.setImageResource(R.mipmap.ic_delete);
        iv.setOnClickListener(this);
        mView.addView(iv, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        return mView;
    }

    /**
     * Dispatches by view id: the clear button empties the history, any tag_item_1 label reports
     * its text and closes the panel, and a tag_item_2 icon deletes its keyword. The two history
     * branches redraw the rows right after changing the cache.
     */
    public void onClick(View v) {
        if (v.getId() == R.id.btnClearHistory) {
            mHistoryCache.clear();
            initHistoryView();
        } else if (v.getId() == R.id.tag_item_1) {
            String mKeyword = ((TextView) v).getText().toString();
            // The listener is absent if show was never called; the panel still dismisses.
            if (mOnKeywordListener != null) {
                mOnKeywordListener.onKeywordClick(mKeyword);
            }
            dismiss();
        } else if (v.getId() == R.id.tag_item_2) {
            mHistoryCache.deleteKeyword((String) v.getTag());
            initHistoryView();
        }
    }

    /**
     * Records a keyword in the persistent history without redrawing; initHistoryView runs on the
     * next show.
     */
    public void addKeyword(String keyword) {
        mHistoryCache.addKeyword(keyword);
    }

    /**
     * Opens a house-type drop-down under targetView. The popup is built on the first call and
     * stored as the view's plain tag, so later calls reuse it; the chosen value goes under the
     * tag_item_1 key so it does not overwrite that popup.
     */
    public void showHouseTypeWidget(final TextView targetView) {
        if (!(targetView.getTag() instanceof PopupWindow)) {
            int padding = (int) (1 * SystemDisplay.getInstance(getContext()).density);
            // The width is fixed to the target's width at the time the popup is first created.
            final PopupWindow mPopWin = new PopupWindow(targetView.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopWin.setOutsideTouchable(true);
            // Focusable plus outside-touchable, together with the background set below, lets a tap
            // outside close the popup.
            mPopWin.setFocusable(true);
            PaintDrawable mBG = new PaintDrawable(0xffdcdcdc);
            // The gray background shows through the 1dp padding on the left, right and bottom,
            // outlining the list.
            mBG.setPadding(padding, 0, padding, padding);
            mPopWin.setBackgroundDrawable(mBG);

            ListView listView = new ListView(targetView.getContext());
            mPopWin.setContentView(listView);

            ArrayList<OptionItem> mData = new ArrayList<OptionItem>();
            for (Map.Entry<String, Object> item : HouseType_V_N.entrySet()) {
                mData.add(new OptionItem((String) item.getValue(), item.getKey()));
            }

            listView.setAdapter(new ArrayAdapter<OptionItem>(targetView.getContext(),
                    R.layout.proj_list_item_checked_1, mData));
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    OptionItem item = (OptionItem) parent.getItemAtPosition(position);
                    if (item != null) {
                        // The option is shown as the text, and its value is kept as an int with 0
                        // as the fallback.
                        targetView.setText(item);
                        targetView.setTag(R.id.tag_item_1, item.optInt(OptionItem.FieldKey.VALUE, 0));
                    }
                    mPopWin.dismiss();
                }
            });
            targetView.setTag(mPopWin);
        }

        PopupWindow popup = (PopupWindow) targetView.getTag();
        popup.showAsDropDown(targetView);
    }

    /**
     * Keyword history list that writes itself to AppData under KEY as a JSON array after each
     * change.
     */
    private static class HistoryCache extends ArrayList<String> {
        private static final String KEY = "HouseKeywordHistory";
        private static final long serialVersionUID = 1L;

        /**
         * Appends the stored entries to the current contents, so it suits an empty list; the
         * default is an empty array, and a parse failure is logged and leaves the list as it was.
         */
        public void reload() {
            try {
                JsonArray array = new JsonArray(AppData.getString(KEY, "[]"));
                for (int i = 0; i < array.size(); i++) {
                    super.add(array.optString(i, ""));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void clear() {
            try {
                super.clear();
                AppData.putString(KEY, "[]");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Moves the keyword to the front: every existing copy is removed (remove(Object) drops one
         * per call, hence the loop), it is inserted at index 0, and the oldest entries are trimmed
         * until ten remain. With ten stored, a new keyword drops the last one; re-adding a stored
         * one only reorders. Returns false for null or empty input or when saving throws.
         */
        public boolean addKeyword(String keyword) {
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    while (super.remove(keyword)) ;
                    super.add(0, keyword);
                    while (super.size() > 10) {
                        super.remove(super.size() - 1);
                    }
                    AppData.putString(KEY, new JsonArray(this).toString());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        /**
         * Removes the first matching entry and saves the list; addKeyword keeps entries unique, so
         * one removal is enough. Returns false for null or empty keywords, and true even when no
         * entry matched.
         */
        public boolean deleteKeyword(String keyword) {
            try {
                if (!TextUtils.isEmpty(keyword)) {
                    super.remove(keyword);
                    AppData.putString(KEY, new JsonArray(this).toString());
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

    }

    /**
     * Receives the keyword from a tapped hot tag or history row, called just before the panel
     * dismisses.
     */
    public interface OnKeywordListener {
        void onKeywordClick(String keyword);
    }

}

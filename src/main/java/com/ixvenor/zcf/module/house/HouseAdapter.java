/*
 * Backs a paged list of houses for sale. Each list page comes from one POST form request built
 * from the adapter's current state. That state is the house type, keyword, group identifier,
 * filter map, sort pair and timestamp, and every setter except setSortOrder also re-arms a
 * one-time toast showing the total count. getView renders each returned item in one of three ways:
 * a community group card with several house slots, or one of two single-house layouts chosen by
 * house type. Tapping a house opens its detail URL, and the group card's more button carries the
 * current keyword and filters into a fuller listing.
 */
package com.ixvenor.zcf.module.house;

import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.json.JsonArray;
import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ImageLoader;
import cn.sharesdk.utils.SystemDisplay;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.SpanTextView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.utils.UIHelper;

import java.util.Map;

public class HouseAdapter extends AsyncListJsonAdapter {

    protected final SystemDisplay sd = SystemDisplay.getInstance(null);
    /**
     * Built once on first use, then reset and refilled for every page.
     */
    protected JsonRequest request = null;

    /**
     * Extra form fields sent as-is with every request, one field per entry.
     */
    public JsonObject mFilterCriteria = new JsonObject();
    /**
     * Holds a sort field and a direction. The default of an empty field and a null direction means
     * no sort fields are sent.
     */
    public String[] mSortOrder = {"", null};
    public String mGroupIdentifier = null;
    /**
     * Defaults to 1, which selects the bindView1 layout for single items. Only values above zero
     * are sent.
     */
    public int mHouseType = 1;
    public String mKeyword = "";

    /**
     * Only ever cleared in this class. It is sent as the TimesTamp field only when it is
     * non-empty.
     */
    protected String mTimesTamp = null;
    /**
     * Lets the count toast show once after a criteria change; dispatchLoadSuccess turns it off
     * again.
     */
    private boolean showToast = true;

    //子类重写该方法去设置是否全局Toast "共%s套房源"
    protected boolean globalShowToast() {
        return true;
    }

    /**
     * Returns true only when the type actually changes, so callers can skip a reload. In that case
     * the timestamp is also cleared and the toast re-armed.
     */
    public boolean setHouseType(int houseType) {
        boolean mChange;
        if (mHouseType == houseType) {
            mChange = false;
        } else {
            mChange = true;
            mHouseType = houseType;
            mTimesTamp = null;
            showToast = true;
        }

        return mChange;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
        mTimesTamp = null;
        showToast = true;
    }

    public void setShowToast(boolean showToast) {
        this.showToast = showToast;
    }

    private boolean isGroupIdentifier(String groupIdentifier) {
        // Accepts two positive integers without leading zeros joined by a comma. For example,
        // "12,3" passes, while "0,3", "12" or "12, 3" fail.
        return groupIdentifier != null && groupIdentifier.matches("[1-9][0-9]*,[1-9][0-9]*");
    }

    public void setGroupIdentifier(String groupIdentifier) {
        // Anything that fails the pattern is stored as null, which leaves the group field out of
        // the request.
        mGroupIdentifier = isGroupIdentifier(groupIdentifier) ? groupIdentifier : null;
        mTimesTamp = null;
        showToast = true;
    }

    /**
     * 设置筛选条件
     **/
    public void setFilterCriteria(JsonObject criteria) {
        // Filters are copied into the adapter's own object rather than kept by reference. Passing
        // null just clears them.
        mFilterCriteria.clear();
        if (criteria != null) {
            mFilterCriteria.putAll(criteria);
        }

        mTimesTamp = null;
        showToast = true;
    }

    public void setSortOrder(String[] newSortOrder) {
        // Arrays that are not exactly two long are ignored, but the timestamp is still cleared.
        // This setter does not re-arm the toast.
        if (newSortOrder != null && newSortOrder.length == 2) {
            mSortOrder[0] = newSortOrder[0];
            mSortOrder[1] = newSortOrder[1];
        }

        mTimesTamp = null;
    }

    @Override
    protected void loadData(int position, int pageNum, int pageSize) {
        // A load at the first position starts fresh, so the first page is requested without a
        // timestamp.
        if (position == 0) {
            mTimesTamp = null;
        }
        super.loadData(position, pageNum, pageSize);
    }

    @Override
    public JsonRequest getRequest(int position, int pageNum, int pageSize) {
        if (request == null) {
            request = new JsonRequest(HttpRequest.Method.POST, "/HouseResult/BuyHouseDatas");
        }

        // The request object is shared, so it is reset before this page's fields are added.
        request.reset();

        String username = JsonRequest.getUser();
        if (!TextUtils.isEmpty(username)) {
            request.addFormField("username", username);
        }

        if (!TextUtils.isEmpty(mTimesTamp)) {
            request.addFormField("TimesTamp", mTimesTamp);
        }

        if (isGroupIdentifier(mGroupIdentifier)) {
            request.addFormField("GroupIdentifier", mGroupIdentifier);
        }

        if (mHouseType > 0) {
            request.addFormField("HouseType", mHouseType);
        }

        if (!TextUtils.isEmpty(mKeyword)) {
            request.addFormField("SearchInputValue", mKeyword);
        }

        // Filter entries are added after the fixed fields, so every key in the map goes out as its
        // own form field.
        for (Map.Entry<String, Object> e : mFilterCriteria.entrySet()) {
            request.addFormField(e.getKey(), e.getValue());
        }

        // Both halves must be non-empty; a field with no direction sends neither one.
        if (!TextUtils.isEmpty(mSortOrder[0]) && !TextUtils.isEmpty(mSortOrder[1])) {
            request.addFormField("SortField", mSortOrder[0]);
            request.addFormField("Sort", mSortOrder[1]);
        }

        request.addFormField("PageIndex", pageNum);
        request.addFormField("PageSize", pageSize);
        return request;
    }

    @Override
    protected void dispatchLoadSuccess(JsonObject data, int position, int pageNum, int pageSize) {
        super.dispatchLoadSuccess(data, position, pageNum, pageSize);
        if (TextUtils.isEmpty(mTimesTamp)) {
        }
        // The subclass switch can suppress the toast everywhere. Otherwise it shows once, for
        // example "共42套房源" when TotalRecord is 42, or 0 when TotalRecord is missing.
        if (showToast && globalShowToast()) {
            showToast = false;
            UIHelper.showToast(getContext(), String.format("共%s套房源", data.optInt("TotalRecord", 0)));
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        JsonObject item = getItem(position);
        // A missing item becomes an empty object, which has no Datas array and so falls to the
        // group card.
        if (item == null) {
            item = new JsonObject();
        }

        JsonArray it_result = item.optJsonArray(ApiHouse.Group.Datas, new JsonArray());
        // Exactly one entry in Datas means a single house. Zero, two or more entries, or a missing
        // array, use the group card.
        if (it_result.size() != 1) {
            return bindGroup0(item, convertView, parent);
        } else {
            return mHouseType == 1 ? bindView1(item, convertView, parent) : bindView0(item, convertView, parent);
        }
    }

    private View bindGroup0(final JsonObject house, View view, ViewGroup parent) {
        // The tag marks which layout a recycled view holds, and it is compared by identity.
        // Integer.valueOf returns cached boxes for small values such as 10, 20 and 21, so a
        // matching tag is the same object.
        if (view == null || view.getTag(R.id.tag_item_1) != Integer.valueOf(1 * 10)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.house_buy_item_group_0, null);
            view.setTag(R.id.tag_item_1, Integer.valueOf(1 * 10));
            // The untagged slot holds the ViewBinder that the code below reads back.
            view.setTag(new ViewBinder(view));
        }

        if (house == null) {
            return view;
        }

        ViewBinder viewBinder = (ViewBinder) view.getTag();

        boolean isRecommend = house.optInt(ApiHouse.Group.CommunityRecommend, 0) != 0;

        viewBinder.<TextView>getView(R.id.tv_description, TextView.class).setCompoundDrawablesWithIntrinsicBounds(0, 0, isRecommend ? R.mipmap.ic_recommend : 0, 0);
        viewBinder.<TextView>getView(R.id.tv_title, TextView.class).setText(house.optString(ApiHouse.Group.CommunityName, ""));
        viewBinder.<TextView>getView(R.id.tv_description, TextView.class).setText(String.format("　%s　%s", house.optString(ApiHouse.Group.Address, "---"), house.optString(ApiHouse.Group.HouseCount, "")));
        //获取子项
        JsonArray houses = house.optJsonArray(ApiHouse.Group.Datas, new JsonArray());
        ViewGroup vGroup = (ViewGroup) viewBinder.getView(R.id.mHouseGroups);
        ViewGroup nViewItem;
        // The layout's fixed child slots drive the loop, not the data. Slot i shows house i, and
        // extra houses beyond the slot count are not displayed.
        for (int i = 0; i < vGroup.getChildCount(); i++) {
            nViewItem = (ViewGroup) vGroup.getChildAt(i);
            final JsonObject detail = houses.optJsonObject(i, null);
            // Empty slots stay INVISIBLE rather than GONE, so they still take up their space in
            // the row.
            nViewItem.setVisibility(View.INVISIBLE);
            if (detail != null) {
                nViewItem.setVisibility(View.VISIBLE);
                // Each slot has a fixed shape. Child 0 is a frame holding the photo and the status
                // flag, child 1 shows the total, and child 2 shows the proportion value.
                ViewGroup mImgGroup = (ViewGroup)nViewItem.getChildAt(0);
                ImageLoader.displayImage(detail.optString(ApiHouse.House.HousePhoto, ""), (ImageView) mImgGroup.getChildAt(0), R.drawable.ad_default);
                setHouseStatus((ImageView) mImgGroup.getChildAt(1),detail.optInt(ApiHouse.House.Status, 0));

                ((TextView) nViewItem.getChildAt(1)).setText(detail.optString(ApiHouse.House.Total, "---"));
                ((TextView) nViewItem.getChildAt(2)).setText(detail.optString(ApiHouse.House.ProportionValue, "---"));

                nViewItem.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        HouseBrowserActivity.startSelf(getContext(), detail.optString(ApiHouse.House.DetailUrl, ""));
                    }
                });
            }
        }
        // Opens the fuller listing for this community with the current keyword and filter map. The
        // type and id default to 0, and the name defaults to null.
        viewBinder.getView(R.id.tv_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int houseType = house.optInt(ApiHouse.Group.Type, 0);
                int groupId = house.optInt(ApiHouse.Group.CommunityId, 0);
                String groupName = house.optString(ApiHouse.Group.CommunityName, null);
                HouseResMoreActivity.startSelf(getContext(), groupName, houseType, groupId, mKeyword, mFilterCriteria);
            }
        });

        return view;
    }


    private View bindView0(final JsonObject item, View view, ViewGroup parent) {
        if (view == null || view.getTag(R.id.tag_item_1) != Integer.valueOf(2 * 10)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.house_buy_item_single_0, null);
            view.setTag(R.id.tag_item_1, Integer.valueOf(2 * 10));
            view.setTag(new ViewBinder(view));
        }

        if (item == null) {
            return view;
        }

        ViewBinder viewBinder = (ViewBinder) view.getTag();

        boolean isRecommend = item.optInt(ApiHouse.Group.CommunityRecommend, 0) != 0;

        // Only the first entry of Datas is used. It falls back to an empty object so that every
        // lookup below uses its default.
        final JsonObject detail = item.optJsonArray(ApiHouse.Group.Datas, new JsonArray()).optJsonObject(0, new JsonObject());

        boolean isSingleRecommend = detail.optInt(ApiHouse.House.Recommend, 0) != 0;
        // The recommend icon shows if either the community or the house itself is flagged.
        viewBinder.<TextView>getView(R.id.tv0, TextView.class).setCompoundDrawablesWithIntrinsicBounds(0, 0, isRecommend || isSingleRecommend ? R.mipmap.ic_recommend : 0, 0);
        viewBinder.displayImage(R.id.ivPicture, detail.optString(ApiHouse.House.HousePhoto, ""), R.drawable.ad_default);

        setHouseStatus(viewBinder.<ImageView>getView(R.id.ivFlag, ImageView.class), detail.optInt(ApiHouse.House.Status, 0));

        viewBinder.<TextView>getView(R.id.tv0, TextView.class).setText(detail.optString(ApiHouse.House.Title, ""));

        viewBinder.<TextView>getView(R.id.tv1, TextView.class).setText(new SpannableStringBuilder(detail.optString(ApiHouse.House.Layout, "")).append(" | ").append(detail.optString(ApiHouse.House.Proportion, "")).append(" | ").append(detail.optString(ApiHouse.House.Decorate, "")));
        viewBinder.<TextView>getView(R.id.tv2, TextView.class).setText(detail.optString(ApiHouse.House.Address, ","));

        String mDes = detail.optString(ApiHouse.House.Preferential, "");
        // A preferential text is shown without a border. Without one, the comma-separated Feature
        // list is shown instead, as bordered tags.
        if (!TextUtils.isEmpty(mDes)) {
            viewBinder.<SpanTextView>getView(R.id.tv3, SpanTextView.class).setBorderVisible(false);
            viewBinder.<SpanTextView>getView(R.id.tv3, SpanTextView.class).setSpanText(mDes);
        } else {
            viewBinder.<SpanTextView>getView(R.id.tv3, SpanTextView.class).setBorderVisible(true);
            viewBinder.<SpanTextView>getView(R.id.tv3, SpanTextView.class).setSpanText(detail.optSplitArray(ApiHouse.House.Feature, ","));
        }

        viewBinder.<TextView>getView(R.id.tv4, TextView.class).setText(detail.optString(ApiHouse.House.Total, "-"));
        // The proportion value is shown in this layout and hidden in bindView1.
        viewBinder.<TextView>getView(R.id.tv5, TextView.class).setVisibility(View.VISIBLE);
        viewBinder.<TextView>getView(R.id.tv5, TextView.class).setText(detail.optString(ApiHouse.House.ProportionValue, "-"));

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseBrowserActivity.startSelf(getContext(), detail.optString(ApiHouse.House.DetailUrl, ""));
            }
        });

        return view;
    }

    private View bindView1(final JsonObject item, View view, ViewGroup parent) {
        // The tag value 21 keeps this layout apart from the group card (10) and bindView0 (20)
        // when views are recycled.
        if (view == null || view.getTag(R.id.tag_item_1) != Integer.valueOf(2 * 10 + 1)) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.house_buy_item_single_1, null);
            view.setTag(R.id.tag_item_1, Integer.valueOf(2 * 10 + 1));
            view.setTag(new ViewBinder(view));
        }

        if (item == null) {
            return view;
        }

        ViewBinder viewBinder = (ViewBinder) view.getTag();

        boolean isRecommend = item.optInt(ApiHouse.Group.CommunityRecommend, 0) != 0;

        final JsonObject detail = item.optJsonArray(ApiHouse.Group.Datas, new JsonArray()).optJsonObject(0, new JsonObject());

        boolean isSingleRecommend = detail.optInt(ApiHouse.House.Recommend, 0) != 0;
        viewBinder.<TextView>getView(R.id.tv0, TextView.class).setCompoundDrawablesWithIntrinsicBounds(0, 0, isRecommend || isSingleRecommend ? R.mipmap.ic_recommend : 0, 0);
        viewBinder.displayImage(R.id.ivPicture, detail.optString(ApiHouse.House.HousePhoto, ""), R.drawable.ad_default);

        setHouseStatus(viewBinder.<ImageView>getView(R.id.ivFlag, ImageView.class), detail.optInt(ApiHouse.House.Status, 0));

        // This layout titles the item with the community name, where bindView0 uses the house
        // title.
        viewBinder.<TextView>getView(R.id.tv0, TextView.class).setText(detail.optString(ApiHouse.House.CommunityName, ""));
        viewBinder.<TextView>getView(R.id.tv1, TextView.class).setText(new SpannableStringBuilder(detail.optString(ApiHouse.House.Proportion, "")).append(" | ").append(detail.optString(ApiHouse.House.Decorate, "")));

        viewBinder.<SpanTextView>getView(R.id.tv2, SpanTextView.class).setBorderVisible(true);
        viewBinder.<SpanTextView>getView(R.id.tv2, SpanTextView.class).setSpanText(detail.optSplitArray(ApiHouse.House.Feature, ","));

        String mDes = detail.optString(ApiHouse.House.Preferential, "");
        // The preferential text is shown if present; otherwise the address takes its place in the
        // same line.
        if (TextUtils.isEmpty(mDes)) {
            mDes = detail.optString(ApiHouse.House.Address, "");
        }
        viewBinder.<TextView>getView(R.id.tv3, TextView.class).setText(mDes);
        viewBinder.getView(R.id.tv3).setSelected(true);
        viewBinder.<TextView>getView(R.id.tv4, TextView.class).setText(detail.optString(ApiHouse.House.Total, "-"));
        viewBinder.<TextView>getView(R.id.tv5, TextView.class).setVisibility(View.GONE);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HouseBrowserActivity.startSelf(getContext(), detail.optString(ApiHouse.House.DetailUrl, ""));
            }
        });

        return view;
    }

    /**
     * Each call sets visibility again because recycled views keep their old state. Status codes 6,
     * 12 and 32 each map to their own flag image, and every other value hides the flag.
     */
    private void setHouseStatus(ImageView vHouseStatus,int iHouseStatus) {
        // recycled item views may have hidden the flag before
        vHouseStatus.setVisibility(View.VISIBLE);
        if(iHouseStatus == 6){
            vHouseStatus.setImageResource(R.mipmap.ic_zaishou);
        } else if (iHouseStatus == 12){
            vHouseStatus.setImageResource(R.mipmap.ic_yishou);
        } else if (iHouseStatus == 32){
            vHouseStatus.setImageResource(R.mipmap.ic_yiyuding);
        } else {
            vHouseStatus.setVisibility(View.GONE);
        }
    }

    /**
     * True when at least one filter entry is set; keyword, type and group are not counted.
     */
    public boolean hasFilterCriteria() {
        return !mFilterCriteria.isEmpty();
    }
}

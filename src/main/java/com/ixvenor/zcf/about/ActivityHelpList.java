/*
 * Lists help questions from the server and opens each one in BrowserActivity. The list view is
 * built in code and replaces the screen's content; loadMore(0) in IntialListener starts the load,
 * and the adapter supplies the request and builds each row. Every load uses the same GET request
 * with no paging parameters, so the server's whole list comes back at once.
 */
package com.ixvenor.zcf.about;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.sharesdk.json.JsonObject;
import cn.sharesdk.net.HttpRequest;
import cn.sharesdk.utils.ViewBinder;
import cn.sharesdk.view.AsyncListView;

import com.ixvenor.zcf.R;
import com.ixvenor.zcf.core.CustomTitleActivity;
import com.ixvenor.zcf.core.ext.AsyncListJsonAdapter;
import com.ixvenor.zcf.core.http.JsonRequest;
import com.ixvenor.zcf.module.common.BrowserActivity;

import java.util.List;

public class ActivityHelpList extends CustomTitleActivity {

    private AsyncListView mListView;

    @Override
    public void IntialComponent(Bundle savedInstanceState) {
        super.IntialComponent(savedInstanceState);

        mListView = new AsyncListView(this);
        mListView.setAdapter(new HelpListAdapter());
        
        // Padding and divider height are given in dp and scaled by the screen density, e.g. 5 dp
        // at density 2.0 gives 10 px.
        mListView.setPadding((int)(5f * sd.density), (int)(5f * sd.density), (int)(5f * sd.density), (int)(5f * sd.density));
        mListView.setDivider(getResources().getDrawable(R.drawable.shape_line_bottom_2));
	mListView.setDividerHeight((int)(2f * sd.density));
	mListView.setVerticalScrollBarEnabled(false);

        // Replaces the whole content with the list, unlike the notice list, which adds its list to
        // mContentView.
        super.setContentView(mListView);
    }

    @Override
    public void IntialListener(Bundle savedInstanceState) {
        super.IntialListener(savedInstanceState);
        
        // Starts the first load from position 0; before it, the list is empty.
        mListView.loadMore(0);
    }

    private static class HelpListAdapter extends AsyncListJsonAdapter {
    	private static enum Key {
    		Title,
    		Url
    	}
        /**
         * One request object serves every call, and position, pageNum and pageSize are ignored, so
         * each load fetches the same list.
         */
        private JsonRequest request = new JsonRequest(HttpRequest.Method.GET, "/Questions");
        @Override
        public JsonRequest getRequest(int position, int pageNum, int pageSize) {
            return request;
        }
        
        @Override
        protected void dispatchLoadSuccess(int position,
        		List<JsonObject> result, int mLoadedType) {
        	// Every result is passed on as position 0 with load type 0, whatever the caller gave.
        	super.dispatchLoadSuccess(0, result, 0);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The ViewBinder is created once per inflated row and kept in the view's tag, so
            // recycled rows skip the lookup.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.about_help_item, null);
                ViewBinder mBinder = new ViewBinder(convertView);
                convertView.setTag(mBinder);
            }
            ViewBinder mBinder = (ViewBinder) convertView.getTag();
            // final so the click listener below can open this row's item; a missing Title or Url
            // gives an empty string.
            final JsonObject item = super.getItem(position);
            mBinder.getView(R.id.tv_title, TextView.class).setText(item.optString(Key.Title, ""));

            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    Intent mIntent = new Intent(getContext(), BrowserActivity.class);
                    mIntent.putExtra("title", item.optString(Key.Title, ""));
                    mIntent.putExtra("url", item.optString(Key.Url, ""));
                    getContext().startActivity(mIntent);
                }
            });

            return(convertView);
        }
    }
}

// Stand-in for the Baidu search SDK's SuggestionSearch: the names of the stand-in server's places
// (com.baidu.mapapi.search.core.Places) in the city that contain the keyword; none gives a result
// with no list, as the SDK does.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private OnGetSuggestionResultListener mListener;
	private boolean mDestroyed;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		mListener = listener;
	}

	public boolean requestSuggestion(final SuggestionSearchOption option) {
		Places.ask(new Places.Answer<SuggestionResult>() {
			@Override
			public SuggestionResult compute(List<Places.Place> places) {
				List<SuggestionResult.SuggestionInfo> list = new ArrayList<SuggestionResult.SuggestionInfo>();
				for (Places.Place p : places) {
					if (option.keyword != null && Places.inCity(p, option.city) && p.name.contains(option.keyword)) {
						SuggestionResult.SuggestionInfo si = new SuggestionResult.SuggestionInfo();
						si.key = p.name;
						si.city = p.city;
						si.district = p.district;
						list.add(si);
					}
				}
				SuggestionResult r = new SuggestionResult();
				r.suggestions = list.isEmpty() ? null : list;
				return r;
			}
		}, new Places.Callback<SuggestionResult>() {
			@Override
			public void done(SuggestionResult result) {
				if (mListener != null && !mDestroyed) {
					mListener.onGetSuggestionResult(result);
				}
			}
		});
		return true;
	}

	public void destroy() {
		mDestroyed = true;
	}
}

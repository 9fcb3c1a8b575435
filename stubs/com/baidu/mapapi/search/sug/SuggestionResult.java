// Stand-in for the Baidu search SDK's SuggestionResult: place names that match a typed keyword.
package com.baidu.mapapi.search.sug;

import java.util.List;

public class SuggestionResult {
	List<SuggestionInfo> suggestions;

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
	}
}

// Stand-in for the Baidu search SDK's SuggestionResult: the places suggested for a keyword.
package com.baidu.mapapi.search.sug;

import java.util.List;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionResult extends SearchResult {

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;

		public SuggestionInfo(String key, String city, String district, LatLng pt) {
			this.key = key;
			this.city = city;
			this.district = district;
			this.pt = pt;
		}
	}

	private final List<SuggestionInfo> suggestions;

	public SuggestionResult(ERRORNO error, List<SuggestionInfo> suggestions) {
		super(error);
		this.suggestions = suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}
}

// Stand-in for the Baidu search SDK's SuggestionSearch: answers from the stand-in place file instead of Baidu's servers.
package com.baidu.mapapi.search.sug;

import java.util.ArrayList;
import java.util.List;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.SearchResult.ERRORNO;
import com.baidu.mapapi.search.core.StandInPlaces;
import com.baidu.mapapi.search.core.StandInPlaces.Place;

/**
 * Suggests, in file order, the places of the city (any city if blank) whose name contains the
 * keyword. The reply is posted to the main thread; with no match it has an empty list and
 * RESULT_NOT_FOUND. After destroy() no more replies are delivered.
 */
public class SuggestionSearch {

	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	private SuggestionSearch() {
	}

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public boolean requestSuggestion(SuggestionSearchOption option) {
		String keyword = option.getKeyword() == null ? "" : option.getKeyword().trim();
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		if (!keyword.isEmpty()) {
			for (Place p : StandInPlaces.load()) {
				if (p.inCity(option.getCity()) && p.name.contains(keyword)) {
					found.add(new SuggestionResult.SuggestionInfo(p.name, p.city, p.district, p.pt));
				}
			}
		}
		final SuggestionResult result = new SuggestionResult(
				found.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR, found);
		handler.post(() -> {
			if (listener != null) {
				listener.onGetSuggestionResult(result);
			}
		});
		return true;
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}

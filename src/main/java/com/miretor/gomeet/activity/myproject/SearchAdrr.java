/*
 * Suggests places as the user types, limited to the city passed in the city extra, and returns the
 * chosen place to the caller. Each text change sends a request through the map SDK's
 * SuggestionSearch. Results arrive asynchronously in onGetSuggestionResult, which fills the list
 * shown by the adapter. Tapping a suggestion sets result code 2 with its name, the city and its
 * coordinates, then closes the screen.
 */
package com.miretor.gomeet.activity.myproject;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;
import com.miretor.gomeet.R;
import com.miretor.gomeet.adapter.SeachAdrrAdapter;

import java.util.ArrayList;

public class SearchAdrr extends Activity implements OnGetSuggestionResultListener {
	/**
	 * Created in onCreate and released in onDestroy; this activity is registered as its result
	 * listener.
	 */
	private SuggestionSearch mSuggestionSearch = null;
	private AutoCompleteTextView keyWorldsView = null;
	/**
	 * One list is reused for every result: it is cleared and refilled, then handed to the adapter
	 * again.
	 */
	private ArrayList<SuggestionResult.SuggestionInfo> list;
	private String city;//城市名
	private ListView listView;
	private SeachAdrrAdapter<SuggestionResult.SuggestionInfo> adp;
	private Intent intent0;
	private int rel;//返回值
	private Intent intentrel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchaddr);
		 listView = (ListView) findViewById(R.id.search_listview);
		 findViewById(R.id.btn_search_cancle).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();				
			}
		});
		keyWorldsView = (AutoCompleteTextView) findViewById(R.id.search_textview);
		// 实例化一个地点检索管理类
		mSuggestionSearch = SuggestionSearch.newInstance();
		// 注册搜索事件监听
		mSuggestionSearch.setOnGetSuggestionResultListener(this);
		
		list = new ArrayList<SuggestionResult.SuggestionInfo>();
		intent0 = getIntent();
		city = intent0.getStringExtra("city");
		
		intentrel = new Intent();
		
		adp = new SeachAdrrAdapter<SuggestionResult.SuggestionInfo>(this, R.layout.list_seachadrr_item) {
			@Override
			protected void chushih(int position, View convertView,
					ViewGroup parent) {
				// Called by the adapter for each row, and shows only the suggestion's key text.
				SuggestionResult.SuggestionInfo info = getItem(position);
				TextView addrTextView = (TextView) convertView.findViewById(R.id.add_s);
				addrTextView.setText(info.key);
			}
		};
		listView.setAdapter(adp);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				SuggestionResult.SuggestionInfo info = adp.getItem(position);
				String key = info.key;
				// pt is non-null here because onGetSuggestionResult drops suggestions without a
				// point.
				LatLng ll = info.pt;
				double latitude = ll.latitude;
				double longitude = ll.longitude;
				intentrel.putExtra("searchrel", key);
				intentrel.putExtra("city", city);
				intentrel.putExtra("latitude", latitude);
				intentrel.putExtra("longitude", longitude);
				// Result code 2 carries searchrel, city, latitude and longitude back to the
				// caller.
				setResult(2, intentrel);
				finish();
			}
		});
		
		keyWorldsView.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// An emptied field sends no request and leaves the last suggestions in place.
				if (s.length() <= 0) {
					return;
				}
				// Each keystroke sends a new request; the answers come back through
				// onGetSuggestionResult.
				mSuggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(s.toString()).city(city));
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
	

	@Override
	public void onGetSuggestionResult(SuggestionResult res) {
		// A null result or a null suggestion list leaves the current list unchanged.
		if (res == null || res.getAllSuggestions() == null) {
			return;
		}else{
			list.clear();
			for (SuggestionResult.SuggestionInfo info : res.getAllSuggestions()) {
				// Entries without a name or coordinates are skipped, so every tappable row can
				// build a complete result.
				if (info.key != null && info.pt != null) {
					list.add(info);
				}

			}
			adp.setList(list);
			adp.notifyDataSetInvalidated();//通知adapter数据已经改变
		}
	}

	@Override
	protected void onDestroy() {
		// Releases the search instance created in onCreate before the activity itself is
		// destroyed.
		mSuggestionSearch.destroy();
		super.onDestroy();
	}

	

}

/*
 * Runs one RequestBase on a background thread. doInBackground checks the request and the network,
 * puts the base address before relative paths, and sends either a form POST or a GET with the map
 * as a query string through WebApi. onPostExecute passes whatever came back to the callback on the
 * UI thread.
 */
package com.miretor.gomeet.utils;

import android.content.Context;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 在后台发出RequestBase描述的请求，在UI线程把返回的内容交给回调；失败时交给回调null。
 * 请求经WebApi发出，带着登录时保存的cookie。
 */
public class DownLoadAllTask extends AsyncTask<RequestBase, Void, String> {
	/** 接口根地址，与WebUtil相同 */
	public static final String BASE_URL = "https://app.service.example/gomeet/webapi/";

	public interface DownLoadAllTaskCallBack2 {
		void getData(String response);
	}

	private DownLoadAllTaskCallBack2 mCallBack;
	private Context mContext;

	public DownLoadAllTask(DownLoadAllTaskCallBack2 callBack, Context context) {
		mCallBack = callBack;
		mContext = context;
	}

	@Override
	protected String doInBackground(RequestBase... params) {
		if (params == null || params.length == 0 || params[0] == null || params[0].getUrl() == null) {
			return null;
		}
		// Skipped when no context is given, so a null context never blocks the request.
		if (mContext != null && !NetUtils.isConnection(mContext)) {
			return null;
		}
		RequestBase request = params[0];
		String url = request.getUrl();
		// Relative paths get the base address in front; for example, "subproject/list" becomes the
		// base followed by that path.
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			url = BASE_URL + url;
		}
		Map<String, String> map = request.getMap();
		try {
			if (request.getMood() == RequestBase.MOOD_POST) {
				// A null map sends a POST with no body pairs, while an empty map sends an empty
				// pair list.
				if (map == null) {
					return WebApi.getRsltWithPost(url);
				}
				List<NameValuePair> pairs = new ArrayList<NameValuePair>();
				for (Map.Entry<String, String> entry : map.entrySet()) {
					pairs.add(new BasicNameValuePair(entry.getKey(), entry.getValue()));
				}
				return WebApi.getRsltWithPost(url, pairs);
			}
			if (map != null && !map.isEmpty()) {
				url = url + "?" + WebUtil.getParams(map);
			}
			return WebApi.getStringFromUrl(url);
		} catch (Exception e) {
			e.printStackTrace();
			// Exceptions from WebApi are printed and turned into a null result, so the callback
			// cannot tell them apart from being offline.
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		if (mCallBack != null) {
			mCallBack.getData(result);
		}
	}
}

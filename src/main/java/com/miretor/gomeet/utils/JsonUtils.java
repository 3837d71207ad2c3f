/*
 * Unwraps server replies that hold a respCode string and an entry object. getJSONObject without a
 * key returns entry as text when respCode is "1", null for any other code, and an empty string
 * when the text is not JSON or a field is missing. The keyed variants return the named object or
 * array as text, with the same empty-string fallback. getState turns respCode into a boolean and,
 * when it is not "1", shows the entry's respMsg as a toast.
 */
package com.miretor.gomeet.utils;

import android.content.Context;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {
	
	public static String getJSONObject(String jsonData,Context mContext){//单个数据
		JSONObject json;
		JSONObject jo = null;
		String result = null;
		try {
			json = new JSONObject(jsonData);
			//获得服务器返回结果（1或-1）
			if(json.getString("respCode").equals("1")){
				//当服务器返回值为正确值“1”时，获得服务器返回对象
				jo = json.getJSONObject("entry");
				result = jo.toString();
			}else{
				//当服务器返回值为错误值“-1”时，读取服务器返回Message信息，结果为null
				json.getJSONObject("entry").getString("respMsg");
			}
		} catch (JSONException e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getJSONObject(String jsonData,String key,Context mContext){//单个数据
		JSONObject json;
		JSONObject jo = null;
		String result = null;
		try {
			json = new JSONObject(jsonData);
			jo = json.getJSONObject(key);
			result = jo.toString();
		} catch (JSONException e) {
			result = "";
			e.printStackTrace();
		}
		return result;
	}
	
	public static String getJSONArray(String jsonData,String key,Context mContext){//JSONArray数据
		JSONObject jCode;
		JSONArray jsonArray=null;
		String noticesList = null ;
		try {
			jCode = new JSONObject(jsonData);
			jsonArray = jCode.getJSONArray(key);
			noticesList = jsonArray.toString();
		} catch (JSONException e) {
			noticesList = "";
			e.printStackTrace();
		}
		return noticesList;
	}
	
	public static Boolean getState(String jsonData,Context mContext){
		JSONObject jCode;
		boolean result=false;
		try {
			jCode = new JSONObject(jsonData);
			//获得服务器返回结果（1或-1）
			if(jCode.getString("respCode").equals("1")){
				//当服务器返回值为正确值“1”时，设置跳转参数
				result=true;
			}else{
				//当服务器返回值为错误值“-1”时，获得服务器返回Message信息
				String text = jCode.getJSONObject("entry").getString("respMsg");
				// Toast.makeText needs a thread with a Looper, so getState should run on the UI
				// thread whenever the reply may carry a code other than "1".
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
				result = false;
			}
		} catch (JSONException e) {
			result = false;
			e.printStackTrace();
		}
		return result;
	}
}
